package com.dorvarex.callme.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvarex.callme.commonresource.util.ObjectBoxManager;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.hiido.api.IHiido;
import com.yy.platform.baseservice.SignInServer;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.auth.api.AccountProvider;
import tv.athena.auth.api.IAuthService;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Job 1: at start an unbound device signs in as a guest with its device id, then logs in to the app's server. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void unboundDeviceSignsInWithItsDeviceIdAndLogsIn() {
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"BR\",\"languageCountry\":\"BR\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":1,\"nickname\":\"guest\"}");
        // as the app's start (AppInitializer) sets the context and configures sign-in and login
        BasicConfig.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        // a login stores the user's profile in ObjectBox, whose native library is served for Linux x86-64 only
        Assume.assumeTrue("ObjectBox's store opens on x86-64 only", "amd64".equals(System.getProperty("os.arch")));
        ObjectBoxManager.init(RuntimeEnvironment.getApplication());
        ServiceAxis.getService(IAuthService.class).config().setAppId("1").apply();
        ILoginService login = ServiceAxis.getService(ILoginService.class);
        login.init(1);

        login.guestQueryBindOrToLoginHiido(null);
        shadowOf(Looper.getMainLooper()).idle();

        String hdid = ServiceAxis.getService(IHiido.class).getHdid();
        assertEquals(SignInServer.INSTANCE.uidOf("hd", hdid), AccountProvider.getUid());
        assertTrue(login.isBusLogin());
    }
}
