package com.im.hide;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.yy.platform.baseservice.SignInServer;
import java.util.function.BooleanSupplier;
import tv.athena.auth.api.AuthFacade;
import tv.athena.service.backend.Backend;

/** What the IM tests share: an account logging in as the app's automatic login does, and waiting for the main loop. */
final class ImTests {
    private ImTests() {
    }

    /** Logs uid in with the credit of its last sign-in; the app then logs in to its server (the user is kept in the local database). */
    static void logIn(long uid, String nickname) throws InterruptedException {
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":" + uid + ",\"nickname\":\"" + nickname + "\"}");
        AuthFacade.creditLogin(uid, SignInServer.INSTANCE.creditOf(uid));
        idleUntil(() -> com.hummer.im.HMR.getState() == com.hummer.im.HMR.State.Opened);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
