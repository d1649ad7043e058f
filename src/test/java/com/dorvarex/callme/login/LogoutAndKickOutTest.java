/*
 * Sets the app up as its start would, then checks two ways a session ends. The start sequence
 * covers the push service, the auth app id, login init and message registration, and the global
 * message center. Logging out after a guest login must clear the login flag, zero the uid and drop
 * the push account. A KickOutEvent sent through the component registry must show the kick-out
 * toast and start the login screen on a cleared task. Each action is followed by idle() because
 * the handlers' work is posted to the main looper.
 */
package com.dorvarex.callme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorvarex.callme.initialization.GlobalMessageCenter;
import com.dorvarex.callme.login.activity.ClientLoginActivity;
import com.dorvarex.callme.push.IPushService;
import com.yy.pushsvc.YYPush;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.api.IAuthService;
import tv.athena.auth.api.event.KickOutEvent;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.ComponentRegistry;
import tv.athena.service.backend.Backend;

/** Logging out ends the session everywhere; a kick-out from the server returns to login. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndKickOutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ILoginService login;

    /**
     * Mirrors the app's start before each test, so the listeners exist before any login, logout or
     * kick-out message is sent.
     */
    @Before
    public void startAsTheAppDoes() {
        ServiceAxis.getService(IPushService.class).init(app);
        ServiceAxis.getService(IAuthService.class).config().setAppId("1").apply();
        login = ServiceAxis.getService(ILoginService.class);
        login.init(1);
        login.registerMessage(app);
        GlobalMessageCenter.INSTANCE.init();
    }

    @Test
    public void logoutEndsTheSessionAndUnbindsPush() {
        // a login stores the user's profile in ObjectBox, whose native library is served for Linux x86-64 only
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"BR\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":1}");
        login.guestQueryBindOrToLoginHiido(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isBusLogin());
        // The login binds the push account to the uid written as a decimal string.
        assertEquals(String.valueOf(AccountProvider.getUid()), YYPush.getInstace().getAccount());

        login.logOut();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(login.isBusLogin());
        // A uid of 0 is what is read once no one is signed in.
        assertEquals(0L, AccountProvider.getUid());
        assertNull(YYPush.getInstace().getAccount());
    }

    @Test
    public void kickOutShowsTheTipAndOpensLogin() {
        // Sent without any login first, so the kick-out handler alone must produce the toast and
        // the navigation.
        ComponentRegistry.sendMessage(new KickOutEvent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedToast(app.getString(LoginResource.string.login_kick_out_tip)));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ClientLoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is one bit among possibly several flags, so it is masked out
        // rather than compared whole.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
