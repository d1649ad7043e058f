/*
 * Returns an image request manager typed only as Any, so callers must cast it.
 */
package com.duowan.momentmodule.api

import android.content.Context

interface IMomentImageLoader {

    fun getRequestManagerResizeAuto(context: Context): Any
}
