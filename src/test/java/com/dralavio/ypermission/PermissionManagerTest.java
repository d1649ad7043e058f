/*
 * Tests PermissionManager.requestPermissions with a needed and an optional list. When the
 * permission is already granted, the callback answers during the call itself. Otherwise the
 * request runs through a fragment tagged "ypermission_request", and the test calls its
 * onRequestPermissionsResult directly to play the user's answer. The callback writes each outcome
 * into outcome and the reported permissions into denied, and the assertions read both lists.
 */
package com.dralavio.ypermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Ask for permissions; needed ones decide, optional ones never deny. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * Holds callbacks in the order they arrive, so toString gives "[granted]" or "[denied]", and a
     * second callback would show as a second entry.
     */
    private final List<String> outcome = new ArrayList<>();
    /**
     * Only the results passed to onPermissionDenied; optional permissions must not appear here.
     */
    private final List<PermissionManager.PermissionResult> denied = new ArrayList<>();

    private final PermissionManager.PermissionCallback callback = new PermissionManager.PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            outcome.add("granted");
        }

        @Override
        public void onPermissionDenied(List<PermissionManager.PermissionResult> noPermissionsList) {
            outcome.add("denied");
            denied.addAll(noPermissionsList);
        }
    };

    @Test
    public void grantedPermissionCallsBackAtOnce() {
        // Granting it first means no dialog is needed, so "granted" must already be recorded when
        // requestPermissions returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionManager.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, new String[0], callback);
        assertEquals("[granted]", outcome.toString());
    }

    @Test
    public void refusedNeededPermissionIsReportedAndOptionalIsNot() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] needed = {Manifest.permission.CAMERA};
        String[] optional = {Manifest.permission.RECORD_AUDIO};
        PermissionManager.requestPermissions(activity, needed, optional, callback);
        // Needed permissions are requested first and optional ones after them, so RECORD_AUDIO
        // sits at index 1 of the requested array.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        PermissionManager.RequestFragment fragment = (PermissionManager.RequestFragment)
                activity.getSupportFragmentManager().findFragmentByTag("ypermission_request");
        // Both are refused; only CAMERA, the needed one, may come back in the denied list, and the
        // call still ends as "denied".
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("[denied]", outcome.toString());
        assertEquals(1, denied.size());
        assertEquals(Manifest.permission.CAMERA, denied.get(0).permission);
        // A refusal here is reported as always denied.
        assertTrue(denied.get(0).isAlwaysDenied);
        // After the answer the permission is no longer counted as a first request.
        assertFalse(PermissionUtils.isFirstRequest(activity, Manifest.permission.CAMERA));
    }
}
