/*
 * Creates a new Gson instance with default settings on each invocation, for use as a lazy
 * initializer.
 */
package com.im.hide.viewmodel

import com.google.gson.Gson

/**
 * gson的初始化
 */
object GsonInitializer : () -> Gson {
    override fun invoke(): Gson {
        return Gson()
    }
}
