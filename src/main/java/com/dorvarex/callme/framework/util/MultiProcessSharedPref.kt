/*
 * Provides one process-wide object that acts as both SharedPreferences and its Editor. It forwards
 * every read, write and listener call to an MMKV instance. getInstance lazily creates the single
 * wrapper, and init must then be called with a context to open the MMKV store before any other
 * method is used. Write methods return MMKV's editor rather than this wrapper. Two extra methods
 * read and write raw byte arrays, which the SharedPreferences interface lacks.
 */
package com.dorvarex.callme.framework.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.tencent.mmkv.MMKV

class MultiProcessSharedPref : SharedPreferences, SharedPreferences.Editor {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: MultiProcessSharedPref? = null

        private val TAG: String = MultiProcessSharedPref::class.java.simpleName

        /**
         * 单例
         */
        fun getInstance(): MultiProcessSharedPref {
            // Double-checked locking: the unlocked read serves the common case. The second check
            // inside the lock stops two threads that both saw null from each building an instance.
            return instance ?: synchronized(MultiProcessSharedPref::class.java) {
                instance ?: MultiProcessSharedPref().also { instance = it }
            }
        }
    }

    /**
     * Set only by init; every override below throws UninitializedPropertyAccessException if init
     * has not yet run on this instance.
     */
    private lateinit var preferences: MMKV

    /**
     * Initialises the MMKV library with the context and opens the store under a fixed ID in
     * multi-process mode, so processes that open the same ID share data. Calling it again replaces
     * the store reference.
     */
    fun init(context: Context) {
        MMKV.initialize(context)
        preferences = MMKV.mmkvWithID("chatlive_mmkv_id", MMKV.MULTI_PROCESS_MODE)
    }

    override fun contains(key: String?): Boolean {
        return preferences.contains(key)
    }

    override fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        return preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }


    override fun getInt(key: String?, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    override fun getAll(): MutableMap<String, *> {
        return preferences.all
    }

    /**
     * Returns MMKV's editor, not this object, so edits chained from it go straight to the MMKV
     * store.
     */
    override fun edit(): SharedPreferences.Editor {
        return preferences.edit()
    }

    override fun getLong(key: String?, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    override fun getFloat(key: String?, defaultValue: Float): Float {
        return preferences.getFloat(key, defaultValue)
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return preferences.getStringSet(key, defValues)
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        return preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun getString(key: String?, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }

    /**
     * Like every Editor method here, this returns the MMKV result rather than this wrapper, so
     * chained calls continue on the MMKV store.
     */
    override fun clear(): SharedPreferences.Editor {
        return preferences.clear()
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
        return preferences.putLong(key, value)
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
        return preferences.putInt(key, value)
    }

    override fun remove(key: String?): SharedPreferences.Editor {
        return preferences.remove(key)
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
        return preferences.putBoolean(key, value)
    }

    override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
        return preferences.putStringSet(key, values)
    }

    override fun commit(): Boolean {
        return preferences.commit()
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
        return preferences.putFloat(key, value)
    }

    override fun apply() {
        preferences.apply()
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor {
        return preferences.putString(key, value)

    }

    /**
     * Byte arrays are outside the SharedPreferences interface, so this pair uses MMKV's own byte
     * methods, and defaultValue is what comes back for a key with no stored bytes.
     */
    fun getBytes(key: String?, defaultValue: ByteArray?): ByteArray? {
        return preferences.decodeBytes(key, defaultValue)
    }

    fun putBytes(key: String?, bytes: ByteArray?): SharedPreferences.Editor {
        return preferences.putBytes(key, bytes)
    }

}
