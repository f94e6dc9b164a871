/*
 * Holds the navigation screen's overlay views and updates them from navigation data: turn icon,
 * distance and road name, speed, the traffic progress bar, lane guidance and junction close-up
 * images. The constructor looks every view up in the activity, so the activity's layout must
 * already be set. initNaviMap must then supply the navigation map view before a model junction
 * image is requested. Junction images and the traffic bar share screen space: showing a close-up
 * hides the bar, hideCross brings it back, and hideTurn hides everything.
 */
package com.dorsator.sdk.navi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModeCrossOverlay;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.dorsator.sdk.R;
import com.dorsator.sdk.utils.StringUtils;

import java.util.List;

/**
 * 导航视图简单封装管理
 */
public class NaviCurrentView {

    private final String TAG = NaviCurrentView.class.getSimpleName();

    /**
     * Used for the view lookups and as the context of the model junction overlay.
     */
    private Activity mActivity;

    //主视图控制相关控件
    private LinearLayout mTurnView;
    private TextView mTurnDistance;
    private TextView mTurnDistanceUnit;
    private NextTurnTipView mNextTurnTipView;
    private TextView mTurnRoadName;
    private RelativeLayout naviSpeedView;
    private TextView naviSpeed;
    /**
     * Shows the junction close-up; both plain and model images end up in this view.
     */
    private ImageView mZoomInIntersectionView;

    //底部实时路况条控制相关控件
    private TrafficProgressBar mTrafficProgressBar;
    /**
     * Whole-route text tip; every method here sets it to GONE and none makes it visible.
     */
    private TextView trafficTip;

    //车道信息控制相关控件
    private DriveWayView mDriveWayView;
    /**
     * Set by initNaviMap and null until then; showCross with type 1 reads its map.
     */
    private AMapNaviView mAMapNaviView;

    /**
     * Every lookup assumes its id exists in the activity's current layout; the progress bar is
     * used at once, so a missing bar id fails in this constructor.
     */
    public NaviCurrentView(Activity mActivity) {
        this.mActivity = mActivity;
        mTurnView = mActivity.findViewById(R.id.navigation_small_info_title_ll);
        mTurnDistance = this.mActivity.findViewById(R.id.small_title_distance_text);
        mTurnDistanceUnit = this.mActivity.findViewById(R.id.small_title_distance_unit_text);
        mNextTurnTipView = this.mActivity.findViewById(R.id.steering_icon_view);
        mTurnRoadName = this.mActivity.findViewById(R.id.small_title_road_name_text);
        naviSpeedView = this.mActivity.findViewById(R.id.current_speed_rl);
        naviSpeed = this.mActivity.findViewById(R.id.navigation_speed_text);
        mZoomInIntersectionView = this.mActivity.findViewById(R.id.mZoomInIntersectionView);
        mTrafficProgressBar = this.mActivity.findViewById(R.id.mTrafficProgressBar);
        trafficTip = this.mActivity.findViewById(R.id.whole_course_text);
        mDriveWayView = this.mActivity.findViewById(R.id.mDriveWayView);
        mTrafficProgressBar.updateTmcBarTxtColor(false);
    }

    /**
     * 地图初始化，设置实时路况条各路况颜色
     *
     * @param mAMapNaviView
     */
    void initNaviMap(AMapNaviView mAMapNaviView) {
        // Stores the view for showCross, then gives the traffic bar one colour for each of its
        // five traffic states, from unknown to very jammed.
        this.mAMapNaviView = mAMapNaviView;
        // 路线规划未知路况颜色
        mTrafficProgressBar.setUnknownTrafficColor(Color.parseColor("#0091FF"));
        // 路线规划畅通路况
        mTrafficProgressBar.setSmoothTrafficColor(Color.parseColor("#00BA1F"));
        // 路线规划缓行路况
        mTrafficProgressBar.setSlowTrafficColor(Color.parseColor("#FFBA00"));
        // 路线规划阻塞路况
        mTrafficProgressBar.setJamTrafficColor(Color.parseColor("#F31D20"));
        // 路线规划严重阻塞路况
        mTrafficProgressBar.setVeryJamTrafficColor(Color.parseColor("#A8090B"));
    }

    /**
     * 显示实时路况条
     */
    void showProgress() {
        // Both bar visibility methods hide the text tip, so the two are never shown together from
        // here.
        mTrafficProgressBar.setVisibility(View.VISIBLE);
        trafficTip.setVisibility(View.GONE);
    }

    /**
     * 隐藏实时路况条
     */
    void hideProgress() {
        mTrafficProgressBar.setVisibility(View.GONE);
        trafficTip.setVisibility(View.GONE);
    }

    /**
     * 展示车道信息
     */
    void showDriveWayView() {
        mDriveWayView.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭车道信息
     */
    void hideDriveWayView() {
        mDriveWayView.setVisibility(View.GONE);
    }

    /**
     * 更新路况
     */
    void updateProgress(int allLength, int remainLength, List<AMapTrafficStatus> tmcList) {
        // Passes the total length, the remaining length and the per-segment traffic list straight
        // to the bar.
        mTrafficProgressBar.update(allLength, remainLength, tmcList);
    }

    /**
     * 转向图标更新
     *
     * @param bitmap
     */
    void updateTurn(Bitmap bitmap) {
        mNextTurnTipView.setIconBitmap(bitmap);
    }

    /**
     * 控制转向距离
     *
     * @param segmentRemainDis
     */
    void nextRoadDistance(int segmentRemainDis) {
        // The unit switches only above 1000: 1500 picks the kilometre label, while exactly 1000
        // still picks metres. The number text comes from StringUtils.m2km2.
        mTurnDistance.setText(StringUtils.m2km2(segmentRemainDis));
        mTurnDistanceUnit.setText(segmentRemainDis > 1000 ? R.string.kilometre : R.string.meter);
    }

    /**
     * 是否显示路口放大图（关闭时，生成的图片会立即回收）
     */
    private boolean isShowCross = false;

    /**
     * 控制是否显示路口放大图信息
     *
     * @param showCross
     */
    public void setShowCross(boolean showCross) {
        // The flag is read when the model image finishes, not when it is requested, so turning it
        // off while a bitmap is being built still discards that bitmap. Plain junction images
        // ignore it.
        isShowCross = showCross;
    }

    /**
     * 控制下一个转向的路名
     *
     * @param nextRoadName
     */
    void nextRoadName(String nextRoadName) {
        mTurnRoadName.setText(nextRoadName);
    }

    /**
     * 当前速度更新
     *
     * @param currentSpeed
     */
    void currentSpeed(int currentSpeed) {
        naviSpeed.setText(String.valueOf(currentSpeed));
    }

    /**
     * 显示路口放大图
     *
     * @param type             类型，1为模型路口放大图，其他为普通路口放大图
     * @param cross            普通路口放大图对象
     * @param bytes            模型路口放大图二进制数据
     * @param onModeShowResult 模型路口放大图显示回调
     */
    void showCross(int type, AMapNaviCross cross, byte[] bytes, OnModeCrossShowListener onModeShowResult) {
        // Type 1 renders a model image asynchronously from the bytes; any other type shows the
        // bitmap carried by cross at once, so cross must then be non-null and bytes is not used.
        if (type == 1) {
            AMapModeCrossOverlay mModeCrossMapOverlay = new AMapModeCrossOverlay(mActivity, mAMapNaviView.getMap());
            mModeCrossMapOverlay.createModelCrossBitMap(bytes, new AMapModeCrossOverlay.OnCreateBitmapFinish() {
                @Override
                public void onGenerateComplete(final Bitmap bitmap, int resultCode) {
                    // With display off, the bitmap is recycled at once and the listener is not
                    // called.
                    if (!isShowCross) {
                        bitmap.recycle();
                        return;
                    }

                    //生成成功时显示路口放大图
                    if (resultCode == 0) {
                        // Only result code 0 shows the image; the same bitmap is set on the
                        // ImageView and then passed to the listener.
                        mTurnView.setVisibility(View.VISIBLE);
                        mTrafficProgressBar.setVisibility(View.GONE);
                        mZoomInIntersectionView.setVisibility(View.VISIBLE);
                        mZoomInIntersectionView.setImageBitmap(bitmap);
                        if (onModeShowResult != null)
                            onModeShowResult.onModeShow(bitmap);
                    }

                }
            });

        } else {
            mTurnView.setVisibility(View.VISIBLE);
            mTrafficProgressBar.setVisibility(View.GONE);
            mZoomInIntersectionView.setVisibility(View.VISIBLE);
            mZoomInIntersectionView.setImageBitmap(cross.getBitmap());
        }
    }

    /**
     * 隐藏路口放大图
     */
    void hideCross() {
        mTurnView.setVisibility(View.GONE);
        // Brings the traffic bar back, undoing the hide done by showCross.
        mTrafficProgressBar.setVisibility(View.VISIBLE);
        mZoomInIntersectionView.setVisibility(View.GONE);
    }

    /**
     * 关闭所有路口信息（隐藏整个主视图、转向信息，同时隐藏实时路况条）
     */
    void hideTurn() {
        mTurnView.setVisibility(View.GONE);
        mZoomInIntersectionView.setVisibility(View.GONE);
        mTrafficProgressBar.setVisibility(View.GONE);
        trafficTip.setVisibility(View.GONE);
    }

    /**
     * 车道信息
     */
    void setShowLaneInfo(AMapLaneInfo laneInfo) {
        // Two overloads redraw the same lane view, one from a lane info object and one from raw
        // background and recommended lane bytes.
        mDriveWayView.loadDriveWayBitmap(laneInfo);
    }

    /**
     * 车道信息
     */
    void setShowLaneInfo(byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
        mDriveWayView.loadDriveWayBitmap(laneBackgroundInfo, laneRecommendedInfo);
    }

    /**
     * 路口放大图显示回调，此回调后，记得获取Bitmap后，回收对应的资源，避免内存不足
     */
    interface OnModeCrossShowListener {
        /**
         * 显示结果回调
         *
         * @param bitmap 回调返回的图片，记得回收
         */
        void onModeShow(Bitmap bitmap);

    }
}
