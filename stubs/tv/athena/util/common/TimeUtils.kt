// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util.common

import java.util.Calendar

object TimeUtils {
    /** True when [time] (ms) falls on today's date. */
    @JvmStatic fun isInPeriod(time: Long): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }
}
