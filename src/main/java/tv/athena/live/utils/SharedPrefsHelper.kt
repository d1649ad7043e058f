/*
 * Writes an int into the private athlive SharedPreferences file, using commit so the write
 * finishes synchronously on the calling thread.
 */
package tv.athena.live.utils

import android.content.Context

class SharedPrefsHelper {

    companion object {
        private var spName = "athlive"

        fun putIntValue(context: Context, key: String, value: Int) {
            val sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
            val editor = sp.edit()
            editor.putInt(key, value)
            editor.commit()
        }
    }
}
