package com.dorvarex.callme.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: the promotion countdown shows for 1800 s of every 2100 s since install, then hides for 300 s. */
@RunWith(RobolectricTestRunner.class)
public class DownTimeUtilsTest {
    private final boolean[] shown = new boolean[1];
    private final long[] time = {-1};

    private void installedSecondsAgo(long seconds) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - seconds * 1000;
    }

    private void start() {
        DownTimeUtils timer = new DownTimeUtils();
        timer.setCallback(new DownTimeUtils.IDownTimeCallback() {
            @Override
            public void showDownTime(boolean isShow, long t) {
                shown[0] = isShow;
                time[0] = t;
            }

            @Override
            public void onTick(boolean isShow, long secsUntilFinished) {
            }
        });
        timer.release();
    }

    @Test
    public void phaseFollowsTheTimeSinceInstall() {
        installedSecondsAgo(2100 + 100);
        start();
        assertTrue(shown[0]);
        assertEquals(100, time[0], 2);

        installedSecondsAgo(2000);
        start();
        assertFalse(shown[0]);
        assertEquals(200, time[0], 2);
    }
}
