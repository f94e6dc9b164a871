package com.dorsator.sdk.setting;

import android.view.View;

import com.dorsator.sdk.R;
import com.dorsator.sdk.base.HUDSDKBaseActivity;

/**
 * 隐私政策: shows the privacy policy text, from the first-start dialog and from the settings.
 */
public class PrivacyActivity extends HUDSDKBaseActivity {

    @Override
    public int initLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initView() {
        // Only finishes the screen. The policy text comes from the layout, and nothing is saved.
        findViewById(R.id.root_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
