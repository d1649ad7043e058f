/*
 * Keeps one process-wide VibrateHelper that starts a repeating vibration pattern and stops it on
 * request.
 */
package com.dorvarex.live.utils

import android.annotation.SuppressLint
import android.content.Context.VIBRATOR_SERVICE
import android.os.Vibrator
import com.dorvarex.callme.framework.util.BasicConfig

class VibrateHelper {


    private var vibrator: Vibrator? = null

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: VibrateHelper? = null

        fun getInstance(): VibrateHelper {
            if (instance == null) {
                synchronized(VibrateHelper::class.java) {
                    if (instance == null) {
                        instance = VibrateHelper()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 开启震动
     */
    fun vibrate() {
        if (vibrator == null) {
            vibrator =
                BasicConfig.requireAppContext().getSystemService(VIBRATOR_SERVICE) as? Vibrator
        }
        // Pattern: wait 100ms, vibrate 300ms, pause 300ms, vibrate 300ms; repeat index 2 loops
        // from the pause until cancelVibrate.
        vibrator?.vibrate(longArrayOf(100, 300, 300, 300), 2)
    }

    /**
     * 停止震动
     */
    fun cancelVibrate() {
        if (vibrator != null) {
            vibrator?.cancel()
            // Clearing the field makes the next vibrate look up the system service again.
            vibrator = null
        }

    }
}
