/*
 * Drives one complete purchase in Robolectric. A guest login against a local udb server and
 * scripted Backend replies leaves web-session cookies in CookieManager. A pushed pay switch in a
 * connected build then makes payDiamond show the method chooser. Tapping the other method must
 * start JsSupportWebActivity on the pay page, with the login's cookies copied to that page's
 * domain. The test touches process-wide state (the udb server, a system property, BasicConfig,
 * RevenueStore and Backend), which tearDown resets.
 */
package com.selnovel.live.gift;

import static com.selnovel.live.gift.RevenueTestSupport.idle;
import static com.selnovel.live.gift.RevenueTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.callme.login.UdbCookieTest;
import com.dorvarex.callme.pb.nano.Broadcast;
import com.dorvarex.callme.webview.JsSupportWebActivity;
import com.google.protobuf.nano.MessageNano;
import com.selnovel.live.gift.viewmodel.RechargeViewModel;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.framework.revenuesdk.RevenueStore;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.revenue.api.pay.IMiddlePayService;
import tv.athena.service.backend.Backend;

/** The other payment method opens the bank web page, carrying the login's web-session cookie to its domain. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class BankPayPageTest {
    /**
     * Local HTTP server that answers the login's cookie query; it stays null until the test starts
     * it, so tearDown checks before stopping it.
     */
    private HttpServer udb;

    @After
    public void tearDown() {
        // Stops with no grace delay, so the port is freed at once.
        if (udb != null) udb.stop(0);
        // Cleared so the property does not outlive this test in the shared JVM.
        System.clearProperty("callme.udb.url");
        BasicConfig.INSTANCE.setConnected(false);
        RevenueStore.clear();
        Backend.INSTANCE.reset();
    }

    @Test
    public void otherMethodOpensTheBankPageWithTheLoginCookie() throws Exception {
        // The stub ignores the query and answers rescode 0 with four cookie fields; the final
        // assertion looks for osudb_oar and osudb_uid.
        udb = UdbCookieTest.serveUdb(query -> "{\"rescode\":0,\"data\":{\"osudb_uid\":\"u-5\",\"osudb_appid\":\"a-1\",\"osudb_oar\":\"oar-5\",\"osudb_c\":\"c-5\"}}");
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"BR\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":5,\"nickname\":\"guest\"}");
        // No callback is passed, so the test watches the cookie to see the login finish.
        ServiceAxis.getService(ILoginService.class).guestQueryBindOrToLoginHiido(null);
        // Waits until the login's cookie lands on the auth domain; the later read on the pay
        // domain would otherwise race the login.
        idleUntil(() -> CookieManager.getInstance().getCookie(".auth-domain.example") != null);
        RevenueTestSupport.awaitRevenueSdk();

        // a Play build whose server switch lets the user choose the method
        BasicConfig.INSTANCE.setConnected(true);
        // The pay switch travels as a protobuf BroadcastMessage whose content is the JSON,
        // serialised the way a server push would be.
        Broadcast.BroadcastMessage config = new Broadcast.BroadcastMessage();
        config.content = "{\"jumpType\":2}";
        Backend.unicast("svc_callme_cast", "notifyUserThirdPayLimit", MessageNano.toByteArray(config));
        idle();
        ProductInfo coins = RevenueTestSupport.product("coins_100", 1, 0.99, 100);
        // The expand JSON carries the template id that the pay page URL must include as id=tpl-7.
        coins.expand = "{\"pageTemplateId\":\"tpl-7\",\"sign\":\"sig-7\"}";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ViewModelProvider(activity).get(RechargeViewModel.class)
                .payDiamond(activity, coins, IMiddlePayService.ChargeSource.WALLET_CHARGE, null, 5, "", false, "wallet", "1");
        idle();
        // The chooser is the newest dialog Robolectric recorded, so payDiamond must have shown it
        // for the click below to work.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.v_other_pay).performClick();
        idle();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(JsSupportWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("yyweburl");
        assertTrue(url, url.startsWith("https://pay.beta.example/newpay?") && url.contains("id=tpl-7"));
        // Reads the cookie for the pay page's parent domain, which proves it was copied there and
        // not only left on the auth domain.
        String cookie = CookieManager.getInstance().getCookie(".beta.example");
        assertTrue(cookie, cookie != null && cookie.contains("osudb_oar=oar-5") && cookie.contains("osudb_uid=u-5"));
    }
}
