/*
 * Declares an empty activity that adds nothing to the platform Activity.
 */
package com.dorsator.help;

import android.app.Activity;

public class WelcomeActivity extends Activity {

}
