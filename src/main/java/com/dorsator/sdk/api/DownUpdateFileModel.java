/*
 * Contract for downloading an update package from a URL to a file path, reporting through
 * UpdateDownListener.
 */
package com.dorsator.sdk.api;

import android.content.Context;

public interface DownUpdateFileModel {
    void downUpdateFile(Context context, String url, String filePath, DownUpdateFileModelImpl.UpdateDownListener updateDownListener);

}
