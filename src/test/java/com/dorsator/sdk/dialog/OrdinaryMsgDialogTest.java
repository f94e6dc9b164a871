/*
 * Checks OrdinaryMsgDialog's two buttons and its default texts on a bare AppCompatActivity under
 * Robolectric, with a plain Application as the app. Each test builds and shows a fresh dialog
 * through showDialog(), whose listeners only bump counters in the shared calls array. The test
 * then clicks a button or reads a view and checks the counters and whether the dialog is still
 * showing.
 */
package com.dorsator.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorsator.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** OrdinaryMsgDialog's buttons: each runs its own listener and closes the dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrdinaryMsgDialogTest {

    private AppCompatActivity activity;
    /**
     * JUnit makes a new test instance for each test method, so both counters start at zero in
     * every test.
     */
    private final int[] calls = new int[2]; // [0] doAction, [1] cancel

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // AppCompat views need an AppCompat theme, so the theme is set on the activity before
        // create() runs.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        activity = controller.create().get();
    }

    private OrdinaryMsgDialog showDialog() {
        // The content text and both listeners are set through the chained setters, and the object
        // the chain returns is the one that is shown.
        OrdinaryMsgDialog dialog = new OrdinaryMsgDialog(activity).setStrContent("是否删除该记录?")
                .setOnActionClickListener(new OrdinaryMsgDialog.OnActionClickListener() {
                    @Override
                    public void doAction() {
                        calls[0]++;
                    }
                }).setOnCancelClickListener(new OrdinaryMsgDialog.OnCancelClickListener() {
                    @Override
                    public void cancel() {
                        calls[1]++;
                    }
                });
        dialog.show();
        // The dialog must be showing before any click, so a later isShowing() of false can only
        // come from the button.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void okRunsActionAndDismisses() {
        OrdinaryMsgDialog dialog = showDialog();
        // Both counters are checked, so a button that ran the wrong listener, or both of them,
        // makes the test fail.
        dialog.findViewById(R.id.ordinary_msg_ok).performClick();
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelRunsCancelAndDismisses() {
        OrdinaryMsgDialog dialog = showDialog();
        dialog.findViewById(R.id.ordinary_msg_cancel).performClick();
        assertEquals(0, calls[0]);
        assertEquals(1, calls[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void defaultButtonTextsAndNoTitleUntilSet() {
        OrdinaryMsgDialog dialog = showDialog();
        TextView ok = (TextView) dialog.findViewById(R.id.ordinary_msg_ok);
        TextView cancel = (TextView) dialog.findViewById(R.id.ordinary_msg_cancel);
        assertEquals(activity.getString(R.string.confirm), ok.getText().toString());
        assertEquals(activity.getString(R.string.cancel), cancel.getText().toString());
        View title = dialog.findViewById(R.id.ordinary_msg_title);
        // With no title set, the title view starts as GONE. setStrTitle on the dialog that is
        // already showing makes the title visible at once, with no second show().
        assertEquals(View.GONE, title.getVisibility());
        dialog.setStrTitle("提示");
        assertEquals(View.VISIBLE, title.getVisibility());
    }
}
