/*
 * Wraps each server call from MyApi in a network check and a subscriber that turns the
 * ResultEntity reply into listener callbacks. Every method first tests connectivity and, when
 * offline, reports the localized network-error string through checkError without sending anything.
 * When online it gets the lazily built Retrofit service and the shared Novate instance from
 * NovateUtils, and Novate runs the Observable, sending transport errors to onError and replies to
 * onNext. Replies branch on isSuccess: unsuccessful ones go to checkFail where the listener has
 * it, and successful ones are re-parsed or reduced before reaching checkSucceed.
 */
package com.dorsator.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.entity.UpdateEntity;
import com.dorsator.sdk.entity.VersionBean;
import com.tamic.novate.BaseSubscriber;
import com.tamic.novate.util.NetworkUtil;

import rx.Observable;

public class CommonRequest {
    private final static String TAG = CommonRequest.class.getSimpleName();



    /**
     * 检测是否为最新版本
     *
     * @param context
     * @param fileType 固件的类型
     * @param versionCode 版本号
     * @param identification 文件唯一标识
     * @param softType     软件类型
     */
    public static void checkIsLatestRelease(Context context, int fileType,
                                            String versionCode, Integer identification,
                                            Integer softType,
                                            final ApiReplyListener.OnCheckVersion onCheckVersion) {
        if (NetworkUtil.isNetworkAvailable(context)){
            Observable<ResultEntity> call= NovateUtils.getMyApi().checkIsLatestRelease(fileType,
                    versionCode,
                    identification,
                    softType);

            NovateUtils.getNovate().call(call, new BaseSubscriber<ResultEntity>() {
                @Override
                public void onError(com.tamic.novate.Throwable e) {
                    // Transport failures reach the listener only as their message text.
                    onCheckVersion.checkError(e.getMessage());
                }

                @Override
                public void onNext(ResultEntity response) {
                    if (response.isSuccess()){
                        // A success with null data, or data whose text is empty, means the server
                        // has nothing newer to offer, so it does not reach checkSucceed.
                        if (response.getData() != null && !TextUtils.isEmpty(response.getData().toString())) {
                            // The data arrives untyped, so it is written back to JSON text and
                            // parsed again to get a typed VersionBean.
                            VersionBean bean = JSON.parseObject(JSON.toJSONString(response.getData()), VersionBean.class);
                            onCheckVersion.checkSucceed(bean);
                        }else{
                            // The up-to-date case reuses checkError with a fixed message saying
                            // the current version is the latest, so it shares that callback with
                            // real failures and differs only by its text.
                            onCheckVersion.checkError("当前为最新版本!");
                        }
                    }else{
                        // OnCheckVersion has no checkFail, so a server-side failure is passed on
                        // as its error message.
                        onCheckVersion.checkError(response.getErrorMsg());

                    }

                }
            });
        }else {
            onCheckVersion.checkError(context.getResources().getString(R.string.netword_error));
        }
    }



    /**
     * 校验设备是否有效时间，并返回程序包类型
     * serialNumber  硬件序列号
     * type 设备类型
     * orgCode 定制版本编码
     */



    public static void checkIsValid(Context context, String serialNumber, int type,
                                            String orgCode,
                                            final ApiReplyListener.OnCheckDeviceVersion onCheckVersion) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // orgCode is sent as given; Retrofit leaves a null @Query value out of the URL.
            Observable<ResultEntity> call = NovateUtils.getMyApi().checkIsValid(serialNumber,
                    type,
                    orgCode);
            NovateUtils.getNovate().call(call,new BaseSubscriber<ResultEntity>() {
                @Override
                public void onError(com.tamic.novate.Throwable e) {
                    onCheckVersion.checkError(e.getMessage());
                }

                @Override
                public void onNext(ResultEntity response) {
                    // The data is converted to UpdateEntity before the success check, so the soft
                    // type is stored for both successful and failed replies.
                    UpdateEntity updateEntity = JSON.parseObject(JSON.toJSONString(response.getData()), UpdateEntity.class);
                    // softType is narrowed to int and saved under the key DEVICE_UPDATE_SOFT_STATE
                    // through HUDSDK.getShared().
                    HUDSDK.getShared().putInt("DEVICE_UPDATE_SOFT_STATE",(int)updateEntity.getSoftType());

                    if (response.isSuccess()){
                        // isSuccess is true on this branch, so checkSucceed always receives true.
                        onCheckVersion.checkSucceed(response.isSuccess());
                    }else{
                        onCheckVersion.checkFail(response);
                    }
                }
            });

        } else {
            onCheckVersion.checkError(context.getResources().getString(R.string.netword_error));
        }
    }
    /**
     * 更新设备的软件升级状态
     * serialNumber 硬件序列号
     * type 设备类型
     */

    public static void updateSoftType(Context context, String serialNumber, int type,
                            final ApiReplyListener.OnCheckDeviceVersion onCheckVersion) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Observable<ResultEntity> call = NovateUtils.getMyApi().updateSoftType(serialNumber,type);
            NovateUtils.getNovate().call(call,new BaseSubscriber<ResultEntity>() {
                @Override
                public void onError(com.tamic.novate.Throwable e) {
                    onCheckVersion.checkError(e.getMessage());
                }

                @Override
                public void onNext(ResultEntity response) {
                    // Same reply handling as checkIsValid, but nothing from the data is read or
                    // stored.
                    if (response.isSuccess()){
                        onCheckVersion.checkSucceed(response.isSuccess());
                    }else{
                        onCheckVersion.checkFail(response);
                    }

                }
            });

        } else {
            onCheckVersion.checkError(context.getResources().getString(R.string.netword_error));
        }
    }

    /**
     * 1、根据设备标识获取设备名
     */

    public static void findDeviceNameById(Context context, int identification,
                                                final ApiReplyListener.onFindDeviceNameById onCheckVersion) {
        if (NetworkUtil.isNetworkAvailable(context)){
            Observable<ResultEntity> call = NovateUtils.getMyApi().findDeviceNameById(identification);
            NovateUtils.getNovate().call(call,new BaseSubscriber<ResultEntity>() {
                @Override
                public void onError(com.tamic.novate.Throwable e) {
                    onCheckVersion.checkError(e.getMessage());
                }

                @Override
                public void onNext(ResultEntity response) {
                    if (response.isSuccess()){
                        if (response.getData() != null && !TextUtils.isEmpty(response.getData().toString())) {
                            // JSON.toJSON turns the data into fastjson's tree form; the cast
                            // requires the data to be a JSON object so the name can be read by
                            // key.
                            JSONObject json = (JSONObject) JSON.toJSON(response.getData());
                            if (json != null && json.containsKey("deviceName")){
                                onCheckVersion.checkSucceed(json.getString("deviceName"));
                            }else{
                                // A success without a deviceName key, or with empty data below,
                                // still counts as success and passes null, so a null name means
                                // success with no name.
                                onCheckVersion.checkSucceed(null);
                            }
                        }else{
                            onCheckVersion.checkSucceed(null);
                        }
                    }else{
                        onCheckVersion.checkFail(response);
                    }

                }
            });
        }else {
            onCheckVersion.checkError(context.getResources().getString(R.string.netword_error));
        }
    }


    //2、修改设备的文件类型

    public static void updateDeviceFileType(Context context,int type,String serialNumber,int identification,
                                          final ApiReplyListener.onFindDeviceNameById onCheckVersion) {
        if (NetworkUtil.isNetworkAvailable(context)){
            Observable<ResultEntity> call = NovateUtils.getMyApi().updateDeviceFileType(type,serialNumber,identification);
            NovateUtils.getNovate().call(call,new BaseSubscriber<ResultEntity>() {
                @Override
                public void onError(com.tamic.novate.Throwable e) {
                    onCheckVersion.checkError(e.getMessage());
                }

                @Override
                public void onNext(ResultEntity response) {
                    if (response.isSuccess()){
                        // Reuses the device-name listener; success carries no value here, so null
                        // is passed.
                        onCheckVersion.checkSucceed(null);
                    }else{
                        onCheckVersion.checkFail(response);
                    }

                }
            });
        }else {
            onCheckVersion.checkError(context.getResources().getString(R.string.netword_error));
        }
    }

}
