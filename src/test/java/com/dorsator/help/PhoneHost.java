package com.dorsator.help;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.sdk.HUDSDK;
import com.dorsator.server.HudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a phone under Robolectric: the server stand-in on 127.0.0.1 with the app's server-address
 * setting pointing at it, the launcher Activity, and a main looper that runs as a phone's would. Activities that
 * the app starts are created and shown, finished ones are closed and their results handed back. It answers no
 * prompt and drives no job: that is the user's part.
 */
public class PhoneHost {

    private static HudServer server;

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity requester;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity requester, int requestCode) {
            this.controller = controller;
            this.requester = requester;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private long pace = 2;

    /** Starts the server stand-in once per process and points the app's setting at it. */
    public static HudServer server() throws IOException {
        if (server == null) {
            server = HudServer.start(0);
        }
        HUDSDK.getShared().putString("BASE_SERVICE_ADDRESS", server.getBaseUrl());
        return server;
    }

    /** Opens the launcher Activity, as a tap on the app's icon does, and lets the phone run for a second. */
    public PhoneHost launch() throws IOException {
        server();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(HUDSDK.mContext, MainActivity.class.getName());
        stack.add(new Entry(Robolectric.buildActivity(MainActivity.class, intent).setup(), null, -1));
        run(1000);
        return this;
    }

    /** Opens the Activity the Intent names, as another app or a notification would, and lets the phone run a second. */
    public PhoneHost start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), null, -1));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No such Activity: " + intent, e);
        }
        run(1000);
        return this;
    }

    /** Presses Home: the system's close-dialogs broadcast, then the Activity in front is paused and stopped. */
    public PhoneHost home() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        stack.get(stack.size() - 1).controller.pause().stop();
        return this;
    }

    /** Presses Back on the Activity in front. */
    public PhoneHost back() {
        foreground().onBackPressed();
        run(200);
        return this;
    }

    /**
     * Real milliseconds the host sleeps for each 100 ms the phone runs (2 unless set), so the app's worker threads keep
     * pace: the BLE writer thread, 50 ms between pieces, needs 10 (a tenth of real speed).
     */
    public PhoneHost pace(long millis) {
        pace = millis;
        return this;
    }

    /** Lets the main looper run for the given time, following the Activities that the app opens and closes. */
    public PhoneHost run(long millis) {
        for (long done = 0; done < millis; done += 100) {
            try {
                Thread.sleep(pace);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
        return this;
    }

    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = foreground();
            ShadowActivity.IntentForResult started = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                open(top, started);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry entry = stack.get(i);
                Activity activity = entry.controller.get();
                if (activity.isFinishing()) {
                    close(i, entry);
                    changed = true;
                    break;
                }
            }
        }
    }

    private void open(Activity requester, ShadowActivity.IntentForResult started) {
        try {
            Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (requester != null && !requester.isFinishing()) {
                stack.get(stack.size() - 1).controller.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started.intent).setup();
            if (requester != null && !requester.isFinishing()) {
                stack.get(stack.size() - 1).controller.stop();
            }
            stack.add(new Entry(controller, requester, started.requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No such Activity: " + started.intent, e);
        }
    }

    private void close(int index, Entry entry) {
        boolean wasTop = index == stack.size() - 1;
        Activity activity = entry.controller.get();
        stack.remove(index);
        entry.controller.pause().stop().destroy();
        if (entry.requester != null && entry.requestCode >= 0 && !entry.requester.isFinishing()) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(entry.requester).callOnActivityResult(entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.restart().resume();
        }
    }

    /** The Activity in front, or null once the app has closed them all. */
    public Activity foreground() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The dialog open in front, if any. */
    public static Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Prints what the screen shows: the Activity in front, any open dialog and the visible texts. */
    public void printScreen(PrintStream out) {
        Activity activity = foreground();
        out.println("Activity: " + (activity == null ? "(none)" : activity.getClass().getName()));
        if (activity != null) {
            print(texts(activity.getWindow().getDecorView()), out);
        }
        Dialog dialog = openDialog();
        if (dialog != null) {
            out.println("Dialog: " + dialog.getClass().getName());
            print(texts(dialog.getWindow().getDecorView()), out);
        }
    }

    private static void print(List<String> texts, PrintStream out) {
        for (String text : texts) {
            out.println("  " + text);
        }
    }

    /** The texts the view shows (shown TextViews, not empty), in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
