/*
 * Callback contracts for the request helpers: each nested interface pairs a success method with
 * checkError for network or transport errors, and most add checkFail carrying the server's
 * unsuccessful ResultEntity.
 */
package com.dorsator.sdk.api;

import com.dorsator.sdk.entity.UpdateEntity;
import com.dorsator.sdk.entity.VersionBean;

public interface ApiReplyListener {
    interface OnCheckDevice{
        void checkSucceed(UpdateEntity response);
        void checkFail(ResultEntity response,UpdateEntity updateEntity);
        void checkError(String errMsg);
    }
    interface OnCheckDeviceVersion{
        void checkSucceed(boolean isSuccess);
        void checkFail(ResultEntity response);
        void checkError(String errMsg);
    }
    /**
     * There is no checkFail here, so an unsuccessful reply has to arrive through checkError.
     */
    interface OnCheckVersion{
        void checkSucceed(VersionBean response);
        void checkError(String errMsg);

    }

    interface onFindDeviceNameById{
        void checkSucceed(String response);
        void checkFail(ResultEntity response);
        void checkError(String errMsg);

    }
}
