/*
 * Shows the scrollable disclaimer screen and records the user's choice under APP_AGREE_DISCLAIMER,
 * which MainActivity reads to decide whether to skip this screen next time.
 */
package com.dorsator.help;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.base.HUDSDKBaseActivity;

public class DisclaimerActivity extends HUDSDKBaseActivity {

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.white);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_disclaimer);
        findViewById(R.id.agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing saves the flag before navigation starts, so later launches go straight
                // to navigation.
                HUDSDK.getShared().putBoolean("APP_AGREE_DISCLAIMER", true);
                HUDSDK.startNavigation(DisclaimerActivity.this);
                DisclaimerActivity.this.finish();
            }
        });

        findViewById(R.id.disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing stores false, tears down the SDK, and then ends the whole process
                // rather than just this screen.
                HUDSDK.getShared().putBoolean("APP_AGREE_DISCLAIMER", false);
                HUDSDK.destroyHudSDk();
                DisclaimerActivity.this.finish();
                System.exit(0);
            }
        });
        textView = findViewById(R.id.info_text);
        // Without a movement method the TextView would not scroll long disclaimer text.
        textView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_disclaimer;
    }

}
