/*
 * Starts SplashActivity from the app's launch intent and grants its phone-state request by calling
 * onRequestPermissionsResult directly. It then idles the main looper so the guest login and the
 * start-up report can run. The test checks the login state, the recorded appStartUp request, that
 * the splash finishes, and that the home intent opens UserHomeActivity with four tabs, where the
 * "matching" tab holds a MatchUserFragment. launch and started repeat this start-up path as static
 * helpers, so other tests can reach a given screen.
 */
package com.dorvarex.callme.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TabWidget;

import com.dorvarex.callme.login.ILoginService;
import com.dorvarex.guestclient.match.MatchUserFragment;
import com.dorvarex.hostclient.home.UserHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.service.backend.Backend;

/** The launcher's splash logs a fresh install in as a guest and opens the user home with its tab bar. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void aFreshInstallLogsInAsAGuestAndOpensTheUserHome() {
        // the guest login keeps its user in the local database
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        // The replies must be in place before setup, which runs onCreate through onResume, in case
        // the splash sends its calls during those steps.
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"US\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":7,\"nickname\":\"Guest\"}");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The whole array is compared, so asking for any extra permission at start-up fails here.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        // Granting in the shadow application keeps later permission checks in line with the result
        // passed next. Robolectric does not deliver that result itself, so the test calls the
        // callback with the recorded request code.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ServiceAxis.getService(ILoginService.class).isBusLogin());
        assertFalse(Backend.requests("callme_common", "appStartUp").isEmpty()); // the launch is reported
        assertTrue(splash.isFinishing());
        // Permission requests also appear as started intents with ACTION_REQUEST_PERMISSIONS, so
        // the loop skips them to reach the home screen's intent.
        Intent home = shadowOf(app).getNextStartedActivity();
        while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(home.getAction())) home = shadowOf(app).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());

        UserHomeActivity activity = Robolectric.buildActivity(UserHomeActivity.class, home).setup().get();
        assertFalse(activity.isFinishing());
        // The tab bar is reached through the framework tabs id, and the current tag is read from
        // the activity's tabHost field.
        assertEquals(4, activity.<TabWidget>findViewById(android.R.id.tabs).getTabCount());
        assertEquals("matching", activity.tabHost.getCurrentTabTag());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("matching") instanceof MatchUserFragment);
    }

    /** Starts the app from the launcher as a user does (granting the splash its permission); the screen of class next it opens. */
    public static Intent launch(Class<?> next) {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Unlike the test above, this helper does not check which permission was asked; it grants
        // whatever the last request held.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no started intent targets next.
        return started(next);
    }

    /** The next screen of class cls that the app started, or null. */
    public static Intent started(Class<?> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Intents without a component and intents for other classes are taken off the queue and
        // dropped, so later calls cannot see them. The loop ends on null once the queue is empty.
        while (next != null && (next.getComponent() == null || !cls.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }
}
