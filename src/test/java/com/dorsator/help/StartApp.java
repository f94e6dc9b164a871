package com.dorsator.help;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the app in its host. Robolectric creates HUDApplication and the launcher MainActivity from the manifest,
 * the main looper runs for a few seconds as a phone's would, and what the screen then shows is printed. Not part of
 * the test run: `mvn -B test -Dtest=StartApp` (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PhoneHost phone = new PhoneHost().launch();
        phone.run(Long.getLong("seconds", 5) * 1000);
        phone.printScreen(System.out);
    }
}
