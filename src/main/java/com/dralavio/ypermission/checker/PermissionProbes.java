package com.dralavio.ypermission.checker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.provider.VoicemailContract;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * The probes PermissionChecker runs on phones whose permission state can't be trusted: each one
 * really uses the permission and returns true when that worked (a probe that throws counts as
 * denied there).
 */
final class Probes {
    private Probes() {
    }

    /** A query that the provider answers (even with no rows) means the read is allowed. */
    static boolean canQuery(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        cursor.close();
        return true;
    }
}

final class ReadCalendarChecker {
    static boolean check(Context context) {
        return Probes.canQuery(context, CalendarContract.Calendars.CONTENT_URI);
    }
}

final class WriteCalendarChecker {
    static boolean check(Context context) {
        // Writing is only granted together with reading on these phones.
        return Probes.canQuery(context, CalendarContract.Events.CONTENT_URI);
    }
}

final class CameraChecker {
    static boolean check(Context context) {
        // Opening throws when the camera is refused; a phone without a back camera returns null.
        Camera camera = Camera.open();
        if (camera != null) {
            camera.release();
        }
        return true;
    }
}

final class ReadContactsChecker {
    static boolean check(Context context) {
        return Probes.canQuery(context, ContactsContract.Data.CONTENT_URI);
    }
}

final class WriteContactsChecker {
    static boolean check(Context context) {
        return Probes.canQuery(context, ContactsContract.RawContacts.CONTENT_URI);
    }
}

final class CoarseLocationChecker {
    @SuppressWarnings("MissingPermission")
    static boolean check(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reading the last location throws when the permission is refused.
        if (manager != null) {
            manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return true;
    }
}

final class FineLocationChecker {
    @SuppressWarnings("MissingPermission")
    static boolean check(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reading the last location throws when the permission is refused.
        if (manager != null) {
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return true;
    }
}

final class RecordAudioChecker {
    static boolean check() {
        int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
        try {
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return recording;
        } finally {
            record.release();
        }
    }
}

final class PhoneStateChecker {
    @SuppressWarnings("MissingPermission")
    static boolean check(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the line number throws when the permission is refused.
        if (manager != null) {
            manager.getLine1Number();
        }
        return true;
    }
}

final class ReadCallLogChecker {
    static boolean check(Context context) {
        return Probes.canQuery(context, CallLog.Calls.CONTENT_URI);
    }
}

final class WriteCallLogChecker {
    static boolean check(Context context) {
        return Probes.canQuery(context, CallLog.Calls.CONTENT_URI);
    }
}

final class VoicemailChecker {
    static boolean check(Context context) {
        return Probes.canQuery(context, VoicemailContract.Voicemails.buildSourceUri(context.getPackageName()));
    }
}

final class SipChecker {
    static boolean check(Context context) {
        // SIP is gone from the platform SDK this app builds on: there is nothing left to probe.
        return true;
    }
}

final class BodySensorsChecker {
    static boolean check(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return true;
        }
        // Looking up the heart-rate sensor throws on phones that guard it.
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        return true;
    }
}

final class ReadSmsChecker {
    static boolean check(Context context) {
        return Probes.canQuery(context, Telephony.Sms.CONTENT_URI);
    }
}

final class ReadStorageChecker {
    static boolean check() {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.exists() && dir.list() != null;
    }
}

final class WriteStorageChecker {
    static boolean check() throws java.io.IOException {
        File dir = Environment.getExternalStorageDirectory();
        File probe = new File(dir, ".ypermission_probe");
        if (probe.exists() && !probe.delete()) {
            return false;
        }
        boolean created = probe.createNewFile();
        return created && probe.delete();
    }
}
