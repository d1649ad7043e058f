/*
 * Holds one app-wide ObjectBox store; init must run before boxStore is read, since reading an
 * unset lateinit property throws.
 */
package com.dorvarex.callme.commonresource.util

import android.content.Context
import com.dorvarex.callme.commonresource.entity.MyObjectBox
import io.objectbox.BoxStore

class ObjectBoxManager {
    companion object {
        lateinit var boxStore: BoxStore
        @JvmStatic
        fun init(context: Context) {
            boxStore = MyObjectBox.builder().androidContext(context.applicationContext).name("CallMeObjectBox").build()
        }
    }
}
