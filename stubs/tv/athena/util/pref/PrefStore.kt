// Stand-in for the maker's tv.athena.util pref SDK (not served by any registry).
package tv.athena.util.pref

import android.content.Context
import android.content.SharedPreferences
import tv.athena.util.AppInfo

/**
 * The common settings file of the app (SharedPreferences "athena_common_pref"), null until
 * AppInfo has the application context.
 */
class PrefStore private constructor(private val sp: SharedPreferences) {
    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    @JvmOverloads fun getString(key: String, def: String? = ""): String? = sp.getString(key, def)
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()
    fun getInt(key: String, def: Int): Int = sp.getInt(key, def)
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    companion object {
        @Volatile private var store: PrefStore? = null

        @JvmStatic fun getInstance(): PrefStore? {
            store?.let { return it }
            val ctx = AppInfo.appContext ?: return null
            return synchronized(this) {
                store ?: PrefStore(ctx.getSharedPreferences("athena_common_pref", Context.MODE_PRIVATE)).also { store = it }
            }
        }

        @JvmStatic fun instance(): PrefStore? = getInstance()
    }
}

/** Other spellings of [PrefStore.getInstance]. */
object CommonPref {
    @JvmStatic fun instance(): PrefStore? = PrefStore.getInstance()
}

object PreferenceHelper {
    @JvmStatic fun getInstance(): PrefStore? = PrefStore.getInstance()
}

object PrefStorage {
    @JvmStatic fun getInstance(): PrefStore? = PrefStore.getInstance()
}

object PrefManager {
    @JvmStatic fun instance(): PrefStore? = PrefStore.getInstance()
}

object PrefHelper {
    @JvmStatic fun getInstance(): PrefStore? = PrefStore.getInstance()
}
