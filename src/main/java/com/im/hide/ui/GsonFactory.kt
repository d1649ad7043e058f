/*
 * Function object that returns a new default Gson instance on every call.
 */
package com.im.hide.ui

import com.google.gson.Gson

internal object GsonFactory : () -> Gson {
    override fun invoke(): Gson {
        return Gson()
    }
}
