package com.dorvarex.callme.framework.glide

import com.bumptech.glide.annotation.GlideExtension
import com.bumptech.glide.annotation.GlideOption
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.BaseRequestOptions

/**
 * The app's request options: resizeAuto asks OkHttpResizeLoader for an image sized to the target
 * (the url rewritten by ImageUrlResizer); applyDefaultOptions is that plus caching of every size.
 */
@GlideExtension
object MyGlideExtension {
    private val RESIZE_WIDTH: Option<Int> = Option.memory("resize_width", -1)
    private val RESIZE_HEIGHT: Option<Int> = Option.memory("resize_height", -1)

    @GlideOption
    @JvmStatic
    fun resizeAuto(options: BaseRequestOptions<*>): BaseRequestOptions<*> =
        options.set(RESIZE_WIDTH, 0).set(RESIZE_HEIGHT, 0)

    @GlideOption
    @JvmStatic
    fun applyDefaultOptions(options: BaseRequestOptions<*>): BaseRequestOptions<*> =
        resizeAuto(options.diskCacheStrategy(DiskCacheStrategy.ALL))
}
