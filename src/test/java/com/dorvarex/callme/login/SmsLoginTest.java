/*
 * Opens the SMS login screen the way the anchor build's start does, requests a code for a fixed
 * local number, and shares that screen with every test through the activity field. Switching the
 * logging flag off selects the anchor build's start, and the @After switches it back. The sign-in
 * server fake records the code sent to each full number. phoneSent() rebuilds that number from the
 * dialing code shown, and logInWith() types a code and submits it. The tests check the uid, the
 * clipboard, a wrong code, the country picker, the route to the apply-status screen and the
 * privacy link.
 */
package com.dorvarex.callme.login;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.util.HttpsParser;
import com.dorvarex.callme.login.activity.CountrySelectActivity;
import com.dorvarex.callme.login.activity.SmsLoginActivity;
import com.dorvarex.callme.personal.activity.ApplyAnchorActivity;
import com.dorvarex.callme.personal.api.IPersonalService;
import com.dorvarex.callme.splash.SplashTest;
import com.yy.platform.baseservice.SignInServer;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import tv.athena.auth.api.AccountProvider;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Reply;

/**
 * The anchor build's start opens the phone screen; log in there with the SMS code the number received,
 * choose its country; the login goes on to the anchor's apply-status screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    /**
     * Screen opened in setUp and acted on by every test.
     */
    private SmsLoginActivity activity;

    @After
    public void backToTheUserBuild() {
        // The flag is process-wide, so leaving it false would change how later test classes start.
        BasicConfig.INSTANCE.setLoggingEnabled(true);
    }

    @Before
    public void openPhoneScreen() {
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor build, whose start opens the phone login
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"BR\"}");
        // the app's start runs once a process: this test's app stands in the context it kept, signed out
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        // Logging out before the launch means the start finds no session.
        ServiceAxis.getService(ILoginService.class).logOut();
        // The test needs an intent back for SmsLoginActivity; setup() builds the screen from it,
        // so its extras match what the start passed.
        Intent phoneScreen = SplashTest.launch(SmsLoginActivity.class);
        assertNotNull(phoneScreen);
        activity = Robolectric.buildActivity(SmsLoginActivity.class, phoneScreen).setup().get();
        activity.findViewById(R.id.tv_phone).performClick();
        // Each click is followed by idle() because the screen's reactions are posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("912345678");
        // Requests the code; the sign-in server fake stores it under the full number for
        // lastSmsCode to read.
        activity.findViewById(R.id.btn_get_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number as the screen sends it: "00", the dialing code it shows, the number. */
    private String phoneSent() {
        String shown = ((TextView) activity.findViewById(R.id.tv_country_code)).getText().toString();
        // Example: a screen showing "+55" gives "55" after substring(1), so the number sent is
        // "0055912345678". With "+355" it becomes "00355912345678", the number checked in the
        // country test.
        return "00" + shown.substring(1) + "912345678";
    }

    private void logInWith(String code) {
        ((EditText) activity.findViewById(R.id.et_sms_code)).setText(code);
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCodeSentToThePhoneLogsItsAccountIn() {
        // a login keeps the user in the local database
        String phone = phoneSent();
        // Uses the code the server recorded for this number, so the login succeeds whatever code
        // was generated.
        logInWith(SignInServer.INSTANCE.lastSmsCode(phone));
        // uidOf("sms", phone) is the uid the sign-in server assigns to that number.
        assertEquals(SignInServer.INSTANCE.uidOf("sms", phone), AccountProvider.getUid());
    }

    @Test
    public void aLoginLeavesWhatTheUserCopiedOnTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "my note"));
        logInWith(SignInServer.INSTANCE.lastSmsCode(phoneSent()));
        // An extra drain so that any clipboard change posted after the login has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("my note", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aWrongCodeLogsNoOneIn() {
        long before = AccountProvider.getUid();
        // A code that does not match the recorded one; the uid must stay what it was before.
        logInWith("000000x");
        assertEquals(before, AccountProvider.getUid());
        // The sent code is still on record, so the failed login is due to the mismatch and not to
        // a code that was never sent.
        assertNotEquals(0, SignInServer.INSTANCE.lastSmsCode(phoneSent()).length());
    }

    @Test
    public void aChosenCountrysDialingCodeIsShownAndSent() {
        activity.findViewById(R.id.tv_country_code).performClick();
        // The country code view opens the picker for a result; Robolectric records the request
        // instead of starting it.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CountrySelectActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The picker is built from the recorded intent, so it sees the same extras as a real
        // launch would.
        CountrySelectActivity picker = Robolectric.buildActivity(CountrySelectActivity.class, asked.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        View albania = null;
        // Only rows laid out by setup() are children, so Albania must appear among them; the loop
        // stops at the first match.
        for (int i = 0; i < list.getChildCount() && albania == null; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_country);
            if (name != null && "Albania".contentEquals(name.getText())) albania = list.getChildAt(i);
        }
        assertNotNull(albania);
        albania.performClick();
        // Hands the picker's result code and intent back to the phone screen, as the system would
        // after the picker finishes.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals("+355", ((TextView) activity.findViewById(R.id.tv_country_code)).getText().toString());
        activity.findViewById(R.id.btn_get_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Built as phoneSent builds it: "00", then 355, then the number.
        assertNotNull(SignInServer.INSTANCE.lastSmsCode("00355912345678"));
    }

    @Test
    public void anAnchorBuildAccountThatHasAppliedGoesToTheReviewScreen() {
        // The reply is built at call time, so it carries whatever uid the login produced;
        // anchorApply true marks an account that has already applied.
        Backend.answer("callme_user", "getUserInfo", request ->
                Reply.data("{\"uid\":" + AccountProvider.getUid() + ",\"type\":0,\"anchorApply\":true}", 0, ""));
        logInWith(SignInServer.INSTANCE.lastSmsCode(phoneSent()));

        Intent next = SplashTest.started(ApplyAnchorActivity.class);
        assertNotNull(next);
        // The default is true, so a missing extra also fails the check.
        assertFalse(next.getBooleanExtra("isToApplyAnchor", true)); // review, not apply
    }

    @Test
    public void theTermsOnTheFirstScreenOpenThePrivacyPolicyPage() {
        activity.findViewById(R.id.tv_privacy_policy).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        String policy = ServiceAxis.getService(IPersonalService.class).getPrivacyPolicyUrl();
        // The page receives the policy URL after convertToHttps, in the "yyweburl" extra.
        assertEquals(HttpsParser.INSTANCE.convertToHttps(policy), page.getStringExtra("yyweburl"));
    }
}
