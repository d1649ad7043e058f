package com.dorvarex.callme;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;
import com.yy.pushsvc.YYPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FCM token that the push SDK hands the app goes to AppsFlyer for uninstall tracking. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerUninstallTokenTest {

    @Test
    public void newFcmTokenIsSentToAppsFlyer() {
        YYPush.getInstace().refreshFcmToken("fcm-token-1");

        assertEquals("fcm-token-1", AppsFlyerLib.getInstance().getUninstallToken());
    }
}
