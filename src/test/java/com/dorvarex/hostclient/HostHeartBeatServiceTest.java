/*
 * Checks when the anchor heartbeat starts. Logging switched on stands for the user build, while
 * logging off together with the "enable_heartbeat_anchor_switch" flag stands for an anchor. A
 * started heartbeat shows up in two ways: as new threads named "Timer-", counted by
 * heartbeatTimers, and as report requests to callme_anchor_heart, which waitFor polls in real
 * time. tearDown restores logging and resets the backend.
 */
package com.dorvarex.hostclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.util.MultiProcessSharedPref;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;
import tv.athena.service.backend.Request;

/** An anchor stays marked online by the heartbeat that login starts. */
@RunWith(RobolectricTestRunner.class)
public class HostHeartBeatServiceTest {
    @After
    public void tearDown() {
        // Logging is turned back on, so the next test begins in the user-build state.
        BasicConfig.INSTANCE.setLoggingEnabled(true);
        Backend.reset();
    }

    /**
     * Polls every 50 ms of wall-clock time until the condition holds or the deadline passes, and
     * returns silently on timeout, so the caller asserts afterwards.
     */
    private static void waitFor(long ms, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(50);
    }

    /**
     * java.util.Timer names its thread "Timer-" followed by a number, so a new heartbeat timer
     * raises this count.
     */
    private static long heartbeatTimers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void userBuildAndSwitchedOffAnchorStartNoHeartbeat() {
        // The count is taken as a baseline because other tests may have left timer threads
        // running.
        long before = heartbeatTimers();
        ServiceAxis.getService(IHostHeartBeatService.class).isStartHeartBeat(); // user build

        BasicConfig.INSTANCE.setLoggingEnabled(false);
        MultiProcessSharedPref.Companion.getInstance().edit().putBoolean("enable_heartbeat_anchor_switch", false).commit();
        ServiceAxis.getService(IHostHeartBeatService.class).isStartHeartBeat(); // switched off

        // An unchanged count means neither call started a timer.
        assertEquals(before, heartbeatTimers());
    }

    @Test
    public void anchorReportsForegroundStatusEverySetInterval() throws InterruptedException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The app's own process is listed as foreground, so the service finds the app in the
        // foreground when it reports.
        android.app.ActivityManager.RunningAppProcessInfo me = new android.app.ActivityManager.RunningAppProcessInfo();
        me.processName = app.getApplicationInfo().processName;
        me.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(me));
        Backend.reply("callme_anchor_heart", "report", "{}");
        BasicConfig.INSTANCE.setLoggingEnabled(false); // the anchor build
        // An interval of 1 lets at least two reports arrive within the 3-second wait.
        MultiProcessSharedPref.Companion.getInstance().edit().putBoolean("enable_heartbeat_anchor_switch", true)
                .putInt("anchor_heartbeat_interval_time", 1).commit();

        ServiceAxis.getService(IHostHeartBeatService.class).isStartHeartBeat();
        waitFor(3000, () -> Backend.requests("callme_anchor_heart", "report").size() >= 2);

        assertTrue(Backend.requests("callme_anchor_heart", "report").size() >= 2);
        Request first = Backend.requests("callme_anchor_heart", "report").get(0);
        // The first report's body is checked exactly, byte for byte, as JSON.
        assertEquals("{\"cs\":1}", first.getJson());
    }
}
