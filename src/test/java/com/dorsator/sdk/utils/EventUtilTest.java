/*
 * Checks EventUtil with a single listener class whose String subscriber records each event. A
 * double register must deliver once, a double unregister must not throw, and an object with no
 * @Subscribe method must be accepted.
 */
package com.dorsator.sdk.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

/** Screens register on every start; a second register or a subscriber-less object must not throw. */
public class EventUtilTest {

    public static class Listener {
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onEvent(String event) {
            received.add(event);
        }
    }

    @Test
    public void registerTwiceDeliversOnceAndUnregisterStops() {
        Listener listener = new Listener();
        EventUtil.register(listener);
        // The second register must neither throw nor add a second delivery.
        EventUtil.register(listener);
        EventUtil.post("one");
        EventUtil.unregister(listener);
        // The second unregister must not throw.
        EventUtil.unregister(listener);
        EventUtil.post("two");
        // One entry means "one" arrived exactly once and "two", posted after unregister, never
        // did.
        assertEquals(1, listener.received.size());
    }

    public static class NoSubscriber {
    }

    @Test
    public void objectWithoutSubscribeMethodsIsIgnored() {
        // The test passes if register returns without throwing.
        EventUtil.register(new NoSubscriber());
    }
}
