package com.dorsator.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file with OkHttp into saveDir/fileName. The callbacks arrive on OkHttp's worker
 * thread.
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;

    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        // One client for all downloads, so OkHttp shares its connection pool and threads.
        okHttpClient = new OkHttpClient();
    }

    public static synchronized DownloadUtil getInstance() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      file address
     * @param saveDir  folder to save into (created when missing)
     * @param fileName name of the saved file (a leading "/" is harmless)
     */
    public void download(String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        Request request;
        try {
            // A malformed URL throws here. The failure is then reported at once on the caller's
            // thread, not on a worker thread. listener must not be null.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            listener.onDownloadFailed();
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // A non-2xx status counts as failed, and the response is closed before reporting.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    // The result of mkdirs is not checked. A folder that cannot be made shows up
                    // as an IOException from FileOutputStream.
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                InputStream is = null;
                OutputStream os = null;
                try {
                    // contentLength is -1 when unknown. Then no step is reported and only the
                    // final 100 is sent.
                    long total = body.contentLength();
                    is = body.byteStream();
                    os = new FileOutputStream(file);
                    byte[] buf = new byte[4096];
                    long sum = 0;
                    int lastProgress = -1;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        os.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // The multiplication is done in long, so large files do not overflow.
                            // 2048 of 8192 bytes gives 25. Each value is reported once.
                            int progress = (int) (sum * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                listener.onDownloading(progress);
                            }
                        }
                    }
                    os.flush();
                    // 100 is always reported before success, even when the length was unknown.
                    if (lastProgress != 100) {
                        listener.onDownloading(100);
                    }
                } catch (IOException e) {
                    // Closed first so the partial file can be deleted. It is then nulled so
                    // finally does not close it again.
                    closeQuietly(os);
                    os = null;
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                } finally {
                    closeQuietly(is);
                    closeQuietly(os);
                    response.close();
                }
                // Reached only when no IOException was thrown, after the streams and response are
                // closed.
                listener.onDownloadSuccess(file.getAbsolutePath());
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public interface OnDownloadListener {
        /**
         * @param path absolute path of the saved file
         */
        void onDownloadSuccess(String path);

        /**
         * @param progress 0..100
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
