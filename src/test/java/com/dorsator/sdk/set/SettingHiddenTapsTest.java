package com.dorsator.sdk.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.HUDSDK;
import com.dorsator.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's hidden taps: home-page switch, debug mode, simulated navigation speed. */
@RunWith(RobolectricTestRunner.class)
public class SettingHiddenTapsTest {

    @Test
    public void hiddenTapsSwitchHomePageDebugAndSimulatedSpeed() throws Exception {
        PhoneHost phone = PhoneUser.toMainMap(new PhoneHost().launch());
        SettingActivity settings = (SettingActivity) PhoneUser.click(phone, R.id.hud_setting);
        View home = settings.findViewById(R.id.main_activity_switch);
        home.performClick();
        home.performClick();
        // The three taps come with no run between them, so they count as quick.
        home.performClick();
        // On while unset (the main screen then hides its return button); three quick taps turn it off.
        assertFalse(HUDSDK.getShared().getBoolean("setting_main_activity_switch"));
        assertEquals("首页已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("打开首页", ((TextView) settings.findViewById(R.id.main_activity_tv)).getText().toString());

        settings.findViewById(R.id.debugModel).performClick();
        settings.findViewById(R.id.debugModel).performClick();
        assertEquals(1, HUDSDK.getShared().getInt("HUD_SETTING_DEBUG_MODEL", 0));
        assertEquals("已打开调试功能", ShadowToast.getTextOfLatestToast());

        // Unset, the simulator runs at 120 (NaviManager's default): the double taps go 60, 30, 120.
        View speed = settings.findViewById(R.id.navigation_voice_rl);
        for (int expected : new int[]{60, 30, 120}) {
            // The 600 ms gap keeps each pair a separate double tap, not joined to the previous
            // pair.
            phone.run(600);
            speed.performClick();
            speed.performClick();
            // Each double tap steps the speed 120, 60, 30, then back to 120. A default of 120
            // matches the unset simulator.
            assertEquals(expected, HUDSDK.getShared().getInt("ANALOG_NAVIGATION_SPEED", 120));
            assertEquals("模拟导航速度为" + expected, ShadowToast.getTextOfLatestToast());
        }
    }
}
