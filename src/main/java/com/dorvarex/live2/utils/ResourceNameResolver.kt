package com.dorvarex.live2.utils

import android.content.Context

object ResourceNameResolver {
    /**
     * Returns the string resource with the given name; if there is none, returns the name itself,
     * with a "country_" prefix removed and the following letter capitalized.
     */
    fun resolveString(context: Context, name: String): String {
        val resId = context.resources.getIdentifier(name, "string", context.packageName)
        // getIdentifier returns 0 when no resource matches. An empty string resource is treated
        // the same as a missing one.
        val result = if (resId > 0) context.getString(resId) else ""
        if (result.length > 0) return result
        // At least two characters must follow the prefix. For example, "country_france" becomes
        // "France", while "country_x" is returned unchanged.
        return if (name.startsWith("country_") && name.length > "country_".length + 1) {
            "${name[8].uppercaseChar()}${name.substring(9)}"
        }else {
            name
        }
    }
}
