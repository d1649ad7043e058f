// Stand-in for the maker's Hiido analytics SDK (not served by any registry).
package com.yy.hiidostatis.defs.obj

class Property {
    private val values = LinkedHashMap<String, String>()

    fun putString(key: String, value: String) {
        values[key] = value
    }

    fun getString(key: String): String? = values[key]

    override fun toString(): String = values.toString()
}
