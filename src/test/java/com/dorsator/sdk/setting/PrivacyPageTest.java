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
import com.dorsator.sdk.R;
import com.dorsator.sdk.set.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The privacy policy page, from the first-start dialog's 《…》 link and from the settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPageTest {

    @Test
    public void policyOpensFromFirstStartDialogAndFromSettings() throws Exception {
        PhoneHost phone = new PhoneHost().launch();
        Dialog dialog = PhoneHost.openDialog();
        TextView text = dialog.findViewById(R.id.tvPrivacy);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        links[0].onClick(text);
        phone.run(500);
        assertPolicyShown(phone.foreground());

        // Back to the dialog, which still waits for an answer.
        phone.foreground().findViewById(R.id.root_ll_left).performClick();
        phone.run(500);
        assertEquals(MainActivity.class, phone.foreground().getClass());
        assertNotNull(PhoneHost.openDialog());

        MainMap.agree(phone);
        phone.foreground().findViewById(R.id.hud_setting).performClick();
        phone.run(500);
        assertEquals(SettingActivity.class, phone.foreground().getClass());
        phone.foreground().findViewById(R.id.tvPrivacy).performClick();
        phone.run(500);
        assertPolicyShown(phone.foreground());
    }

    private static void assertPolicyShown(Activity activity) {
        assertEquals(PrivacyActivity.class, activity.getClass());
        String policy = activity.getString(R.string.privacy_policy_content);
        assertTrue(texts(activity.getWindow().getDecorView()).contains(policy));
    }

    private static List<String> texts(android.view.View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
