// Stand-in for the maker's tv.athena.util SDK (not served by any registry).
package tv.athena.util

import com.google.gson.Gson

/** JSON through Gson; null where the text does not parse. */
object JsonParser {
    private val gson = Gson()

    @JvmStatic fun <T> fromJson(json: String?, clazz: Class<T>): T? =
        if (json.isNullOrEmpty()) null else try { gson.fromJson(json, clazz) } catch (e: Exception) { null }

    @JvmStatic fun toJson(value: Any?): String = gson.toJson(value)
}

object JsonUtils {
    @JvmStatic fun <T> fromJson(json: String?, clazz: Class<T>): T? = JsonParser.fromJson(json, clazz)
    @JvmStatic fun toJson(value: Any?): String = JsonParser.toJson(value)
}
