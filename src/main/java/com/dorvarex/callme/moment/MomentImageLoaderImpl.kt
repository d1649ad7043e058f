/*
 * Gives the moment module a Glide request built on an empty URL with auto-resize, returned untyped
 * as Any, so the caller must cast it.
 */
package com.dorvarex.callme.moment

import android.content.Context
import com.duowan.momentmodule.api.IMomentImageLoader
import com.dorvarex.callme.framework.glide.GlideApp
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IMomentImageLoader::class)
class MomentImageLoaderImpl : IMomentImageLoader {
    override fun getRequestManagerResizeAuto(context: Context): Any {
        return GlideApp.with(context).load("").resizeAuto()
    }
}
