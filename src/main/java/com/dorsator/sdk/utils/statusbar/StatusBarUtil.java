/*
 * Colours the status bar with a solid colour darkened toward black by a 0–255 amount; below API 21
 * it does nothing.
 */
package com.dorsator.sdk.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

/**
 * Status bar colouring.
 */
public class StatusBarUtil {

    /**
     * Sets the status bar colour (API 21+), darkened by statusBarAlpha (0 = the colour as it is,
     * 255 = black).
     */
    public static void setColor(Activity activity, @ColorInt int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The window must draw system bar backgrounds and not use a translucent status bar,
            // otherwise setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
        }
    }

    /**
     * Blends the colour towards black by alpha / 255.
     */
    private static int calculateStatusColor(@ColorInt int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        // Example: alpha 51 gives a = 0.8, so a red channel of 200 becomes (int)(160 + 0.5) = 160;
        // the + 0.5 rounds to nearest, and alpha above 255 counts as 255 and yields black. The
        // result is always fully opaque, whatever alpha the input colour had.
        float a = 1 - Math.min(alpha, 255) / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(0xff, red, green, blue);
    }
}
