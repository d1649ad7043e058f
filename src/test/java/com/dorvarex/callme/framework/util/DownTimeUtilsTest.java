package com.dorvarex.callme.framework.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 14: the promotion countdown runs in 35-minute cycles from install: 30 shown, 5 hidden. */
@RunWith(RobolectricTestRunner.class)
public class DownTimeUtilsTest {
    private final List<String> shown = new ArrayList<>();

    private void installedSecondsAgo(long seconds) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - seconds * 1000;
    }

    private final DownTimeUtils.IDownTimeCallback callback = new DownTimeUtils.IDownTimeCallback() {
        @Override
        public void showDownTime(boolean isShow, long time) {
            shown.add(isShow + ":" + time);
        }

        @Override
        public void onTick(boolean isShow, long secsUntilFinished) {
        }
    };

    @Test
    public void phaseAndElapsedTimeFollowTheInstallTime() {
        DownTimeUtils utils = new DownTimeUtils();
        installedSecondsAgo(2100L * 3 + 100);
        utils.setCallback(callback);
        installedSecondsAgo(2000);
        utils.restartTimer();
        utils.release();
        assertEquals("[true:100, false:200]", shown.toString());
    }
}
