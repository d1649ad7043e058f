/*
 * Glide listener that scales a loaded level icon to 18dp height, stores it in LevelIconLoader's
 * cache on the main thread, and then runs the caller's callback.
 */
package com.dorvarex.callme.commonresource.levelicon

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.lang.ref.SoftReference

import tv.athena.util.common.SizeUtils

class LevelIconLoadListener(private val level: Int,
                            private val callback: () -> Unit) : RequestListener<Bitmap> {

    override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        return handleResourceReady(resource, model, target, dataSource, isFirstResource)
    }

    fun handleResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        if (resource != null) {

            // Ratio makes the scaled height equal SizeUtils.dp2px(18f), keeping aspect. E.g. target 54
            // and height 108 give 0.5.
            val ratio = SizeUtils.dp2px(18f) / resource.height.toFloat()
            // The width shrinks by the same ratio, so a 200x108 icon at ratio 0.5 becomes 100x54.
            val newBM = LevelIconLoader.scaleBitmap(resource, ratio)
            val publish = Runnable {
                LevelIconLoader.cache.put(level, SoftReference(newBM))
                callback()
            }
            // The cache write and callback run on the main thread, posted there when Glide
            // delivers on another thread.
            if (Looper.myLooper() == Looper.getMainLooper()) publish.run() else Handler(Looper.getMainLooper()).post(publish)
        }
        // Returning true tells Glide the result is handled, so the target is not notified; a null
        // bitmap is dropped without any callback.
        return true
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        // On failure nothing is cached and the callback does not run.
        return true
    }
}
