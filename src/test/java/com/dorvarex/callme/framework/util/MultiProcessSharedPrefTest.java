/*
 * Writes through MultiProcessSharedPref and reads back through a separate MMKV handle opened with
 * the same id in multi-process mode.
 */
package com.dorvarex.callme.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings written through the app's store are seen by every handle on the shared store id. */
@RunWith(RobolectricTestRunner.class)
public class MultiProcessSharedPrefTest {
    @Test
    public void valuesAreSharedThroughTheStoreIdAndRemovable() {
        MultiProcessSharedPref pref = MultiProcessSharedPref.Companion.getInstance();
        // The puts chain and apply stores them, so a second handle on the same id can read them.
        pref.putString("home_tab", "{\"a\":1}").putInt("count", 3).apply();

        MMKV other = MMKV.mmkvWithID("chatlive_mmkv_id", MMKV.MULTI_PROCESS_MODE);
        assertEquals("{\"a\":1}", other.getString("home_tab", null));
        assertEquals(3, other.getInt("count", 0));

        // After removal the key is gone from the shared store, and getString returns the caller's
        // default.
        pref.remove("home_tab").apply();
        assertFalse(other.contains("home_tab"));
        assertEquals("fallback", pref.getString("home_tab", "fallback"));
    }
}
