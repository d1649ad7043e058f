/*
 * Checks the prize-wheel flow under Robolectric, with the backend's replies scripted before each
 * step. Asking the host-client service whether the wheel should show puts a WheelDialog on the
 * activity, filled from the getPrizeWheelInfo reply. A press on its start view sends the draw
 * request and, after the spin, opens the result dialog. The second test shows that asking again
 * while a wheel is open leaves exactly one wheel, and that the launcher's static dismiss removes
 * it.
 */
package com.dorvarex.hostclient.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import com.dorvarex.hostclient.IHostClientService;
import com.dorvarex.hostclient.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** The prize wheel is shown with the backend's prizes and spins to the prize the backend draws. */
@RunWith(RobolectricTestRunner.class)
public class WheelDialogTest {
    private static final String PRIZES = "{\"showWheel\":1,\"prizeWheelId\":7,\"prizeCount\":1,\"shareCount\":0,\"prizes\":["
            + "{\"awardId\":1,\"awardName\":\"10 coins\",\"type\":\"none\"},"
            + "{\"awardId\":2,\"awardName\":\"VIP 3 days\",\"type\":\"vip\",\"extend\":{\"value\":\"3\"}}]}";

    /**
     * Resets the backend after each test so replies scripted here are not served to a later test.
     */
    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void wheelSpinsToTheDrawnPrizeAndOffersIt() throws Exception {
        // The draw request must carry this stored country code; it is checked as "country" after
        // the spin.
        MultiProcessSharedPref.Companion.getInstance().edit().putString("key_ip_country_code", "ID").commit();
        // Two prizes, wheel id 7 and one spin left (prizeCount 1). The draw below then lands on
        // awardId 2, the VIP prize, and leaves prizeCount 0.
        Backend.reply("callme_activity", "getPrizeWheelInfo", PRIZES);
        Backend.reply("callme_activity", "drawPrizeWheel", "{\"awardId\":2,\"prizeCount\":0,\"shareCount\":0,\"serialId\":\"s1\"}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // As the dialog dispatcher asks the service after login.
        List<Boolean> shown = new ArrayList<>();
        // The subscriber collects every boolean the service emits, so the assertion below also
        // proves only one value came.
        ServiceAxis.getService(IHostClientService.class).getWheelDialogShouldShow(activity, 2).subscribe(shown::add);
        // Runs the main-looper work queued by the fetch and by the dialog transaction, so the
        // wheel exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList(true), shown);
        WheelDialog wheel = (WheelDialog) activity.getSupportFragmentManager().findFragmentByTag("WheelDialog");
        // The wheel's first prize slot shows the VIP prize's name from the scripted list.
        assertEquals("VIP 3 days", ((TextView) wheel.requireView().findViewById(R.id.wheelText1)).getText().toString());

        View start = wheel.requireView().findViewById(R.id.startView); // a press and release on it
        // The start view is driven by a real down and up touch at (1,1) rather than performClick,
        // so a handler that reacts to touch events still fires.
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Gives the spin four seconds of main-looper time, so the draw reply arrives and the
        // result is shown before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        JSONObject draw = new JSONObject(Backend.lastRequest("callme_activity", "drawPrizeWheel").getJson());
        // Wheel id 7 comes from the info reply, so the draw is tied to the wheel that was shown.
        assertEquals(7, draw.getInt("prizeWheelId"));
        assertEquals("ID", draw.getString("country"));
        Fragment result = wheel.getChildFragmentManager().findFragmentByTag("WheelResultBaseDialog");
        // The drawn award is of type "vip", and its result dialog is opened in the wheel's own
        // child fragment manager.
        assertTrue(result instanceof WheelResultDialog3);
        // The spin counter now reads the draw reply's prizeCount of 0, not the info reply's 1.
        assertEquals("0", ((TextView) wheel.requireView().findViewById(R.id.turntableCountView)).getText().toString());
    }

    @Test
    public void aSecondWheelReplacesTheOneOnScreen() {
        MultiProcessSharedPref.Companion.getInstance().edit().putString("key_ip_country_code", "ID").commit();
        Backend.reply("callme_activity", "getPrizeWheelInfo", PRIZES);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // The dispatcher asks twice while the first wheel is still on screen.
        ServiceAxis.getService(IHostClientService.class).getWheelDialogShouldShow(activity, 2).subscribe();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment first = activity.getSupportFragmentManager().findFragmentByTag("WheelDialog");
        ServiceAxis.getService(IHostClientService.class).getWheelDialogShouldShow(activity, 2).subscribe();
        shadowOf(Looper.getMainLooper()).idle();

        // Counts WheelDialog instances rather than tags, so a second wheel stacked on the first
        // would fail here.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WheelDialog).count());
        // A different instance under the tag means the second request replaced the first wheel
        // instead of keeping it.
        assertNotSame(first, activity.getSupportFragmentManager().findFragmentByTag("WheelDialog"));
        WheelDialog.Launcher.dismiss(); // as the home does when a live room ends
        shadowOf(Looper.getMainLooper()).idle();
        // No wheel remains once the queued dismiss has run.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("WheelDialog"));
    }
}
