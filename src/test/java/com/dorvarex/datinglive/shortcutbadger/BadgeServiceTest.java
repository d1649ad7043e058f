/*
 * Calls setBadgeCount with -3 and checks the last broadcast the application sent. Its action must
 * be BADGE_COUNT_UPDATE, its count extra must be clamped to 0, and its class-name extra must name
 * the activity from the package's launch intent.
 */
package com.dorvarex.datinglive.shortcutbadger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tv.athena.core.axis.ServiceAxis;

/** The unread count goes to the launcher's badge broadcast, never below zero. */
@RunWith(RobolectricTestRunner.class)
public class BadgeServiceTest {
    @Test
    public void countIsBroadcastForTheLauncherActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceAxis.getService(IBadgeService.class).setBadgeCount(app, -3);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        // The default of -1 tells a missing extra apart from 0. With -3 passed in, a result of 0
        // shows that negative counts are raised to zero.
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName(),
                badge.getStringExtra("badge_count_class_name"));
    }
}
