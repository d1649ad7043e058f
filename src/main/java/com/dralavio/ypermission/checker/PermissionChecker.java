/*
 * Works out which requested permissions are actually unusable on API 21–22 or on a device matched
 * by ModelWhitelist. On every other device both public methods report nothing denied. For each
 * permission, isSkippable either runs a dedicated probe or treats the permission as usable without
 * one. Each permission that is not skippable becomes a PermissionResult, marked isAlwaysDenied
 * when it was requested before and no rationale would be shown. checkPermissions does this on the
 * calling thread, while requestPermissions probes on a shared background HandlerThread and
 * delivers the outcome on the UI thread.
 */
package com.dralavio.ypermission.checker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.app.ActivityCompat;

import com.dralavio.ypermission.PermissionManager;
import com.dralavio.ypermission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public final class PermissionChecker {
    /**
     * Started once in the static block below, before any Handler can be built on its looper, and
     * shared by every requestPermissions call.
     */
    private static final HandlerThread workerThread =
            new HandlerThread("LowMobileChecker");

    static {
        workerThread.start();
    }

    /**
     * An empty list means either that every probe passed or that the device is outside the checked
     * range: below API 21, or API 23+ without a whitelist match.
     */
    public static List<PermissionManager.PermissionResult> checkPermissions(@NonNull final Activity activity, @NonNull @Size(min = 1) String[] permissions) {
        List<PermissionManager.PermissionResult> denied = new ArrayList<>();
        // Example: API 22 always probes, while API 26 probes only when isSpecialDevice returns
        // true, such as with forceCheck set or a matching list entry.
        if ((Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) || isSpecialDevice()) {
            for (String permission : permissions) {
                if (!isSkippable(activity, permission)) {
                    PermissionManager.PermissionResult result = new PermissionManager.PermissionResult();
                    result.permission = permission;
                    // ActivityCompat reports no rationale below API 23, so on API 21–22 the flag
                    // here depends only on whether the permission was requested before.
                    if (!PermissionUtils.isFirstRequest(activity, permission)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        result.isAlwaysDenied = true;
                    }
                    denied.add(result);
                }
            }
        }
        return denied;
    }

    /**
     * The callback fires once: at once with onPermissionGranted on ordinary devices, otherwise
     * later on the UI thread once probing ends.
     */
    public static void requestPermissions(@NonNull final Activity activity, @NonNull @Size(min = 1) final String[] permissions, @NonNull final PermissionManager.PermissionCallback callback) {
        final List<PermissionManager.PermissionResult> denied = new ArrayList<>();
        if ((Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) || isSpecialDevice()) {
            // Each call makes a new Handler, but all of them share one looper, so probes from
            // overlapping requests run one after another.
            new Handler(workerThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (String permission : permissions) {
                        if (!isSkippable(activity, permission)) {
                            PermissionManager.PermissionResult result = new PermissionManager.PermissionResult();
                            result.permission = permission;
                            // Below API 23 every failed probe is marked always-denied at once, and
                            // the first-request and rationale test is used only from API 23 on;
                            // checkPermissions applies that test at every API level.
                            if (Build.VERSION.SDK_INT < 23) {
                                result.isAlwaysDenied = true;
                            } else if (!PermissionUtils.isFirstRequest(activity, permission)
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                                result.isAlwaysDenied = true;
                            }
                            denied.add(result);
                        }
                    }
                    // The denied list is filled on the worker thread and read only inside this
                    // posted runnable, on the activity's UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Empty means every requested permission either passed its probe or
                            // needed none.
                            if (denied.isEmpty()) {
                                callback.onPermissionGranted();
                            } else {
                                callback.onPermissionDenied(denied);
                            }
                        }
                    });
                }
            });
        } else {
            callback.onPermissionGranted();
        }
    }

    private static boolean isSpecialDevice() {
        // forceCheck counts only on API 23 and above; below that the brand and model rules decide.
        if (ModelWhitelist.forceCheck && Build.VERSION.SDK_INT >= 23) {
            return true;
        }

        String brand = Build.BRAND.toUpperCase();
        // Example: brand "oppo" becomes "OPPO", and only model "OPPO R9S" matches; an OPPO or VIVO
        // device of another model never reaches the custom list, which only the default branch
        // consults.
        switch (brand) {
            case "OPPO":
                return ModelWhitelist.OppoR9sChecker.matches();
            case "VIVO":
                return ModelWhitelist.VivoY66Checker.matches();
            default:
                return ModelWhitelist.ListedModelChecker.matches();
        }
    }

    // A probe that throws counts as denied
    private static boolean isSkippable(@NonNull Context context, @NonNull String permission) {
        try {
            // Returns the matching probe's own result. GET_ACCOUNTS, CALL_PHONE,
            // PROCESS_OUTGOING_CALLS, SEND_SMS, RECEIVE_SMS, RECEIVE_MMS, RECEIVE_WAP_PUSH and any
            // unlisted permission return true without a probe.
            switch (permission) {
                case Manifest.permission.READ_CALENDAR:
                    return ReadCalendarChecker.check(context);
                case Manifest.permission.WRITE_CALENDAR:
                    return WriteCalendarChecker.check(context);
                case Manifest.permission.CAMERA:
                    return CameraChecker.check(context);
                case Manifest.permission.READ_CONTACTS:
                    return ReadContactsChecker.check(context);
                case Manifest.permission.WRITE_CONTACTS:
                    return WriteContactsChecker.check(context);
                case Manifest.permission.GET_ACCOUNTS:
                    return true;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    return CoarseLocationChecker.check(context);
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    return FineLocationChecker.check(context);
                case Manifest.permission.RECORD_AUDIO:
                    return RecordAudioChecker.check();
                case Manifest.permission.READ_PHONE_STATE:
                    return PhoneStateChecker.check(context);
                case Manifest.permission.CALL_PHONE:
                    return true;
                case Manifest.permission.READ_CALL_LOG:
                    return ReadCallLogChecker.check(context);
                case Manifest.permission.WRITE_CALL_LOG:
                    return WriteCallLogChecker.check(context);
                case Manifest.permission.ADD_VOICEMAIL:
                    return VoicemailChecker.check(context);
                case Manifest.permission.USE_SIP:
                    return SipChecker.check(context);
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                    return true;
                case Manifest.permission.BODY_SENSORS:
                    return BodySensorsChecker.check(context);
                case Manifest.permission.SEND_SMS:
                    return true;
                case Manifest.permission.RECEIVE_MMS:
                    return true;
                case Manifest.permission.READ_SMS:
                    return ReadSmsChecker.check(context);
                case Manifest.permission.RECEIVE_WAP_PUSH:
                    return true;
                case Manifest.permission.RECEIVE_SMS:
                    return true;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    return ReadStorageChecker.check();
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    return WriteStorageChecker.check();
                default:
                    return true;
            }
        } catch (Throwable e) {
            return false;
        }
    }

}
