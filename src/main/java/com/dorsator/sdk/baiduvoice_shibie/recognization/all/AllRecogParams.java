package com.dorsator.sdk.baiduvoice_shibie.recognization.all;

import android.app.Activity;

import com.dorsator.sdk.baiduvoice_shibie.recognization.CommonRecogParams;

/**
 * Online and offline recognition parameters; the common settings cover both.
 */
public class AllRecogParams extends CommonRecogParams {

    public AllRecogParams(Activity context) {
    }
}
