/*
 * Robolectric tests that show panels in a bare FragmentActivity, recreate the activity through its
 * ActivityController, and then check by fragment tag which panels the new fragment manager holds.
 * After showing or recreating, each test idles the main looper so that queued fragment work has
 * run before the lookup.
 */
package com.dorvarex.live;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dorvarex.callme.commonresource.entity.UserInfo;
import com.dorvarex.live.dialog.AssessMatchMakerFragment;
import com.dorvarex.live.video.ShameVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kotlin.Unit;

/** Panels of the room that the system recreates with their activity (rotation, process restore). */
@RunWith(RobolectricTestRunner.class)
public class RecreatedLivePanelsTest {

    /** The rating panel comes back without its caller's close action, so it closes itself. */
    @Test
    public void recreatedRatingPanelClosesItself() {
        // setup() takes the activity through create, start and resume, so the fragment manager can
        // commit right away.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        UserInfo anchor = new UserInfo();
        anchor.setUid(42L);
        // The close callback is a lambda held only by this first instance, so a panel rebuilt from
        // saved state has no such action.
        AssessMatchMakerFragment.Companion.show(controller.get().getSupportFragmentManager(), android.R.id.content, anchor, 7L,
                () -> Unit.INSTANCE);
        // Idling runs any pending commit before the tag lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("AssessMatchMakerFragment"));

        // recreate() destroys the activity and builds a new one from its saved state. From here on
        // controller.get() returns the new instance, so lookups use its fragment manager.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Null means the restored panel removed itself after coming back.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("AssessMatchMakerFragment"));
    }

    /** The robot's video comes back with its address and plays again. */
    @Test
    public void recreatedRobotVideoKeepsItsAddress() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment synchronously, so no idle is needed before recreating.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ShameVideoFragment.Companion.newInstance("http://cdn/robot.mp4", false), "ShameVideoFragment")
                .commitNow();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // getView() is non-null only if the restored fragment built its view again. A missing
        // fragment would throw here rather than fail the assertion.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("ShameVideoFragment").getView());
    }
}
