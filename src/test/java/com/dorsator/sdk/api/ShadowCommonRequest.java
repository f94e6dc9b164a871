package com.dorsator.sdk.api;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: keeps the listener the program passes to the licence check instead of asking the server, so a
 * test can run the program's own on-success code (the server stand-in refuses every device). The other requests
 * of CommonRequest run as written.
 */
@Implements(value = CommonRequest.class, isInAndroidSdk = false)
public class ShadowCommonRequest {

    /**
     * Volatile, so a listener stored on the app's thread is seen by the test's reads.
     */
    public static volatile ApiReplyListener.OnCheckDeviceVersion licenceListener;
    public static volatile String checkedSerial;

    @Implementation
    protected static void checkIsValid(Context context, String serialNumber, int type, String orgCode,
                                       ApiReplyListener.OnCheckDeviceVersion onCheckVersion) {
        // No request goes out and the listener is never called here: a test that wants the
        // on-success path must call it itself.
        checkedSerial = serialNumber;
        licenceListener = onCheckVersion;
    }
}
