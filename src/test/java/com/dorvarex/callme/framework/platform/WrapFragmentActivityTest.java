/*
 * Starts WrapFragmentActivity through startFragmentByClass from a plain FragmentActivity and
 * captures the intent it fires. The screen is then built from that intent. The first test checks
 * that the fragment sits in the content container and that the screen finishes with no user logged
 * in. The second test recreates the screen and counts the fragment instances.
 */
package com.dorvarex.callme.framework.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A fragment named by class is shown full screen in WrapFragmentActivity, and the
 * screen, a BaseActivity, closes itself while no user is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class WrapFragmentActivityTest {
    /**
     * Page is public, static and has the implicit no-argument constructor, so the fragment
     * framework can instantiate it by class name, including on recreation.
     */
    public static class Page extends Fragment {
    }

    @Test
    public void theNamedFragmentIsShownAndTheScreenClosesWithoutLogin() {
        Application app = RuntimeEnvironment.getApplication();
        androidx.fragment.app.FragmentActivity caller =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        WrapFragmentActivity.startFragmentByClass(caller, Page.class);
        // Robolectric records started activities instead of launching them. The intent is taken
        // here and replayed below.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(WrapFragmentActivity.class.getName(), started.getComponent().getClassName());

        WrapFragmentActivity activity = Robolectric.buildActivity(WrapFragmentActivity.class, started).setup().get();

        // The fragment is placed in android.R.id.content, the activity's root content view.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof Page);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecreatedScreenShowsTheFragmentOnce() {
        androidx.fragment.app.FragmentActivity caller =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        WrapFragmentActivity.startFragmentByClass(caller, Page.class);
        Intent started = shadowOf(caller).getNextStartedActivity();

        ActivityController<WrapFragmentActivity> controller =
                Robolectric.buildActivity(WrapFragmentActivity.class, started).setup();
        // recreate destroys and rebuilds the activity and restores fragments from saved state.
        // Adding the page again at that point would leave two instances.
        controller.recreate();

        // Only Page instances are counted, because other fragments may sit in the manager.
        int pages = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Page) {
                pages++;
            }
        }
        assertEquals(1, pages);
    }
}
