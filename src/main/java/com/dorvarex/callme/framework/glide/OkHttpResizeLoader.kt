/*
 * Builds Glide load data from a GlideUrl rewritten by ImageUrlResizer, fetched through OkHttp. The
 * target size comes from the memory options resize_width and resize_height when both are positive.
 * When both are 0 it comes from Glide's request size. Any other combination, or a non-positive
 * final size, falls back to the stock OkHttpUrlLoader with the URL unchanged. The factory gives
 * every loader one Call.Factory, either passed in or a lazily created shared OkHttpClient.
 */
package com.dorvarex.callme.framework.glide

import android.util.Log
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import okhttp3.Call
import okhttp3.OkHttpClient
import java.io.InputStream

/**
 * 使用okHttp作为glide的请求客户端
 */
class OkHttpResizeLoader(private val client: Call.Factory) : OkHttpUrlLoader(client) {

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        Log.i("MyOkHttpUrlLoader", "buildLoadData:$model")

        // Options look up values by key, so these match options set elsewhere under the same name;
        // when a key is unset, get returns the default -1, so the !! below does not throw.
        val resizeWidthOption: Option<Int> = Option.memory("resize_width", -1)
        val resizeHeightOption: Option<Int> = Option.memory("resize_height", -1)

        val resizeWidth: Int = options.get(resizeWidthOption)!!
        val resizeHeight: Int = options.get(resizeHeightOption)!!
        Log.i("MyOkHttpUrlLoader", "resizeWidth:$resizeWidth,resizeHeight:$resizeHeight")

        val oldStringUrl: String = model.toStringUrl()
        var newStringUrl: String?
        var newWidth: Int
        var newHeight: Int

        // Both 0 means "use Glide's size": a 300x200 request resizes the URL to 300x200.
        if (resizeWidth == 0 && resizeHeight == 0) {
            newWidth = width
            newHeight = height
        } else {
            // Unset options (-1) or a mix such as 100 and 0 land here and keep the original URL.
            if (resizeWidth <= 0 || resizeHeight <= 0) {
                return super.buildLoadData(model, width, height, options)
            }
            newWidth = resizeWidth
            newHeight = resizeHeight
        }
        // Glide's request size can be non-positive, for example when the original size is
        // requested, and then no resizing is done.
        if (newWidth <= 0 || newHeight <= 0) {
            return super.buildLoadData(model, width, height, options)
        }
        newStringUrl = ImageUrlResizer.resizeImageUrl(oldStringUrl, newWidth, newHeight)
        // The rewritten URL keeps the original request's headers.
        val newUrl = GlideUrl(newStringUrl, UrlHeaders(model))
        Log.i("MyOkHttpUrlLoader", "newUrl:$newStringUrl")
        // The load data is keyed by the rewritten URL, so each target size is cached separately.
        return ModelLoader.LoadData<InputStream>(newUrl, OkHttpStreamFetcher(client, newUrl))
    }

    /**
     * Returns the headers of the wrapped GlideUrl.
     */
    class UrlHeaders(private val url: GlideUrl) : Headers {
        override fun getHeaders(): MutableMap<String, String> {
            return url.headers
        }
    }

    /**
     * Factory for making [OkHttpResizeLoader] instances.
     */
    class OkHttpLoaderFactory(private val client: Call.Factory? = getOrCreateClient()) : ModelLoaderFactory<GlideUrl, InputStream> {

        override fun teardown() {
            // Do nothing, this instance doesn't own the client.
        }

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
            // The default client from getOrCreateClient is never null, so !! only fails if null is
            // passed in explicitly.
            return OkHttpResizeLoader(client!!)
        }

        companion object {
            @Volatile
            private var sSharedClient: Call.Factory? = null

            private fun getOrCreateClient(): Call.Factory? {
                if (sSharedClient == null) {
                    synchronized(OkHttpLoaderFactory::class.java) {
                        if (sSharedClient == null) {
                            sSharedClient = OkHttpClient()
                        }
                    }
                }
                return sSharedClient
            }
        }
    }
}
