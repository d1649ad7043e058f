/*
 * Walks the anchor build from a fresh start, through phone login, to the anchor home. Backend
 * answers supply the start-up country and a user info of type 2 for whichever uid is signed in.
 * The test types the phone number and requests a code. It reads the code the sign-in fake recorded
 * for the full number, logs in, and builds the anchor home from the intent the login started.
 * Finally it checks that the home stays open with five tabs, the matching tab selected and backed
 * by HostMatchFragment.
 */
package com.dorvarex.hostclient.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.login.R;
import com.dorvarex.callme.login.activity.SmsLoginActivity;
import com.dorvarex.callme.splash.SplashTest;
import com.yy.platform.baseservice.SignInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.athena.auth.api.AccountProvider;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Reply;

/** The anchor build's start opens the phone login; an anchor who logs in there lands on the anchor home with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class AnchorHomeTest {

    @Test
    public void anAnchorAccountOpensTheAnchorHome() {
        // a login keeps the user in the local database
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor build
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"BR\"}");
        // Answered per request rather than with a fixed reply, so the body carries the uid of the
        // account signed in at that moment; type 2 is the account type expected to lead to the
        // anchor home.
        Backend.answer("callme_user", "getUserInfo", request ->
                Reply.data("{\"uid\":" + AccountProvider.getUid() + ",\"type\":2}", 0, ""));
        Intent phoneLogin = SplashTest.launch(SmsLoginActivity.class);
        assertNotNull("a fresh install of the anchor build opens the phone login", phoneLogin);
        SmsLoginActivity login = Robolectric.buildActivity(SmsLoginActivity.class, phoneLogin).setup().get();
        login.findViewById(R.id.tv_phone).performClick();
        // Lets the screen settle after the phone option is chosen and before the number is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.et_phone)).setText("912345678");
        login.findViewById(R.id.btn_get_code).performClick();
        // Runs the code request, which makes the sign-in fake record a code for the number.
        shadowOf(Looper.getMainLooper()).idle();
        // The shown country code loses its first character, then gets 00 in front and the number
        // behind. That full string is the key the code was recorded under: a shown +55 would give
        // 0055912345678.
        String shown = ((TextView) login.findViewById(R.id.tv_country_code)).getText().toString();
        ((EditText) login.findViewById(R.id.et_sms_code)).setText(SignInServer.INSTANCE.lastSmsCode("00" + shown.substring(1) + "912345678"));
        login.findViewById(R.id.btn_login).performClick();
        // The login, the user-info answer and the routing that follows all run here.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = SplashTest.started(AnchorHomeActivity.class);
        assertNotNull("the login opens the anchor home", next);
        // Built from the intent the login started, so the home receives whatever extras the login
        // put on it.
        AnchorHomeActivity home = Robolectric.buildActivity(AnchorHomeActivity.class, next).setup().get();
        assertFalse(home.isFinishing());
        assertEquals(5, home.<TabWidget>findViewById(android.R.id.tabs).getTabCount());
        // matching is the tab the anchor home opens on, and its fragment is looked up by that same
        // tag.
        assertEquals("matching", home.tabHost.getCurrentTabTag());
        assertEquals(home.getSupportFragmentManager().findFragmentByTag("matching").getClass(),
                com.dorvarex.callme.hostmatch.HostMatchFragment.class);
    }
}
