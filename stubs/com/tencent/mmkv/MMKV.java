// Stand-in for com.tencent:mmkv (its native library cannot load here): keeps values in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Map;
import java.util.Set;

/**
 * A key-value store that is both the preferences and their editor, like MMKV: every put is
 * written at once. Each store id is one SharedPreferences file.
 */
public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static volatile Context appContext;

    private final SharedPreferences sp;

    private MMKV(SharedPreferences sp) {
        this.sp = sp;
    }

    /** Initialises the stores with the app context; returns their directory. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * The mode argument is ignored in this stub, and every id opens a private SharedPreferences
     * file, while MMKV's multi-process mode shares one store across processes.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        Context ctx = appContext;
        if (ctx == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return new MMKV(ctx.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default", SINGLE_PROCESS_MODE);
    }

    /**
     * Bytes are kept as Base64 text in this stub, so getString on the same key returns that text.
     */
    public Editor putBytes(String key, byte[] bytes) {
        return putString(key, bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP));
    }

    public byte[] decodeBytes(String key, byte[] defaultValue) {
        String s = sp.getString(key, null);
        return s == null ? defaultValue : Base64.decode(s, Base64.NO_WRAP);
    }

    /**
     * MMKV itself throws UnsupportedOperationException from getAll and from both listener methods,
     * whereas this stub answers them from SharedPreferences.
     */
    @Override public Map<String, ?> getAll() { return sp.getAll(); }
    @Override public String getString(String key, String defValue) { return sp.getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return sp.getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return sp.getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return sp.getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return sp.getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return sp.getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return sp.contains(key); }
    @Override public Editor edit() { return this; }

    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override public Editor putString(String key, String value) { sp.edit().putString(key, value).commit(); return this; }
    @Override public Editor putStringSet(String key, Set<String> values) { sp.edit().putStringSet(key, values).commit(); return this; }
    @Override public Editor putInt(String key, int value) { sp.edit().putInt(key, value).commit(); return this; }
    @Override public Editor putLong(String key, long value) { sp.edit().putLong(key, value).commit(); return this; }
    @Override public Editor putFloat(String key, float value) { sp.edit().putFloat(key, value).commit(); return this; }
    @Override public Editor putBoolean(String key, boolean value) { sp.edit().putBoolean(key, value).commit(); return this; }
    @Override public Editor remove(String key) { sp.edit().remove(key).commit(); return this; }
    @Override public Editor clear() { sp.edit().clear().commit(); return this; }

    /** Values are written at put time, so there is nothing left to write. */
    @Override public boolean commit() { return true; }

    @Override public void apply() { }
}
