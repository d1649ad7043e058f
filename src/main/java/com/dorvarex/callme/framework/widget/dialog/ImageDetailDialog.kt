/*
 * Full-screen dialog fragment that shows one image whose URL comes from the "imageUrl" argument.
 * After the view exists, loadImage has Glide load the image into iv_image. When the image is
 * ready, a 50 ms delayed step hands the drawable to the PhotoView pv_image and shows it, and a
 * further 300 ms later iv_image is hidden. onDestroy sets isDestroyed, which both delayed steps
 * check before touching the view. A tap on the root, the photo or the image dismisses the dialog,
 * and dismiss only proceeds while the fragment is resumed and not already being removed.
 */
package com.dorvarex.callme.framework.widget.dialog

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorvarex.callme.framework.ResourceIds
import com.dorvarex.callme.framework.glide.GlideHelper
import com.dorvarex.callme.framework.util.ScreenUtil
import com.dorvarex.callme.framework.util.ViewSpacingUtils
import com.dorvarex.callme.framework.widget.photoview.PhotoView

class ImageDetailDialog : DialogFragment() {

    private val className: String = this.javaClass.name
    /**
     * Stays empty when there are no arguments or the key is absent.
     */
    private var imageUrl: String = ""

    /**
     * Readable from outside, but only onDestroy sets it.
     */
    var isDestroyed: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            ResourceIds.style.Dialog_Fullscreen
        )
        if (arguments != null) {
            imageUrl = arguments!!.getString(PARAM_IMAGES) ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The result of super is discarded; the layout is inflated below instead.
        super.onCreateView(inflater, container, savedInstanceState)
        val window = dialog?.window
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Immersive sticky mode keeps the system bars hidden until the user swipes, and
        // layout-stable keeps the content from resizing when they appear.
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        return inflater.inflate(ResourceIds.layout.dialog_image_detail, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadImage()
    }

    /**
     * Uses requireView throughout, so it must run only after onCreateView has returned a view;
     * onViewCreated guarantees that.
     */
    fun loadImage() {
        GlideHelper.with(this)
            .loadUrl(imageUrl)
            .applyDefaultOptions()
            .withListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to Glide's target, so iv_image keeps
                    // whatever Glide sets on failure.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // If the fragment's view is already gone, view is null and nothing is posted.
                    view?.findViewById<PhotoView>(ResourceIds.id.pv_image)?.postDelayed(object : Runnable {
                        override fun run() {
                            // Checked because this runs 50 ms later, possibly after onDestroy.
                            if (!isDestroyed) {
                                // Below Lollipop, the PhotoView is sized to the screen's short
                                // side by its long side and stretched with FIT_XY.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    ViewSpacingUtils.setSize(
                                        requireView().findViewById<PhotoView>(ResourceIds.id.pv_image),
                                        ScreenUtil.getShortSide(),
                                        ScreenUtil.getLongSide()
                                    )
                                    requireView().findViewById<PhotoView>(ResourceIds.id.pv_image).setScaleType(
                                        ImageView.ScaleType.FIT_XY
                                    )
                                }
                                requireView().findViewById<PhotoView>(ResourceIds.id.pv_image).setImageDrawable(resource)
                                requireView().findViewById<PhotoView>(ResourceIds.id.pv_image).setVisibility(View.VISIBLE)
                                // iv_image is hidden only 300 ms after the PhotoView is shown, so
                                // one of the two is always visible during the swap.
                                requireView().findViewById<ImageView>(ResourceIds.id.iv_image)
                                    .postDelayed(object : Runnable {
                                        override fun run() {
                                            if (!isDestroyed) {
                                                requireView().findViewById<ImageView>(ResourceIds.id.iv_image)
                                                    .setVisibility(View.GONE)
                                            }
                                        }
                                    }, 300)
                            }
                        }
                    }, 50)
                    // Returning false lets Glide also set the drawable on iv_image, which stays on
                    // screen until the hide step above.
                    return false
                }
            })
            .into(requireView().findViewById<ImageView>(ResourceIds.id.iv_image))
        requireView().findViewById<PhotoView>(ResourceIds.id.pv_image).reset()
        // All three views dismiss on tap, so a tap anywhere closes the dialog.
        requireView().findViewById<RelativeLayout>(ResourceIds.id.rl_root).setOnClickListener { dismiss() }
        requireView().findViewById<PhotoView>(ResourceIds.id.pv_image).setOnClickListener{ dismiss() }
        requireView().findViewById<ImageView>(ResourceIds.id.iv_image).setOnClickListener{ dismiss() }
    }

    override fun onDestroy() {
        // Set before super so that any runnable still pending finds the flag already true.
        isDestroyed = true
        super.onDestroy()
    }

    override fun dismiss() {
        // Later taps after dismissal has begun see isRemoving and do nothing, and calls made while
        // the fragment is not resumed are ignored.
        if (isResumed && !isRemoving) {
            super.dismiss()
        }
    }

    companion object {
        /**
         * Argument key read in onCreate for the image URL.
         */
        private const val PARAM_IMAGES = "imageUrl"
    }
}
