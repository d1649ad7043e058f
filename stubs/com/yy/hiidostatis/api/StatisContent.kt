// Stand-in for the maker's Hiido analytics SDK (not served by any registry).
package com.yy.hiidostatis.api

/** Key/value content of one report. */
class StatisContent {
    private val values = LinkedHashMap<String, String?>()

    fun put(key: String, value: String?) {
        values[key] = value
    }

    fun put(key: String, value: Int) = put(key, value.toString())

    fun put(key: String, value: Long) = put(key, value.toString())

    fun get(key: String): String? = values[key]

    override fun toString(): String = values.toString()
}
