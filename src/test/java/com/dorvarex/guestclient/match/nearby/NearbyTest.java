/*
 * Covers NearByActivity under Robolectric. One test logs in with a credit from SignInServer, waits
 * for the bus login, scripts the user's region and the nearby list, and then checks the rows, the
 * distance text and that a tap opens the VIP page. The other recreates the activity and counts
 * NearByFragment instances. tearDown resets the backend between tests.
 */
package com.dorvarex.guestclient.match.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.guestclient.R;
import com.yy.platform.baseservice.SignInServer;
import com.selnovel.live.gift.page.VipActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import tv.athena.auth.api.AuthFacade;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** Nearby lists the anchors that the backend returns with their distance; a tap without VIP opens the VIP page. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void nearbyAnchorsAreShownAndVipGated() {
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":1,\"nickname\":\"me\"}");
        // Logs in as uid 1 with a credit issued by SignInServer.
        AuthFacade.creditLogin(1L, SignInServer.INSTANCE.creditOf(1L));
        // Idles up to 100 times 100 ms of looper time until the bus login completes, so the
        // activity below starts logged in.
        for (int i = 0; i < 100 && !ServiceAxis.getService(ILoginService.class).isBusLogin(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The user info carries a region and no VIP flag.
        Backend.reply("callme_user", "getUserInfo", "{\"uid\":1,\"nickname\":\"me\",\"region\":\"BR\"}");
        Backend.reply("callme_api", "nearByAnchor", "{\"list\":["
                + "{\"uid\":201,\"nickname\":\"Ann\",\"avatar\":\"a.jpg\",\"distance\":\"1.2km\"},"
                + "{\"uid\":202,\"nickname\":\"Bo\",\"avatar\":\"b.jpg\",\"distance\":\"3km\"}]}");

        NearByActivity activity = Robolectric.buildActivity(NearByActivity.class).setup().get();
        // The anchor rows are the children of anim2's first child.
        ViewGroup anchors = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.anim2)).getChildAt(0);
        // Rows come from an answer delivered asynchronously, so the looper is idled until both
        // rows exist or 100 rounds pass.
        for (int i = 0; i < 100 && anchors.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, anchors.getChildCount());
        ViewGroup first = (ViewGroup) anchors.getChildAt(0);
        // A row's second child shows the distance string exactly as the backend sent it.
        assertEquals("1.2km", ((TextView) first.getChildAt(1)).getText().toString());

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Because the user is not VIP, a tap on an anchor opens VipActivity instead.
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A turned screen keeps one nearby page: the restored one, with no second added over it. */
    @Test
    public void aRecreatedScreenKeepsOneNearbyPage() {
        ActivityController<NearByActivity> screen = Robolectric.buildActivity(NearByActivity.class).setup();
        // recreate tears down the activity and builds it again from its saved state, as a screen
        // rotation does.
        screen.recreate();
        // Runs pending fragment transactions so that every fragment added after the restore is
        // present before counting.
        shadowOf(Looper.getMainLooper()).idle();
        int pages = 0;
        for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof NearByFragment) pages++;
        }
        // One page means the restored fragment was not joined by a newly added one.
        assertEquals(1, pages);
        // The activity is taken through its full lifecycle because setup() left it resumed.
        screen.pause().stop().destroy();
    }
}
