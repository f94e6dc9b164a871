/*
 * Edits cruise settings: three on/off options, a 2D/3D view choice and an electronic-eye display
 * switch. Stored values are read from the `HUDSDK` shared store into the widgets at construction.
 * User changes live only in the widgets and fields until the complete button writes them all back,
 * calls the optional listener, and dismisses. Closing any other way saves nothing.
 */
package com.dorsator.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;
import com.dorsator.sdk.widget.CruiseSelectView;
import com.dorsator.sdk.widget.SwitchButton;

public class CruiseSetDialog extends BaseDialog implements View.OnClickListener {
    private CruiseSelectView electronicEyeView;
    private CruiseSelectView trafficView;
    private CruiseSelectView securityView;
    private CruiseSelectView threeDView;
    private CruiseSelectView twoDView;
    private SwitchButton electronicEyeShowBtn;
    private Button cruiseCompleteBtn;
    /**
     * These three only seed the initial display. After `setMapSelect`, each view's `isCheck` flag
     * holds the current choice, and that flag is what gets saved.
     */
    private boolean electronicEye = true,traffic = true,security = true;
    /**
     * 0 selects 2D; any other stored value selects 3D. Clicks set it to 0 or 1.
     */
    private int cruiseAngle = 0;
    private boolean electronicEyeShow = true;
    private OnActionClickListener onActionClickListener;

    public CruiseSetDialog(Context context) {
        super(context);
        this.setOutCancel(false);
        setContentView(R.layout.dialog_cruise_set);
        initView();
        initData(context);
    }

    private void initView(){
        electronicEyeView = findViewById(R.id.electronic_eye_view);
        trafficView = findViewById(R.id.traffic_view);
        securityView = findViewById(R.id.security_view);
        threeDView = findViewById(R.id.three_d_view);
        twoDView = findViewById(R.id.two_d_view);
        electronicEyeShowBtn = findViewById(R.id.electronic_eye_show_button);
        cruiseCompleteBtn = findViewById(R.id.cruise_complete_btn);
    }

    private void initData(Context context){
        electronicEyeView.setText(context.getString(R.string.electronic_eye_broadcast));
        trafficView.setText(context.getString(R.string.road_condition_ahead));
        securityView.setText(context.getString(R.string.security_broadcast));
        threeDView.setText(context.getString(R.string.three_d_head_up));
        twoDView.setText(context.getString(R.string.tow_d_north_up));

        // Missing keys default to enabled and to angle 0 (2D).
        electronicEye = HUDSDK.getShared().getBoolean("CRUISE_ELECTRONIC_EYE_BROADCAST",true);
        traffic = HUDSDK.getShared().getBoolean("cruise_road_condition_ahead",true);
        security = HUDSDK.getShared().getBoolean("cruise_security_broadcast",true);
        cruiseAngle = HUDSDK.getShared().getInt("cruise_visual_angle",0);
        electronicEyeShow = HUDSDK.getShared().getBoolean("cruise_electronic_eye_show",true);
        setMapSelect();

        trafficView.setOnClickListener(this);
        securityView.setOnClickListener(this);
        electronicEyeView.setOnClickListener(this);
        twoDView.setOnClickListener(this);
        threeDView.setOnClickListener(this);
        // Attached after `setMapSelect` has already set the switch, so from here
        // `electronicEyeShow` follows user toggles. The next line re-applies the same stored
        // value.
        electronicEyeShowBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                electronicEyeShow = isChecked;
            }
        });
        electronicEyeShowBtn.setChecked(HUDSDK.getShared().getBoolean("cruise_electronic_eye_show",true));

        cruiseCompleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle options are saved from the views' check flags; the angle and the display
                // switch are saved from the fields.
                HUDSDK.getShared().putBoolean("CRUISE_ELECTRONIC_EYE_BROADCAST",electronicEyeView.isCheck());
                HUDSDK.getShared().putBoolean("cruise_road_condition_ahead",trafficView.isCheck());
                HUDSDK.getShared().putBoolean("cruise_security_broadcast",securityView.isCheck());
                HUDSDK.getShared().putInt("cruise_visual_angle",cruiseAngle);
                HUDSDK.getShared().putBoolean("cruise_electronic_eye_show",electronicEyeShow);
                // Optional; it runs after all writes, so it sees the new values.
                if(onActionClickListener != null){
                    onActionClickListener.doAction();
                }
                dismiss();
            }
        });
    }

    private void setMapSelect(){
        if(electronicEye){
            setTrue(electronicEyeView);
        }else{
            setFalse(electronicEyeView);
        }
        if(traffic){
            setTrue(trafficView);
        }else{
            setFalse(trafficView);
        }
        if(security){
            setTrue(securityView);
        }else{
            setFalse(securityView);
        }
        // Example: a stored angle of 2 selects the 3D view and clears 2D.
        if(cruiseAngle == 0){
            setTrue(twoDView);
            setFalse(threeDView);
        }else{
            setTrue(threeDView);
            setFalse(twoDView);
        }
        if(electronicEyeShow){
            electronicEyeShowBtn.setChecked(true);
        }else {
            electronicEyeShowBtn.setChecked(false);
        }
    }

    /**
     * `setTrue` and `setFalse` change the look and the check flag together, so `isCheck` always
     * matches what is shown.
     */
    private void setTrue(CruiseSelectView cruiseSelectView){
        cruiseSelectView.setBackground(R.drawable.shape_background_blue_0064e9,R.mipmap.icon_setting_select);
        cruiseSelectView.setTextColor(R.color.color_blue_0064e9);
        cruiseSelectView.setCheck(true);
        cruiseSelectView.showSelectIv();
    }
    private void setFalse(CruiseSelectView cruiseSelectView){
        cruiseSelectView.setBackground(R.drawable.shape_background_gray_d1d1d1,R.drawable.shape_background_gray_d1d1d1);
        cruiseSelectView.setTextColor(R.color.black);
        cruiseSelectView.setCheck(false);
        cruiseSelectView.hideSelectIv();
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.electronic_eye_view) {
            if(electronicEyeView.isCheck()){
                setFalse(electronicEyeView);
            }else{
                setTrue(electronicEyeView);
            }
        } else if (viewId == R.id.traffic_view) {
            if(trafficView.isCheck()){
                setFalse(trafficView);
            }else{
                setTrue(trafficView);
            }
        } else if (viewId == R.id.security_view) {
            if(securityView.isCheck()){
                setFalse(securityView);
            }else{
                setTrue(securityView);
            }
        } else if (viewId == R.id.three_d_view) {
            if(!threeDView.isCheck()){
                cruiseAngle = 1;
                setTrue(threeDView);
                setFalse(twoDView);
            }
        } else if (viewId == R.id.two_d_view) {
            if(!twoDView.isCheck()){
                cruiseAngle = 0;
                setTrue(twoDView);
                setFalse(threeDView);
            }
        }
    }

    /**
     * Returns the dialog so the call can be chained at construction.
     */
    public CruiseSetDialog setOnActionClickListener(OnActionClickListener onActionClickListener){
        this.onActionClickListener = onActionClickListener;
        return this;
    }

    public interface OnActionClickListener{
        void doAction();
    }
}
