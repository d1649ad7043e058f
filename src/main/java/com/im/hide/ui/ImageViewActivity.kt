/*
 * Shows one image or GIF full screen from the "imageUrl" extra. Glide loads it into a
 * PinchImageView that carries the "displayImage" shared-transition name. Tapping the image resets
 * the view and then finishes through the exit transition. A generic listener logs each load result
 * and hides the progress bar once a resource arrives.
 */
package com.im.hide.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dorvarex.callme.framework.glide.GlideHelper
import com.dorvarex.callme.framework.log.FrameworkLog
import com.im.hide.R
import com.im.hide.helper.PayListenerHolder
import com.im.hide.ui.view.PinchImageView

/**
 * 图片浏览页面
 */
class ImageViewActivity : AppCompatActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {

        // The window bar-colour setters exist only from API 21, so older devices skip this block
        // and keep their default bar colours.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.BLACK
            window.navigationBarColor = Color.BLACK
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)

        loadImage()

        findViewById<PinchImageView>(R.id.display_image).setOnClickListener {
            finishAfterTransition()
        }
    }

    /**
     * The tap handler calls this, so the pinch view is reset before the shared-element return
     * transition starts.
     */
    override fun finishAfterTransition() {
        findViewById<PinchImageView>(R.id.display_image).reset()
        super.finishAfterTransition()
    }

    private fun loadImage() {
        // With no extra, no request is made and the listener never runs, so the progress bar keeps
        // the visibility the layout gives it.
        intent?.getStringExtra("imageUrl")?.also {
            ViewCompat.setTransitionName(findViewById(R.id.display_image), "displayImage")
            // The suffix test is case-sensitive and sees the whole string: "a.gif" loads as a GIF,
            // but "a.GIF" or "a.gif?x=1" loads as a still bitmap.
            if (!it.endsWith(".gif")) {
                // Both branches apply the same bitmapTransform of PayListenerHolder and the same
                // listener; they differ only in asBitmap versus asGif.
                GlideHelper.with(findViewById<PinchImageView>(R.id.display_image))
                        .asBitmap()
                        .load(it)
                        .apply(RequestOptions.bitmapTransform(PayListenerHolder()))
                        .listener(progressListener())
                        .into(findViewById<PinchImageView>(R.id.display_image))
            } else {
                GlideHelper.with(findViewById<PinchImageView>(R.id.display_image))
                        .asGif()
                        .load(it)
                        .apply(RequestOptions.bitmapTransform(PayListenerHolder()))
                        .listener(progressListener())
                        .into(findViewById<PinchImageView>(R.id.display_image))
            }
        }
    }

    /** Logs the load, and hides the progress bar once the image or GIF is ready. */
    private fun <T> progressListener() = object : RequestListener<T> {
        override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<T>?,
                isFirstResource: Boolean
        ): Boolean {
            FrameworkLog.logWarning("ImageViewActivity", "onLoadFailed: $e")

            // Returning false leaves the failure to Glide's default handling; the progress bar is
            // not hidden on failure.
            return false
        }

        override fun onResourceReady(
                resource: T?,
                model: Any?,
                target: Target<T>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
        ): Boolean {
            FrameworkLog.logWarning("ImageViewActivity", "onResourceReady: resource = $resource")
            findViewById<ProgressBar>(R.id.display_iv_progress_bar).visibility = View.GONE
            // Returning false lets Glide still set the resource on the target after the progress
            // bar is hidden.
            return false
        }
    }
}
