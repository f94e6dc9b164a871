/*
 * Downloads an update package with DownloadUtil into the folder of the requested path and relays
 * its success, progress and failure callbacks to an UpdateDownListener.
 */
package com.dorsator.sdk.api;

import android.content.Context;
import android.util.Log;

import com.dorsator.sdk.utils.DownloadUtil;
import com.dorsator.sdk.utils.FileUtil;

import java.io.File;

public class DownUpdateFileModelImpl implements DownUpdateFileModel {
    private final static String TAG = DownUpdateFileModelImpl.class.getSimpleName();



    /**
     *下载升级包
     */

    @Override
    public void downUpdateFile(final Context context, final String downloadUrl, final String filePath, final UpdateDownListener updateDownListener) {
        FileUtil.getFileByPath(filePath);
        final String folder = FileUtil.getDirName(filePath);
        final String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
        DownloadUtil.getInstance().download(downloadUrl, folder, fileName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                // The downloader reports a path string, which is wrapped in a File for the
                // listener.
                updateDownListener.responseResult(new File(path));
            }

            @Override
            public void onDownloading(int progress) {
                updateDownListener.downProgress(progress);
            }

            @Override
            public void onDownloadFailed() {
                Log.d(TAG, "onDownloadFailed: 下载失败..");
                updateDownListener.downFaile();
            }
        });

    }

    public interface UpdateDownListener {
        void responseResult(File file);
        void downProgress(int progress);
        void downFaile();

    }


}
