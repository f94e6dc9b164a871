/*
 * Looks up the subscriber info registered for a given subscriber class.
 */
package com.dorsator.eventbus.meta;

import org.greenrobot.eventbus.meta.SubscriberInfo;

public interface SubscriberInfoIndex {
    SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
