package com.dorvarex.callme.framework.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 and 10: base screens close without a login unless they ask for none; any fragment as a screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    public static class HostedFragment extends Fragment {
    }

    public static class OpenScreen extends BaseActivity {
        @Override
        public boolean requiresLogin() {
            return true;
        }
    }

    @After
    public void tearDown() {
        BaseActivity.Companion.setScreenshotAllowed(true);
    }

    @Test
    public void fragmentIsShownFullScreenAndClosedWithoutLogin() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WrapFragmentActivity.startFragmentByClass(caller, HostedFragment.class);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(WrapFragmentActivity.class.getName(), started.getComponent().getClassName());

        WrapFragmentActivity screen = Robolectric.buildActivity(WrapFragmentActivity.class, started).create().get();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HostedFragment);
        assertTrue("no login: the screen closes", screen.isFinishing());
    }

    @Test
    public void screenWithoutLoginGateStaysAndIsSecuredWhenScreenshotsAreBarred() {
        BaseActivity.Companion.setScreenshotAllowed(false);
        OpenScreen screen = Robolectric.buildActivity(OpenScreen.class).setup().get();
        assertFalse(screen.isFinishing());
        int flags = screen.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }
}
