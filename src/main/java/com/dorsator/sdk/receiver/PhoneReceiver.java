/*
 * Turns phone-state broadcasts into two callbacks on the listener given at construction. A ringing
 * call reports the caller's contact name, or the raw number when no name is found, and any other
 * state in the state extra is reported as idle. Outgoing-call broadcasts are ignored.
 */
package com.dorsator.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorsator.sdk.utils.HUDLog;
import com.dorsator.sdk.utils.LinkmanUtils;

/**
 *监听电话状体
 */
public class PhoneReceiver extends BroadcastReceiver {
    private static final String TAG = PhoneReceiver.class.getSimpleName();

    private OnPhoneListener onPhoneListener;

    /**
     * Built this way, the listener stays null, so onReceive reports nothing.
     */
    public PhoneReceiver(){

    }

    public PhoneReceiver(OnPhoneListener onPhoneListener) {
        this.onPhoneListener = onPhoneListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
        } else {
            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (onPhoneListener != null) {
                if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // A ringing broadcast that carries no incoming number gives no callback at
                    // all.
                    if (phoneNumber != null) {
                        // 获取联系人姓名
                        String name = LinkmanUtils.getContacts(context,phoneNumber);
                        HUDLog.e(TAG,"nuam=============="+name);
                        // An empty or null name from the contact lookup falls back to the number,
                        // so the listener always gets some caller text.
                        if(TextUtils.isEmpty(name)){
                            onPhoneListener.onPhoneResume(phoneNumber);
                        }else {
                            onPhoneListener.onPhoneResume(name);
                        }
                    }
                } else {
                    // Any state other than ringing, off-hook included, is reported as idle.
                    HUDLog.e(TAG,"====挂断=====");
                    onPhoneListener.onPhoneIdle();

                }
            }
        }
    }

    public interface OnPhoneListener {
        void onPhoneIdle();

        void onPhoneResume(String phoneNumber);
    }
}
