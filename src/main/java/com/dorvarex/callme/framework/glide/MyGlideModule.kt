/*
 * Sets up Glide for the whole app. Every GlideUrl-to-InputStream load goes through
 * OkHttpResizeLoader, which uses the client from HttpClientProvider. Decoding defaults to RGB_565,
 * and the memory cache is an LRU sized by Glide's own calculator.
 */
package com.dorvarex.callme.framework.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.Excludes
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.dorvarex.callme.framework.http.HttpClientProvider
import java.io.InputStream

@GlideModule
@Excludes(OkHttpLibraryGlideModule::class, OkHttpGlideModule::class)
class MyGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // replace removes the existing GlideUrl loaders, so the resizing loader is the only one
        // for this model and data pair.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpResizeLoader.OkHttpLoaderFactory(HttpClientProvider.getClient()))
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)

        // RGB_565 uses 2 bytes per pixel instead of 4; as a preference, Glide may still decode
        // images with transparency in a format that keeps alpha.
        val decodeFormat: RequestOptions = RequestOptions().format(DecodeFormat.PREFER_RGB_565)

        val calculator: MemorySizeCalculator = MemorySizeCalculator.Builder(context).build()
        // This is the size Glide would pick by default, so the cache keeps the default capacity
        // under an explicit LruResourceCache.
        val defaultMemoryCacheSize: Int = calculator.getMemoryCacheSize()

        builder.setMemoryCache(LruResourceCache(defaultMemoryCacheSize.toLong()))

        builder.setDefaultRequestOptions(decodeFormat)
    }
}
