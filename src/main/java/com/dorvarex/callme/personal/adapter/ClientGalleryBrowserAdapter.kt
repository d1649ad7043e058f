/*
 * Binds each Resource into a full-page gallery item. Viewable items load their image, and locked
 * ones load blurred behind an unlock prompt. Each bind publishes a PhotoLoadingEvent with true,
 * and the load listeners publish false when the image finishes or fails. A video without a
 * thumbnail first fetches a frame, stores it on the item and rebinds that row. Lock taps go to
 * clickListener. Play taps add a PlayVideoFragment into R.id.videoLayout through the given
 * fragmentManager.
 */
package com.dorvarex.callme.personal.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.glide.ImageUrlResizer
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.fragment.PlayVideoFragment
import com.dorvarex.callme.personal.model.PhotoLoadingEvent
import com.dorvarex.callme.personal.utils.PersonalUtils

class ClientGalleryBrowserAdapter (private val fragmentManager: FragmentManager) : BaseQuickAdapter<Resource, BaseViewHolder>(R.layout.client_view_page_browser) {
    private val TAG = "ClientGalleryBrowserAdapter"
    /**
     * The unlock prompt text depends on this count, so setting it rebinds every row.
     */
    var freeViewCount: Long = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var clickListener: ((Resource)->Unit)? = null
    var currentPosition: Int = 0
    /**
     * The target size handed to ImageUrlResizer. It stays 0 unless the owner assigns it.
     */
    var imageWidth: Int = 0
    var imageHeight: Int = 0

    override fun convert(helper: BaseViewHolder, item: Resource?) {
        convertItem(helper,item)
    }
    protected fun convertItem(helper: BaseViewHolder, item: Resource?) {
        val imageView: ImageView? = helper.getView(R.id.page_photo_iv)
        if (item != null) {

            // This starts the loading state before any request. The frame-fetch branch publishes
            // no end event itself; the rebind it triggers publishes true again and loads normally.
            RxBus.getDefault().publish(PhotoLoadingEvent(item.url,true))

            // Type 2 items are shown through their thumbnail rather than the raw url.
            val url = when (item.type) {
                2 -> item.thumbnailUrl
                else -> item.url
            }
            // A video without a thumbnail gets one fetched before it can be shown
            if (item.type == 2 && TextUtils.isEmpty(url)) {
                PersonalUtils.fetchVideoFrame(
                    BasicConfig.instance.requireAppContext(),
                    item.url,
                    object : GetUrlCallback {
                        override fun getUrl(videoUrl: String) {
                            FrameworkLog.logWarning(TAG, "ClientGalleryBrowserAdapter convert getUrl = $videoUrl")
                            item.thumbnailUrl = videoUrl
                            // By callback time the holder may be recycled or detached, which makes
                            // adapterPosition negative. The thumbnail is still kept on the item
                            // for the next bind.
                            if (helper.adapterPosition < 0 || helper.adapterPosition >= data.size) {
                                return
                            }

                            notifyItemChanged(helper.adapterPosition)
                        }

                    })
            } else {
                // Viewable items get both the resized URL and the raw URL. Locked items are only
                // ever loaded blurred.
                if (item.isCanView) {
                    GlideUtils.loadWithThumbnail(
                        imageView,
                        resolveUrl(url),
                        url,
                        R.drawable.default_coins,
                        0,
                        0,
                        PhotoLoadResultListener(item)
                    )
                } else {
                    GlideUtils.loadBlurredRoundedWithListener(
                        imageView,
                        url,
                        0,
                        25,
                        10,
                        0,
                        0,
                        LockedPhotoLoadResultListener(
                            item
                        )
                    )
                }
            }

            // The play button appears only for type 2 items that can be viewed.
            helper.setVisible(R.id.page_paly_video_iv, item.type == 2 && item.isCanView)
            helper.getView<ImageView>(R.id.page_paly_video_iv)
                .setOnClickListener(VideoPlayClickListener(item, this, item, helper, imageView))

            val lockTips = helper.getView<View>(R.id.lock_tips)
            if (!item.isCanView) {
                lockTips.visibility = View.VISIBLE
            } else {
                lockTips.visibility = View.GONE
            }

            helper.getView<View>(R.id.lock_click_view)
                .setOnClickListener(LockClickListener(item, this, item, helper, imageView))

            // Dating or Gp packages always use unlock_title. Otherwise a freeViewCount of 3 with a
            // type 1 item gives recharge_to_unlock formatted with text_photo, while 5 or more
            // gives click_to_unlock. Any type other than 1 is labelled as video.
            val text: String? = if (BasicConfig.instance.isDatingPackage() || BasicConfig.instance.isGpPackage()) {
                mContext?.getString(R.string.unlock_title)
            } else {
                mContext.getString(
                    if (freeViewCount < 5) {
                        R.string.recharge_to_unlock
                    } else {
                        R.string.click_to_unlock
                    }, if (item.type == 1) mContext.getText(R.string.text_photo) else mContext.getText(
                        R.string.text_video
                    )
                )
            }
            // The unlock group shows only for locked items on dating or Gp packages.
            if (!item.isCanView && (BasicConfig.instance.isDatingPackage() || BasicConfig.instance.isGpPackage())) {
                val unlockGroup = helper.getView<View>(R.id.unlock_group)
                unlockGroup.visibility = View.VISIBLE
            } else {
                val unlockGroup = helper.getView<View>(R.id.unlock_group)
                unlockGroup.visibility = View.GONE
            }
            (helper.getView<View>(R.id.lock_tv) as TextView).text = text
        }
    }

    private fun resolveUrl(url: String): String{
        return ImageUrlResizer.resizeImageUrl(url,imageWidth,imageHeight)!!
    }

    /**
     * Ends the loading state for a locked item whether the blurred load succeeds or fails. A
     * thumbnail success changes nothing.
     */
    class LockedPhotoLoadResultListener internal constructor(private val item: Resource) :
        GlideUtils.OnLoadResultListener {
        override fun onSuccess() {
            RxBus.getDefault().publish(PhotoLoadingEvent(item.url,false))
        }

        override fun onFailed() {
            RxBus.getDefault().publish(PhotoLoadingEvent(item.url,false))
        }

        override fun onThunmbSuccess() {
        }
    }

    /**
     * Ends the loading state for a viewable item once the full load resolves either way. Thumbnail
     * success leaves it running.
     */
    class PhotoLoadResultListener internal constructor(private val item: Resource) :
        GlideUtils.OnLoadResultListener {
        override fun onSuccess() {
            RxBus.getDefault().publish(PhotoLoadingEvent(item.url,false))
        }

        override fun onFailed() {
            RxBus.getDefault().publish(PhotoLoadingEvent(item.url,false))
        }

        override fun onThunmbSuccess() {
        }
    }

    /**
     * Forwards the tapped Resource to the adapter's clickListener and does nothing when none is
     * set.
     */
    class LockClickListener internal constructor(private val item: Resource, private val adapter: ClientGalleryBrowserAdapter, private val itemCopy: Resource, private val holder: BaseViewHolder?, private val imageView: ImageView?) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.clickListener?.invoke(item)
        }

    }

    class VideoPlayClickListener internal constructor(private val item: Resource, private val adapter: ClientGalleryBrowserAdapter, private val itemCopy: Resource, private val holder: BaseViewHolder?, private val imageView: ImageView?)  : View.OnClickListener {
        /**
         * Ends the loading state and hides the play button while the player is shown. The
         * fragment's destroy listener makes the button visible again. The fragment is added, not
         * replaced, under the tag "PlayVideoFragment2".
         */
        override fun onClick(v: View) {
            RxBus.getDefault().publish(PhotoLoadingEvent(item.url,false))
            v.visibility = View.INVISIBLE
            adapter.fragmentManager.beginTransaction().add(R.id.videoLayout, PlayVideoFragment.newInstance(item.url, item.thumbnailUrl).apply {
                setDestroyListener {
                    v.visibility = View.VISIBLE
                }
            }, "PlayVideoFragment2").commit()

        }
    }
}
