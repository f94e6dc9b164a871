package com.dorsator.sdk.utils.apkDownUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.bean.EventMsg;
import com.dorsator.sdk.utils.DownloadUtil;
import com.dorsator.sdk.utils.EventUtil;

import java.io.File;

/**
 * Downloads the app's new APK into the app's files ("apk/" under the external files dir, or the
 * internal one) with a progress notification, then posts EventMsg "have_install_permission" with
 * the file's path; installApk opens the package installer for that file through the FileProvider
 * "<package>.fileprovider".
 */
public class DownApkUtil {

    private static final String CHANNEL_ID = "download_apk";

    /**
     * One id for every download, so a new download replaces the old notification.
     */
    private static final int NOTIFICATION_ID = 1002;

    private static DownApkUtil instance;

    /** Raised by destroy and by each new download, so reports of an older one are dropped. */
    private int generation;

    private boolean downloading;

    private String downloadingUrl;

    private DownApkUtil() {
    }

    public static synchronized DownApkUtil getInstance() {
        if (instance == null) {
            instance = new DownApkUtil();
        }
        return instance;
    }

    /**
     * @param url       address of the APK
     * @param iconResId small icon of the progress notification
     * @param title     title of the progress notification
     */
    public void downApk(final String url, final int iconResId, final String title) {
        if (HUDSDK.mContext == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The application context is kept, because the callbacks outlive any activity.
        final Context context = HUDSDK.mContext.getApplicationContext() != null
                ? HUDSDK.mContext.getApplicationContext() : HUDSDK.mContext;
        final int current;
        // Callbacks run on OkHttp's thread, so the state is changed only under this lock.
        synchronized (this) {
            // The same APK already on its way is not fetched twice.
            if (downloading && url.equals(downloadingUrl)) {
                return;
            }
            downloading = true;
            downloadingUrl = url;
            current = ++generation;
        }
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O. Creating an existing id again does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.apk_download_channel), NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(iconResId)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.apk_download_progress, 0))
                .setProgress(100, 0, false)
                .setOnlyAlertOnce(true)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());

        // The path comes from the URL alone, so installApk with the same URL finds this file.
        File file = getApkFile(context, url);
        DownloadUtil.getInstance().download(url, file.getParent(), file.getName(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                // finish clears the in-progress state only for the current download, so a late
                // result from a replaced one changes nothing.
                if (!finish(current)) {
                    return;
                }
                manager.cancel(NOTIFICATION_ID);
                // The path is posted, not installed here. The receiver decides when to call
                // installApk.
                EventUtil.post(new EventMsg<>("have_install_permission", path));
            }

            @Override
            public void onDownloading(int progress) {
                // Progress only checks that the download is current, and leaves it running.
                if (!isCurrent(current)) {
                    return;
                }
                builder.setProgress(100, progress, false)
                        .setContentText(context.getString(R.string.apk_download_progress, progress));
                manager.notify(NOTIFICATION_ID, builder.build());
            }

            @Override
            public void onDownloadFailed() {
                if (!finish(current)) {
                    return;
                }
                // max 0 removes the bar. The notification stops being ongoing, so it can be swiped
                // away or removed by a tap.
                builder.setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setContentText(context.getString(R.string.apk_download_failed));
                manager.notify(NOTIFICATION_ID, builder.build());
            }
        });
    }

    /**
     * Opens the package installer for the APK downloaded from url.
     */
    public void installApk(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        File file = getApkFile(context, url);
        if (!file.exists()) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed when context is not an activity. The read grant lets the installer
        // open the provider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Cancels the notification; a download still under way is no longer reported.
     */
    public void destroy(Context context) {
        synchronized (this) {
            // Raising generation makes the callbacks of a running download return early. The
            // download itself continues.
            generation++;
            downloading = false;
            downloadingUrl = null;
        }
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(NOTIFICATION_ID);
            }
        }
    }

    private synchronized boolean isCurrent(int current) {
        return current == generation;
    }

    /** Ends the download current names; false when it was cancelled or replaced. */
    private synchronized boolean finish(int current) {
        if (current != generation) {
            return false;
        }
        downloading = false;
        downloadingUrl = null;
        return true;
    }

    /**
     * The file an APK from url is saved as: the url's last path segment under "apk/".
     */
    private static File getApkFile(Context context, String url) {
        // Null when external storage is not available. The internal files dir is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            // Used when the URL has no path segment. The name always ends in ".apk", and "app"
            // becomes "app.apk".
            name = "update.apk";
        } else if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        return new File(new File(base, "apk"), name);
    }
}
