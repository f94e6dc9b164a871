package com.dorsator.help;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Robolectric creates this in place of HUDApplication for every test and for the start (its "Test" + application
 * name rule): the app starts as it does, then its server-address setting points at the server stand-in on
 * 127.0.0.1, so no run calls the address the code names.
 */
public class TestHUDApplication extends HUDApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            PhoneHost.server();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
