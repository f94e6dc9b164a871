/*
 * Opens the privacy policy twice, first from the link span in the first-start dialog and then from
 * the settings screen. Each time it checks that the policy page is in front and that its view tree
 * contains the full policy text.
 */
package com.dorsator.sdk.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dorsator.help.MainActivity;
import com.dorsator.help.PhoneHost;
import com.dorsator.help.PhoneUser;
import com.dorsator.sdk.R;
import com.dorsator.sdk.set.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The privacy policy page, from the first-start dialog's 《…》 link and from the settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPageTest {

    @Test
    public void policyOpensFromFirstStartDialogAndFromSettings() throws Exception {
        // Launched without toMainMap, so the first-start dialog is still open.
        PhoneHost phone = new PhoneHost().launch();
        Dialog dialog = PhoneHost.openDialog();
        TextView text = dialog.findViewById(R.id.tvPrivacy);
        Spanned spanned = (Spanned) text.getText();
        // links[0] is the first clickable span; its text is checked before the span is used.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        // Calls the span's onClick just as a tap on the link would.
        links[0].onClick(text);
        phone.run(500);
        assertPolicyShown(phone.foreground());

        // Back to the dialog, which still waits for an answer.
        PhoneUser.click(phone, R.id.root_ll_left);
        assertEquals(MainActivity.class, phone.foreground().getClass());
        assertNotNull(PhoneHost.openDialog());

        PhoneUser.toMainMap(phone);
        PhoneUser.click(phone, R.id.hud_setting);
        assertEquals(SettingActivity.class, phone.foreground().getClass());
        PhoneUser.click(phone, R.id.tvPrivacy);
        assertPolicyShown(phone.foreground());
    }

    private static void assertPolicyShown(Activity activity) {
        assertEquals(PrivacyActivity.class, activity.getClass());
        String policy = activity.getString(R.string.privacy_policy_content);
        // Collects the texts under the window's decor view and looks for the whole policy string
        // among them.
        assertTrue(PhoneHost.texts(activity.getWindow().getDecorView()).contains(policy));
    }
}
