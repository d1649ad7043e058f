/*
 * Sets up login as the app's start does: it inits the settings store, sets the auth app id, and
 * inits the login service. The tests drive the real login screen, with ThirdPartyApi answering the
 * Google sign-in and Backend answering the startup and login calls. They check the signed-in uid,
 * that a later guest sign-in keeps nothing of Google, and the twice-a-day bind-Google limit. A
 * last test checks the privacy-policy link. Sign-in state is shared among tests, so the bind test
 * logs out first.
 */
package com.dorvarex.callme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dorvarex.callme.framework.rxbus.RxBus;
import com.dorvarex.callme.framework.util.HttpsParser;
import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.dorvarex.callme.login.activity.ClientLoginActivity;
import com.dorvarex.callme.login.bindgoogle.BindGoogleUtil;
import com.dorvarex.callme.login.message.BindGoogleDialogEvent;
import com.dorvarex.callme.personal.api.IPersonalService;
import com.yy.platform.baseservice.SignInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.api.AuthFacade;
import tv.athena.auth.api.IAuthService;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;
import tv.athena.thirdparty.api.ThirdPartyApi;
import tv.athena.thirdparty.api.ThirdPartyProduct;
import tv.athena.thirdparty.api.ThirdPartyUserInfo;

/** Log in with Google on the login screen; a guest is asked to bind Google at most twice a day. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ILoginService login;

    @Before
    public void startAsTheAppDoes() {
        // The settings store is initialised with the Application before the auth config and the
        // login service use it.
        MultiProcessSharedPref.Companion.getInstance().init(app);
        ServiceAxis.getService(IAuthService.class).config().setAppId("1").apply();
        login = ServiceAxis.getService(ILoginService.class);
        login.init(1);
    }

    /** Picks the Google account "Ana" (g-4711) on the login screen, as the user does. */
    private Activity logInWithGoogleAsAna() {
        // Replies go in before the screen is built, so the requests the Google button triggers
        // find them.
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"BR\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":1}");
        // The account the Google sign-in hands back: token, account id "g-4711" and name "Ana".
        ThirdPartyApi.answer(ThirdPartyProduct.GOOGLE,
                new ThirdPartyUserInfo("google-token", "g-4711", "Ana", 0, Uri.EMPTY, ""));
        Activity screen = Robolectric.buildActivity(ClientLoginActivity.class).setup().get();
        // The click starts the sign-in; idling the main looper runs the login steps it posts.
        screen.findViewById(com.dorvarex.callme.R.id.gp_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void googleAccountChosenOnTheLoginScreenLogsIn() {
        // a login stores the user's profile in ObjectBox, whose native library is served for Linux x86-64 only
        Activity screen = logInWithGoogleAsAna();

        // The expected uid is computed from the Google key and the account id with
        // SignInServer.uidOf, not hard-coded.
        assertEquals(SignInServer.INSTANCE.uidOf(ThirdPartyProduct.GOOGLE.getKey(), "g-4711"), AccountProvider.getUid());
        assertTrue(login.isLoginGoogle());
        // A finished Google login closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guestSignedInAfterAGoogleAccountTakesNothingOfIt() {
        logInWithGoogleAsAna();
        login.logOut();

        // A guest sign-in with the "hd" product and a device id right after logging out of Google.
        AuthFacade.thirdLogin("hd", "device-1", 0, "device-1", "", "");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SignInServer.INSTANCE.uidOf("hd", "device-1"), AccountProvider.getUid());
        // The account has no third-party product and not Ana's name, so nothing of the Google
        // account stayed.
        assertEquals(ThirdPartyProduct.NONE, AccountProvider.getCurrentAccount().getThirdPartyProduct());
        assertNotEquals("Ana", AccountProvider.getCurrentAccount().getName());
    }

    @Test
    public void guestIsAskedToBindGoogleAtMostTwiceADay() {
        login.logOut(); // no Google account is signed in (tests share the sign-in state)
        // The pop-up check answers true, so the first call may ask the guest.
        Backend.reply("callme_pay", "userChargePop", "{\"boolVal\":true}");
        List<Object> asked = new ArrayList<>();
        RxBus.getDefault().observe(BindGoogleDialogEvent.class).subscribe(asked::add);
        List<Boolean> answers = new ArrayList<>();

        login.checkShowBindGoogle(1).subscribe(answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        // The first check publishes one BindGoogleDialogEvent.
        assertEquals(1, asked.size());

        BindGoogleUtil.INSTANCE.recordImpression();
        // Two impressions recorded today reach the limit for the second check.
        BindGoogleUtil.INSTANCE.recordImpression(); // the dialog was shown twice today
        // Request count before the second check; equality afterwards shows the limit is applied
        // before any request is sent.
        int requests = Backend.requests("callme_pay", "userChargePop").size();
        login.checkShowBindGoogle(1).subscribe(answers::add);
        shadowOf(Looper.getMainLooper()).idle();

        // First answer true, second false once the daily limit is reached.
        assertEquals(Arrays.asList(true, false), answers);
        assertEquals(requests, Backend.requests("callme_pay", "userChargePop").size());
        assertEquals(1, asked.size());
    }

    @Test
    public void privacyPolicyInTheLoginScreensTermsOpensThePolicyPage() {
        Activity screen = Robolectric.buildActivity(ClientLoginActivity.class).setup().get();
        TextView terms = screen.findViewById(com.dorvarex.callme.R.id.tv_privacy_policy);
        ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), ClickableSpan.class)[0].onClick(terms);

        // The first clickable span of the terms text opens a web page.
        Intent page = shadowOf(screen).getNextStartedActivity();
        String policy = ServiceAxis.getService(IPersonalService.class).getPrivacyPolicyUrl();
        // The page gets the policy url, converted to https, under the extra "yyweburl".
        assertEquals(HttpsParser.INSTANCE.convertToHttps(policy), page.getStringExtra("yyweburl"));
    }
}
