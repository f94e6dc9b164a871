/*
 * Declares the server endpoints as a Retrofit interface; NovateUtils creates the implementation,
 * resolving each relative path against the stored base URL. Every parameter, even on the POST
 * calls, is sent as a URL query parameter, and each method returns an RxJava Observable of
 * ResultEntity that CommonRequest subscribes to through Novate. findDeviceNameById is the only
 * GET.
 */
package com.dorsator.sdk.api;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Boxed Integer parameters may be null, and Retrofit then leaves that query parameter out; the int
 * ones are always sent.
 */
public interface MyApi {

    /**
     * 检测是否为最新版本
     * fileType 固件的类型
     * versionCode  版本号
     * identification 文件唯一标识
     * softType     软件类型
     */

    @POST("hud/versionFileUpload/checkIsLatestRelease")
    Observable<ResultEntity> checkIsLatestRelease(@Query("fileType") Integer fileType,
                                            @Query("versionCode") String versionCode,
                                            @Query("identification") Integer identification,
                                            @Query("softType") Integer softType);
    /**
     * 校验设备是否有效时间，并返回程序包类型
     * serialNumber  硬件序列号
     * type 设备类型
     * orgCode 定制版本编码
     */
    @POST("hud/equipment/checkIsValid")
    Observable<ResultEntity> checkIsValid(@Query("serialNumber") String serialNumber,
                                    @Query("type") int type,
                                    @Query("orgCode") String orgCode);
    //更新设备的软件升级状态
    @POST("hud/equipment/updateSoftType")
    Observable<ResultEntity> updateSoftType(@Query("serialNumber") String serialNumber,
                            @Query("type") int type);


    //1、根据设备标识获取设备名
    @GET("hud/versionFileType/findDeviceNameById")
    Observable<ResultEntity> findDeviceNameById(@Query("identification") int identification);


    //2、修改设备的文件类型
    @POST("hud/equipment/updateDeviceFileType")
    Observable<ResultEntity> updateDeviceFileType(@Query("type") Integer type,@Query("serialNumber") String serialNumber,
                                            @Query("identification") int identification);

}
