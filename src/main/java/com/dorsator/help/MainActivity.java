/*
 * Launch screen that runs first-launch setup, gates on a privacy dialog, asks for runtime
 * permissions and then routes onward after a delay. On first launch initData seeds default
 * navigation settings and shows PrivacyDialog; otherwise it goes straight to checkPermission.
 * checkPermission either requests what is missing or calls toMainActivity, and the permission
 * result also leads there whatever was granted. toMainActivity opens navigation if the disclaimer
 * was accepted, otherwise DisclaimerActivity, and then finishes this activity.
 */
package com.dorsator.help;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.utils.HUDLog;

public class MainActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST = 101;
    private String TAG = MainActivity.class.getSimpleName();

    private ImageView imageView;
    /**
     * checkPermission overwrites entries that are already granted with empty strings, so this
     * array changes over the activity's lifetime.
     */
    private final String[] requestPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_PRIVILEGED,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        imageView = findViewById(R.id.imageView);

        // Only the APP_TYPE_ONE type gets a different welcome background; every other value keeps
        // the layout's default.
        if(HUDApplication.APP_TYPE.equals("APP_TYPE_ONE"))
            imageView.setBackgroundResource(R.mipmap.one_eye_welcome);

        initData();
    }

    private void initData() {
        boolean appFirstStart = HUDSDK.getShared().getBoolean("app_first_start");
        if (appFirstStart){
            HUDSDK.getShared().putBoolean("navi_setting_road_ahead", true);
            HUDSDK.getShared().putInt("navi_setting_planning_mode", 1);
            HUDSDK.getShared().putInt("navi_setting_day_night",5);
            HUDSDK.getShared().putBoolean("navi_voice_switch",true);

            // The flag is cleared before the dialog is answered; onRefuse sets it back to true, so
            // a privacy dialog that was not accepted appears again on the next launch.
            HUDSDK.getShared().putBoolean("app_first_start", false);
            HUDSDK.getShared().putBoolean("ACTION_SDK_INTO",false);
            PrivacyDialog privacyDialog = new PrivacyDialog(this);
            privacyDialog.show();
            // Setting the listener after show() still works because the dialog reads
            // mOnAgreeListener only when a button is clicked.
            privacyDialog.setOnAgreeListener(new PrivacyDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    checkPermission();
                }

                @Override
                public void onRefuse() {
                    HUDSDK.getShared().putBoolean("app_first_start", true);
                    System.exit(0);
                }
            });
        }else{
            HUDSDK.getShared().putBoolean("ACTION_SDK_INTO",false);
            checkPermission();
        }
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean missingPermission = false;
            for (int i = 0; i < requestPermissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermission = true;
                }else {
                    // Granted entries are blanked rather than removed, so the request array keeps
                    // its length; for example, 13 entries with 10 granted still pass 13 strings, 3
                    // of them real permissions.
                    requestPermissions[i] = "";
                }
            }
            if (missingPermission) {
                ActivityCompat.requestPermissions(this, requestPermissions, PERMISSION_REQUEST);
            } else {
                toMainActivity();
            }
        } else {
            // Below Android 6.0 permissions are granted at install time, so no runtime request is
            // made.
            toMainActivity();
        }
    }

    private void toMainActivity() {
        Handler handler = new Handler();
        // After 3000 ms this reads the disclaimer flag that DisclaimerActivity writes and routes
        // on it; finish() runs either way, so back does not return here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean agreedDisclaimer = HUDSDK.getShared().getBoolean("APP_AGREE_DISCLAIMER", false);
                if (agreedDisclaimer){
                    HUDSDK.startNavigation(MainActivity.this);
                }else {
                    startActivity(new Intent(MainActivity.this, DisclaimerActivity.class));
                }
                finish();
            }
        },3000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST:
                // Proceeds whatever grantResults holds, so denied permissions do not block
                // startup.
                toMainActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            HUDLog.e(TAG, "====================返回" + requestCode);
        }
    }

}
