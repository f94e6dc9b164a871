/*
 * Drives the next-turn title strip of the navigation screen: the turn icon, the remaining distance
 * with its unit, the next road name, the GPS-accuracy icon and the HUD icon. All of these views
 * are looked up once in the constructor. NaviView feeds it on each navigation update and shows or
 * hides the whole title block around the destination banner and crossings. A one-second
 * CountDownTimer blinks the HUD icon between two images. startAnimator and stopAnimator work as a
 * pair, because only a null timer field lets a new timer start.
 */
package com.dorsator.sdk.navi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.view.NextTurnTipView;
import com.dorsator.sdk.R;
import com.dorsator.sdk.utils.StringUtils;
import com.dorsator.sdk.widget.MultiplTextView;

public class NaviNextRoadView {

    private NextTurnTipView mNextTurnTipView;
    private MultiplTextView distance, distanceUnit, roadName;
    private LinearLayout naviInfo;
    private ImageView gpsSignal, hudSignal;

    private Activity mActivity;
    private CountDownTimer timer;
    private int imageRes = 0;

    /**
     * Every view is found in the activity's current content view, so the layout holding these ids
     * must be set before construction; findViewById returns null for any id the layout lacks.
     */
    public NaviNextRoadView(Activity activity) {
        mActivity = activity;
        naviInfo = mActivity.findViewById(R.id.navigation_title_1l);
        distance = mActivity.findViewById(R.id.current_distance_text);
        distanceUnit = mActivity.findViewById(R.id.current_distance_unit_text);
        roadName = mActivity.findViewById(R.id.top_road_name_text);
        gpsSignal = mActivity.findViewById(R.id.gps_signal_img);
        hudSignal = mActivity.findViewById(R.id.navigation_hud_img);
        mNextTurnTipView = mActivity.findViewById(R.id.navigation_turn_view);
    }

    /**
     * 设置是否开启hud状态
     */
    void setHUDStatus(boolean status) {
        // VISIBLE and GONE are used, so a hidden HUD icon also gives up its space in the layout.
        if (status) {
            hudSignal.setVisibility(View.VISIBLE);
        } else {
            hudSignal.setVisibility(View.GONE);
        }
    }

    /**
     * 设置转向显示
     */
    void updateTurn(Bitmap mBitmap) {
        mNextTurnTipView.setIconBitmap(mBitmap);
    }

    void nextRoadDistance(int distances) {
        distance.setText(StringUtils.m2km2(distances));
        // The unit switches only above 1000: 1000 shows the meter string and 1001 the kilometre
        // string, while the number itself comes from StringUtils.m2km2.
        distanceUnit.setText(distances > 1000 ? R.string.kilometre : R.string.meter);
    }

    void startAnimator(){
        // The null check makes repeated calls harmless, and resetting imageRes makes the first
        // tick show the default image before the icon alternates each second.
        if(timer == null){
            imageRes = 0;
            // A duration of Long.MAX_VALUE means the countdown does not end in practice, so
            // onFinish is left empty and only stopAnimator stops the blinking.
            timer = new CountDownTimer(Long.MAX_VALUE, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    if(imageRes == 0){
                        hudSignal.setBackgroundResource(R.mipmap.icon_main_hud_status_default);
                        imageRes = 1;
                    }else{
                        imageRes = 0;
                        hudSignal.setBackgroundResource(R.mipmap.icon_hud_status_connect_white);
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();
        }
    }

    void stopAnimator(){
        if(null != timer) {
            timer.cancel();
        }
        // Clearing the field lets a later startAnimator build a fresh timer; the connected image
        // is set even if nothing was blinking.
        timer = null;
        imageRes = 0;
        hudSignal.setBackgroundResource(R.mipmap.icon_hud_status_connect_white);
    }

    void setGpsSignal(int type) {
        // Values other than these three leave the current icon unchanged, and unknown accuracy
        // shares the bad-signal image.
        switch (type){
            case AMapLocation.GPS_ACCURACY_BAD:
                gpsSignal.setBackgroundResource(R.mipmap.navi_icon_gps_bad);
                break;
            case AMapLocation.GPS_ACCURACY_GOOD:
                gpsSignal.setBackgroundResource(R.mipmap.navi_icon_gps_intensity);
                break;
            case AMapLocation.GPS_ACCURACY_UNKNOWN:
                gpsSignal.setBackgroundResource(R.mipmap.navi_icon_gps_bad);
                break;
        }
    }

    void nextRoadName(String name) {
        roadName.setText(name);
    }

    public void showNaviInfo() {
        // The null check lets a layout without the title block pass through both show and hide.
        if (naviInfo != null) {
            naviInfo.setVisibility(View.VISIBLE);
        }
    }

    public void hideNaviInfo() {
        if (naviInfo != null) {
            naviInfo.setVisibility(View.GONE);
        }
    }

}
