/*
 * Binds the navigation screen's controls from an Activity's layout and turns taps and toggle
 * changes into calls on an OnNaviMenuClickListener. The pause toggle is the exception: it pauses
 * or resumes the NaviManager singleton directly. showDefaultView shows the angle, continue,
 * traffic, voice and zoom controls, while hideDefaultView swaps in the trip summary and the
 * overview toggle. naviMessage formats the remaining distance and time into that summary. Toggle
 * callbacks react only to user presses, so setPanorama and setVoice can sync state without echoing
 * back to the listener.
 */
package com.dorsator.sdk.navi;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.sdk.R;
import com.dorsator.sdk.utils.StringUtils;

public class NaviMenuView implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox naviStatus;
    private Activity mActivity;
    private CheckBox naviAngle;//行车角度
    private CheckBox naviPanorama;//全览
    private TextView naviRoadName;//导航路名
    private LinearLayout naviMessageInfo;
    private TextView naviDistance; //6.5
    private TextView naviDistanceUnit; // 千米
    private TextView naviTimeHour;
    private TextView naviTimeHourUnit;
    private TextView naviTimeMinute;  //29分钟
    private TextView naviTimeMinuteUnit;
    private TextView startNavi; //启动导航
    private CheckBox traffic;//实时路况
    private CheckBox naviVoice;//语音
    private LinearLayout mapZoom; //放大缩小背景布局
    private ImageView add;
    private ImageView sub;
    private TextView stopNavi; //退出导航
    private RelativeLayout navigationBottomRl; //底部布局
    /**
     * Implemented by the host screen; each method receives one user action, and nothing is
     * reported while no listener is set.
     */
    interface OnNaviMenuClickListener {
        void onMapAngle(boolean is3D);

        void onMapZoomChange(boolean isEnlarge);

        void onResumeNavi();

        void onStopNavi();

        void onTrafficChange(boolean isOn);

        void onSpeechChange(boolean isOn);

        void onPanorama(boolean isOn);
    }

    private OnNaviMenuClickListener mOnNaviMenuClickListener;

    /**
     * Must run after the Activity's content view holds all these ids; a missing view that gets a
     * listener here throws a NullPointerException at once, while the others fail on first use.
     */
    public NaviMenuView(Activity mActivity) {
        this.mActivity = mActivity;
        naviStatus = mActivity.findViewById(R.id.navigation_pause_img);
        naviStatus.setOnCheckedChangeListener(this);
        /**********************模块***********************/
        //1、角度
        naviAngle = mActivity.findViewById(R.id.navigation_pattern_img);
        //2、全览
        naviPanorama = mActivity.findViewById(R.id.navigation_panorama_img);
        //3、导航路名
        naviRoadName = mActivity.findViewById(R.id.navigation_current_road_name_text);
        //4、导航信息
        naviMessageInfo = mActivity.findViewById(R.id.navi_info_ll);
        //4.6 导航剩余公里
        naviDistance = mActivity.findViewById(R.id.surplus_mileage_text);
        //4.7 导航剩余公里单位
        naviDistanceUnit = mActivity.findViewById(R.id.mileage_unit_text);
        //4.8 导航剩余小时
        naviTimeHour = mActivity.findViewById(R.id.surplus_hour_text);
        //4.9 导航剩余小时单位
        naviTimeHourUnit = mActivity.findViewById(R.id.surplus_hour_unit_text);
        //4.10 导航剩余分钟
        naviTimeMinute = mActivity.findViewById(R.id.surplus_time_text);
        //4.11 导航剩余分钟单位
        naviTimeMinuteUnit = mActivity.findViewById(R.id.surplus_unit_text);
        //5.继续导航
        startNavi = mActivity.findViewById(R.id.navigation_continue_text);
        //6.实时路况
        traffic = mActivity.findViewById(R.id.navigation_traffic_img);
        //7、语音
        naviVoice = mActivity.findViewById(R.id.speech_img);
        //8、右侧放大缩小背景布局
        mapZoom = mActivity.findViewById(R.id.navigation_right_ll);
        add = mActivity.findViewById(R.id.map_enlarge_img);
        sub = mActivity.findViewById(R.id.map_narrow_img);
        //9.结束导航
        stopNavi = mActivity.findViewById(R.id.sign_out_text);
        //底部布局
        navigationBottomRl = mActivity.findViewById(R.id.navigation_bottom_rl);
        /************* 设置监听 ********************************/
        add.setOnClickListener(this);
        sub.setOnClickListener(this);
        stopNavi.setOnClickListener(this);
        startNavi.setOnClickListener(this);
        //角度
        naviAngle.setOnCheckedChangeListener(this);
        //全览
        naviPanorama.setOnCheckedChangeListener(this);
        traffic.setOnCheckedChangeListener(this);
        naviVoice.setOnCheckedChangeListener(this);

    }

    /**
     * hideStopNavi and showStopNavi change only the visibility of the pause/resume toggle.
     */
    void hideStopNavi(){
        naviStatus.setVisibility(View.GONE);
    }

    void showStopNavi(){
        naviStatus.setVisibility(View.VISIBLE);
    }

    public void showRoadName(String roadName){
        naviRoadName.setText(roadName);
    }

    public String getNaviRoadName(){
        // Lower-casing uses the default locale.
        return naviRoadName.getText().toString().toLowerCase();
    }

    /**
     * Distance splits at 1000: 1500 shows the kilometre unit with StringUtils.m2km2(1500), while
     * exactly 1000 stays "1000" with the metre unit. Time is split as minutes: 125 shows 2 hours
     * and 5 minutes, while 60 hides the hour views and shows 60.
     */
    void naviMessage(int allLength, int allTime){
        if (allLength > 1000) {
            naviDistanceUnit.setText(R.string.kilometre);
        } else {
            naviDistanceUnit.setText(R.string.meter);
        }
        naviDistance.setText(allLength > 1000 ? StringUtils.m2km2(allLength) : String.valueOf(allLength));
        //导航小时
        if (allTime > 60) {
            naviTimeHour.setVisibility(View.VISIBLE);
            naviTimeHourUnit.setVisibility(View.VISIBLE);
            naviTimeHour.setText(String.valueOf(allTime / 60));
            naviTimeMinute.setText(String.valueOf(allTime % 60));
        } else {
            naviTimeHour.setVisibility(View.GONE);
            naviTimeHourUnit.setVisibility(View.GONE);
            naviTimeMinute.setText(String.valueOf(allTime));
        }
    }

    void setOnNaviMenuClickListener(OnNaviMenuClickListener mOnNaviMenuClickListener) {
        this.mOnNaviMenuClickListener = mOnNaviMenuClickListener;
    }

    void setPanorama(boolean isTrue){
        naviPanorama.setChecked(isTrue);
    }

    /**
     * showDefaultView and hideDefaultView set the same seven views to opposite states; a view
     * added to one must be added to the other to keep the two modes complementary.
     */
    void showDefaultView(){
        naviAngle.setVisibility(View.VISIBLE);
        naviMessageInfo.setVisibility(View.GONE);
        startNavi.setVisibility(View.VISIBLE);
        naviPanorama.setVisibility(View.GONE);
        traffic.setVisibility(View.VISIBLE);
        naviVoice.setVisibility(View.VISIBLE);
        mapZoom.setVisibility(View.VISIBLE);
    }

    void hideDefaultView(){
        naviAngle.setVisibility(View.GONE);
        naviMessageInfo.setVisibility(View.VISIBLE);
        startNavi.setVisibility(View.GONE);
        naviPanorama.setVisibility(View.VISIBLE);
        traffic.setVisibility(View.GONE);
        naviVoice.setVisibility(View.GONE);
        mapZoom.setVisibility(View.GONE);
    }

    void showBottomView() {
        // Only a GONE layout is made visible, so one set INVISIBLE elsewhere stays hidden;
        // hideBottomView likewise acts only on a VISIBLE layout.
        if (navigationBottomRl != null && navigationBottomRl.getVisibility() == View.GONE) {
            navigationBottomRl.setVisibility(View.VISIBLE);
        }
    }

    void hideBottomView() {
        if (navigationBottomRl != null && navigationBottomRl.getVisibility() == View.VISIBLE) {
            navigationBottomRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Continue and exit are matched by resource id, the zoom buttons by the ids of their bound
        // views; clicks on any other view are ignored.
        int id = v.getId();
        if (id == R.id.navigation_continue_text) {
            if (mOnNaviMenuClickListener != null) {
                mOnNaviMenuClickListener.onResumeNavi();
            }
        } else if (id == add.getId()) {
            if (mOnNaviMenuClickListener != null) {
                mOnNaviMenuClickListener.onMapZoomChange(true);
            }
        } else if (id == sub.getId()) {
            if (mOnNaviMenuClickListener != null) {
                mOnNaviMenuClickListener.onMapZoomChange(false);
            }
        } else if (id == R.id.sign_out_text) {
            if (mOnNaviMenuClickListener != null) {
                mOnNaviMenuClickListener.onStopNavi();
            }
        }

    }

    void setVoice(boolean isTrue){
        naviVoice.setChecked(isTrue);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only while the user is touching the button, so setChecked calls from
        // setPanorama, setVoice or elsewhere return here and reach neither the listener nor the
        // engine.
        if (!buttonView.isPressed()) {
            return;
        }
        int id = buttonView.getId();
        if(id == R.id.navigation_pause_img){
            // Checked means paused; getIntance rebuilds the engine first if it was destroyed.
            if(isChecked){
                NaviManager.getIntance().pauseNavi();
            }else{
                NaviManager.getIntance().resumeNavi();
            }
        }else if (id == R.id.navigation_panorama_img) {//全览
            if (!buttonView.isPressed()) {
                return;
            }
            if (mOnNaviMenuClickListener != null) {
                mOnNaviMenuClickListener.onPanorama(isChecked);
            }
        } else if (id == R.id.navigation_pattern_img) {
            if (mOnNaviMenuClickListener != null) {
                // The angle toggle is inverted: checked reports is3D as false, unchecked as true.
                mOnNaviMenuClickListener.onMapAngle(!isChecked);
            }
        } else if (id == R.id.navigation_traffic_img) {
            if (mOnNaviMenuClickListener != null) {
                mOnNaviMenuClickListener.onTrafficChange(isChecked);
            }
        } else if (id == R.id.speech_img) {
            if (mOnNaviMenuClickListener != null) {
                mOnNaviMenuClickListener.onSpeechChange(isChecked);
            }
        }
    }
}
