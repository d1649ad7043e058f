/*
 * Checks which of the needed and optional permissions are not yet granted. When none are missing
 * it goes straight to PermissionChecker's probes on the needed ones. Otherwise it adds a headless
 * RequestFragment to the given fragment manager, which shows the system dialog, records each asked
 * permission through PermissionUtils and removes itself. It then either runs the same probes or
 * reports the needed permissions still refused. The fragment's fields are filled before it is
 * added, so they are in place when its onCreate runs.
 */
package com.dralavio.ypermission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dralavio.ypermission.checker.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests: asks the system for the permissions not yet granted (through a
 * headless fragment that receives the result), then runs the quirky-phone probes of
 * {@link PermissionChecker} on the needed ones. Optional permissions are asked for but never deny.
 */
public final class PermissionManager {
    /**
     * Tag of the headless fragment in the fragment manager.
     */
    private static final String TAG = "ypermission_request";

    public static class PermissionResult {
        public String permission;
        /**
         * Read from shouldShowRequestPermissionRationale just after the refusal; true when the
         * system would no longer explain the permission, which lets a caller tell a lasting
         * refusal from a plain one.
         */
        public boolean isAlwaysDenied;
    }

    public abstract static class PermissionCallback {
        public abstract void onPermissionGranted();

        /**
         * Does nothing unless overridden, so a caller that only overrides onPermissionGranted
         * hears nothing on a refusal.
         */
        public void onPermissionDenied(List<PermissionResult> noPermissionsList) {
        }
    }

    private PermissionManager() {
    }

    public static void requestPermission(@NonNull FragmentActivity activity, @NonNull String[] permissions, @NonNull PermissionCallback callback) {
        // No optional permissions; the headless fragment goes into the activity's own fragment
        // manager.
        requestPermissions(activity, permissions, new String[0], callback);
    }

    public static void requestPermission(@NonNull Fragment fragment, @NonNull String[] permissions, @NonNull PermissionCallback callback) {
        request(fragment, permissions, new String[0], callback);
    }

    /** A fragment asks through a headless child of its own: it may ask while the activity's fragments are being moved. */
    public static void request(@NonNull Fragment fragment, @NonNull String[] needed, @NonNull String[] optional, @NonNull PermissionCallback callback) {
        requestPermissions(fragment.requireActivity(), fragment.getChildFragmentManager(), needed, optional, callback);
    }

    public static void requestPermissions(@NonNull final FragmentActivity activity, @NonNull final String[] needed, @NonNull String[] optional, @NonNull final PermissionCallback callback) {
        requestPermissions(activity, activity.getSupportFragmentManager(), needed, optional, callback);
    }

    private static void requestPermissions(FragmentActivity activity, FragmentManager fm, String[] needed, String[] optional, PermissionCallback callback) {
        // Optional permissions join the check only so they are asked for in the same dialog; the
        // probes and the denial report look at needed alone.
        List<String> all = new ArrayList<>(Arrays.asList(needed));
        all.addAll(Arrays.asList(optional));
        List<String> missing = PermissionUtils.getDeniedPermissions(activity, all.toArray(new String[0]));
        if (missing.isEmpty()) {
            // Nothing to ask: the system dialog is skipped, but the needed permissions still go
            // through the probes, which may still deny.
            PermissionChecker.requestPermissions(activity, needed, callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // Set directly rather than through arguments, so a fragment recreated by the system comes
        // back with these null; onCreate then removes it.
        fragment.needed = needed;
        fragment.missing = missing.toArray(new String[0]);
        fragment.callback = callback;
        // commitNow runs onCreate, and so the request, before this method returns; allowing state
        // loss keeps it from throwing when the host has already saved its state.
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    /** Headless fragment: asks for the missing permissions and reports the needed ones still denied. */
    public static class RequestFragment extends Fragment {
        String[] needed;
        String[] missing;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // All missing ones, optional included, are asked for in one dialog under request code
            // 1; the code is not checked in the result.
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            FragmentActivity activity = requireActivity();
            List<String> neededList = Arrays.asList(needed);
            List<PermissionResult> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // Every permission shown in the dialog is marked as asked, granted or not, which
                // turns PermissionUtils.isFirstRequest false for it.
                PermissionUtils.markRequested(activity, permissions[i]);
                // A refused optional permission is skipped, so with only optionals refused the
                // denied list stays empty and the flow goes on to the probes.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && neededList.contains(permissions[i])) {
                    PermissionResult result = new PermissionResult();
                    result.permission = permissions[i];
                    result.isAlwaysDenied = !shouldShowRequestPermissionRationale(permissions[i]);
                    denied.add(result);
                }
            }
            // The fragment takes itself out before the callback runs; its job ends with this one
            // result.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                PermissionChecker.requestPermissions(activity, needed, callback);
            } else {
                callback.onPermissionDenied(denied);
            }
        }
    }
}
