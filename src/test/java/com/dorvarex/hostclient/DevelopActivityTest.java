package com.dorvarex.hostclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The developer screen opens the main screen, and going live without permissions says so. */
@RunWith(RobolectricTestRunner.class)
public class DevelopActivityTest {

    @Test
    public void opensMainAndReportsMissingPermissions() {
        DevelopActivity activity = Robolectric.buildActivity(DevelopActivity.class).setup().get();

        activity.findViewById(R.id.goto_main).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.goto_live_as_owner).performClick();
        Fragment ask = activity.getSupportFragmentManager().findFragmentByTag("ypermission_request");
        assertNotNull(ask);
        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals("No Permission", ShadowToast.getTextOfLatestToast());
    }
}
