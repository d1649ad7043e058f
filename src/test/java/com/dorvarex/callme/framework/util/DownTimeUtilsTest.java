/*
 * Fakes the package's install time, launches the home screen and reads the countdown popup that
 * the home opens. The phase depends on the time since install, so the test moves the install time
 * instead of the clock.
 */
package com.dorvarex.callme.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvarex.callme.splash.SplashTest;
import com.dorvarex.hostclient.R;
import com.dorvarex.hostclient.home.UserHomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.service.backend.Backend;

/** The home's countdown float shows for 1800 s of every 2100 s since install, with the time left, then hides for 300 s. */
@RunWith(RobolectricTestRunner.class)
public class DownTimeUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Rewrites firstInstallTime in Robolectric's package info so that the install lies that many
     * seconds before the current wall-clock time.
     */
    private void installedSecondsAgo(long seconds) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - seconds * 1000;
    }

    @Test
    public void theHomeCountdownFloatFollowsTheTimeSinceInstall() {
        // 2100 + 1770 s is one full cycle plus 1770 s, which is 30 s before the 1800 s show phase
        // ends. So the float shows and reads under 30 s left.
        installedSecondsAgo(2100 + 1770);
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":7,\"nickname\":\"Guest\"}");
        Robolectric.buildActivity(UserHomeActivity.class, SplashTest.launch(UserHomeActivity.class)).setup();
        // One second of looper time lets the home open the popup and set its time text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // getLatestPopupWindow returns the last popup window the app showed.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        TextView time = window.getContentView().findViewById(R.id.home_countdown_time);
        assertTrue(window.isShowing());
        assertTrue(time.getText().toString().matches("00:00:[0-2]\\d")); // under 30 s of the show phase left
        installedSecondsAgo(2100 + 1801); // the clock moves on into the hidden phase
        // 2100 + 1801 s lands 1 s into the 300 s hidden phase. 30 s of looper time runs the
        // countdown's pending updates, which read the new phase.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.INVISIBLE, window.getContentView().getVisibility());
    }
}
