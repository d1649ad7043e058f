package com.dorvarex.callme.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.dorvarex.callme.login.activity.ClientLoginActivity;
import com.dorvarex.callme.personal.R;
import com.dorvarex.callme.personal.ban.BanAccountDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A banned account sees the ban notice on the login screen; closing it dismisses it. */
@RunWith(RobolectricTestRunner.class)
public class BanNoticeTest {
    @Test
    public void theLoginScreenShowsTheBanNoticeOfABannedAccount() {
        // as the notice's first close stored it before the process ended
        MultiProcessSharedPref.Companion.getInstance().putBoolean("key_ban_account", true);

        Robolectric.buildActivity(ClientLoginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof BanAccountDialog);
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.iv_close).performClick();
        assertFalse(notice.isShowing());
    }
}
