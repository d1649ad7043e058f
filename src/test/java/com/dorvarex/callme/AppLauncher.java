package com.dorvarex.callme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import tv.athena.service.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app's launcher activity under Robolectric, prints the view tree and
 * saves a screenshot. Its name doesn't match surefire's default includes, so plain `mvn test`
 * skips it; run it with `mvn -q test -Prun` (or -Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String wanted = System.getProperty("launch.activity", "");
        Intent intent = wanted.isEmpty()
                ? ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())
                : new Intent().setClassName(ctx, wanted);
        if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Application: " + ctx.getClass().getName());
        if (wanted.isEmpty()) registerFreshInstallReplies();
        Activity activity = null;
        // Follows the app from screen to screen: each activity the last one starts is started in
        // turn, after the permissions it asked for are granted as a user would.
        for (; intent != null; intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) continue; // granted below
            if (intent.getComponent() == null) {
                // another app's screen (a view intent and the like): not this app's to start
                System.out.println("Not started: " + intent);
                continue;
            }
            Class<? extends Activity> next =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Launching:   " + next.getName());
            Activity started = Robolectric.buildActivity(next, intent).setup().get();
            grantRequestedPermissions(started);
            // a screen that closes as it opens (the user home with no one signed in) leaves the one before it shown
            if (started.isFinishing() && activity != null) continue;
            activity = started;
            cls = next;
        }
        View decor = activity.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        Screenshots.dump(decor, 0, sb);
        System.out.print(sb);
        System.out.println("Screenshot:  "
                + Screenshots.save(decor, "launch-" + cls.getSimpleName() + ".png").getAbsolutePath());
    }

    /**
     * The launcher's input, not the backend stand-in's: the replies the backend gives a fresh
     * install, a device bound to no account that the splash logs in as a guest.
     */
    private static void registerFreshInstallReplies() {
        Backend.reply("callme_ordinary_user", "isBindAccount", "{\"bind\":false}");
        Backend.reply("callme_common", "appStartUp", "{\"country\":\"US\",\"languageCountry\":\"US\"}");
        Backend.reply("callme_ordinary_user", "ordinaryLogin", "{\"uid\":1,\"nickname\":\"Guest\"}");
    }

    private static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
