/*
 * showSVGAGift builds the player view and queues the broadcast in SVGAGiftViewModel, whose
 * listener calls play for each event the queue releases. play decodes the chosen effect and starts
 * it. Every ending goes through done: a finished animation, a missing effect, a decode error or an
 * exception. done either frees the queue so it releases the next event, or releases the queue and
 * removes the view.
 */
package com.selnovel.live.gift.svgagift

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.selnovel.live.gift.util.GiftUtil
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import java.net.URL

/**
 * Full-screen gift animation player: puts an SVGAImageView (tagged with this object) into the
 * container and plays, one after another, the effect of each broadcast gift's amount level.
 * The player is removed when the queue runs empty.
 */
open class SVGAGiftBroadcastView {
    private val viewModel = SVGAGiftViewModel()
    private var imageView: SVGAImageView? = null
    private var container: ViewGroup? = null

    fun getViewModel(): SVGAGiftViewModel? = viewModel

    fun showSVGAGift(containerId: Int, activity: FragmentActivity, event: GiftBroadcastInfoEvent) {
        // If there is no view for containerId, nothing is queued and the broadcast is dropped.
        val parent = activity.findViewById<ViewGroup>(containerId) ?: return
        val view = SVGAImageView(activity)
        view.tag = this
        // One loop, so onFinished fires after a single play and moves the queue on.
        view.loops = 1
        view.callback = object : SVGACallback {
            override fun onPause() {}
            override fun onFinished() = done()
            override fun onRepeat() {}
            override fun onStep(frame: Int, percentage: Double) {}
        }
        // Index 0 puts the player behind the container's other children.
        parent.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        container = parent
        imageView = view
        // The listener is set before the event is queued, so a free queue plays this broadcast at
        // once.
        viewModel.setOnNextListener { play(activity, it) }
        viewModel.onGiftBroadcast(event)
    }

    private fun play(activity: FragmentActivity, event: GiftBroadcastInfoEvent) {
        val url = effectUrl(event)
        if (url.isNullOrEmpty()) {
            done()
            return
        }
        try {
            SVGAParser(activity).decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    imageView?.setVideoItem(videoItem)
                    imageView?.startAnimation()
                }

                override fun onError() = done()
            })
        } catch (e: Exception) {
            done()
        }
    }

    private fun effectUrl(event: GiftBroadcastInfoEvent): String? {
        val info = event.getmBroInfo() ?: return null
        val gift = info.giftInfo ?: return null
        val amount = GiftUtil.getPriceAmount(gift) * info.count
        // Picks the highest effect level that the amount reaches and that has a URL. With levels
        // 100, 500 and 1000, a price of 50 and a count of 12 give 600, so level 500 is played.
        return gift.effectList.filter { it.value <= amount && it.effectUrls.isNotEmpty() }
            .maxByOrNull { it.value }?.effectUrls
    }

    private fun done() {
        // setLoading(true) marks the player free and makes the queue hand over its next event,
        // which calls play again.
        if (viewModel.hasPending()) {
            viewModel.setLoading(true)
            return
        }
        viewModel.release()
        imageView?.let { container?.removeView(it) }
        imageView = null
    }
}

/** The player for gifts in a live room. */
class SVGAGiftLiveView : SVGAGiftBroadcastView()

/** The player for gifts in an IM chat. */
class SVGAGiftImView : SVGAGiftBroadcastView()
