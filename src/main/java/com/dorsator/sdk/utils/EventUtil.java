package com.dorsator.sdk.utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Thin wrapper around EventBus.getDefault(), the same bus BLEService also posts to directly.
 */
public class EventUtil {

    /**
     * Registers once; an object already registered, or one without @Subscribe methods, is left
     * as it is.
     */
    public static void register(Object subscriber) {
        // Checking first avoids the EventBusException that a second register would throw.
        if (subscriber == null || EventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        try {
            // EventBus throws when the subscriber has no @Subscribe methods. That case is only
            // logged.
            EventBus.getDefault().register(subscriber);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    public static void unregister(Object subscriber) {
        // Unregistering something that is not registered is skipped, so this is safe to call more
        // than once.
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
