package com.dorvarex.callme.login;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvarex.callme.hiido.api.IHiido;
import com.yy.platform.baseservice.SignInServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.auth.api.AccountProvider;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Job 1: at start an unbound device signs in as a guest with its device id, then logs in to the app's server. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    @Test
    public void unboundDeviceSignsInWithItsDeviceIdAndLogsIn() {
        // a login keeps the user in the local database
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"BR\",\"languageCountry\":\"BR\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":1,\"nickname\":\"guest\"}");
        ILoginService login = ServiceAxis.getService(ILoginService.class);

        login.guestQueryBindOrToLoginHiido(null);
        shadowOf(Looper.getMainLooper()).idle();

        String hdid = ServiceAxis.getService(IHiido.class).getHdid();
        assertEquals(SignInServer.INSTANCE.uidOf("hd", hdid), AccountProvider.getUid());
        assertTrue(login.isBusLogin());
    }
}
