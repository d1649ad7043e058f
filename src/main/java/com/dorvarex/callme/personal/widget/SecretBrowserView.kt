/*
 * Shows one PhotoInfo either as a picture or as a video frame. setUrl stores the item and chooses
 * the path. Items with photo_type 1 go straight to GlideUtils. Any other type first has its frame
 * URL fetched asynchronously through PersonalUtils.fetchVideoFrame, and the callback loads that
 * URL into the same ImageView. Blurred items load through loadBlurred and hide the play button,
 * while unblurred videos show it. loadPhoto later reloads the stored URL without blur.
 */
package com.dorvarex.callme.personal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.ResourceIds.Id2
import com.dorvarex.callme.personal.ResourceIds.Layout2
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.model.PhotoInfo
import com.dorvarex.callme.personal.utils.PersonalUtils

/**
 * The XML constructor delegates to the three-argument one, so each path inflates the layout once
 * and binds imageView and playButton before anything uses them.
 */
class SecretBrowserView : ConstraintLayout {
    companion object {
    }
    constructor(context: Context) : super(context) {
        View.inflate(context, Layout2.view_page_browser, this)
        imageView = findViewById(Id2.page_photo_iv)
        playButton = findViewById(Id2.page_paly_video_iv)
    }
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, Layout2.view_page_browser, this)
        imageView = findViewById(Id2.page_photo_iv)
        playButton = findViewById(Id2.page_paly_video_iv)
    }

    var imageView: ImageView
    var playButton: FrameLayout
    var secretPhotoBean : PhotoInfo? = null

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    fun setPlayVisibility(visibility: Int) {
        playButton.visibility = visibility
    }

    // A photo type of 1 is loaded directly; anything else goes through the video frame lookup
    private fun isPhoto(secretPhotoBean: PhotoInfo): Boolean {
        return secretPhotoBean.photo_type == 1
    }

    fun loadPhoto() {
        // Loads the stored URL unblurred, whatever isBlur or the type says. With no item set, the
        // URL passed is null.
        GlideUtils.loadWithProgress(imageView, secretPhotoBean?.url)
    }

    fun setUrl(secretPhotoBean: PhotoInfo) {
        this.secretPhotoBean = secretPhotoBean

        if (secretPhotoBean.isBlur) {
            if (isPhoto(secretPhotoBean)) {
                GlideUtils.loadBlurred(
                    imageView,
                    secretPhotoBean.url,
                    25,
                    10
                )
            } else {
                loadVideoFrame(secretPhotoBean)
            }
            // The play button is hidden for every blurred item, photo or video.
            setPlayVisibility(View.INVISIBLE)
        } else {
            if (isPhoto(secretPhotoBean)) {
                GlideUtils.loadWithProgress(imageView, secretPhotoBean.url)
                setPlayVisibility(View.INVISIBLE)
            } else {
                loadVideoFrame(secretPhotoBean)
                setPlayVisibility(View.VISIBLE)
            }
        }
    }

    private fun loadVideoFrame(photo: PhotoInfo) {
        // With a null url nothing is fetched, and the ImageView keeps whatever it showed before.
        photo.url?.let { url ->
            PersonalUtils.fetchVideoFrame(
                BasicConfig.instance.requireAppContext(),
                url,
                object : GetUrlCallback {
                    override fun getUrl(videoUrl: String) {
                        FrameworkLog.logInfo(
                            "SecretBrowserView", "frameUrl:$videoUrl"
                        )
                        // Blur is read from the photo captured when the fetch started, not from
                        // the secretPhotoBean field at callback time.
                        if (photo.isBlur) {
                            GlideUtils.loadBlurred(
                                imageView,
                                videoUrl,
                                25,
                                10
                            )
                        } else {
                            GlideUtils.loadWithProgress(imageView, videoUrl)
                        }
                    }
                })
        }
    }

    /**
     * The click listener goes only on playButton; taps on the image are not handled here.
     */
    fun setOnClikListioner(callback: OnClickListener) {
        playButton.setOnClickListener(callback)
    }
}
