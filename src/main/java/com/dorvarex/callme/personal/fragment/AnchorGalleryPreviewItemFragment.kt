/*
 * Shows a single Resource, read from the fragment arguments, as a rounded cover image. Its type
 * decides between video and image handling, and its opStatus decides the review badge; the user
 * can also play a video inline or delete the resource. onViewCreated must assign the resource
 * before bindMedia and the click binders run, because all of them read it. Playback adds a
 * PlayVideoFragment as a child into videoLayout and shows the play icon again when that child
 * reports it was destroyed. Deletion goes through the activity-scoped PersonalViewModel; success
 * broadcasts a DeleteResourceMessage through ComponentRegistry, and failure shows the returned
 * message as a toast.
 */
package com.dorvarex.callme.personal.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.callback.IDeleteResourceCallback
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.utils.PersonalUtils

import tv.athena.core.sly.ComponentRegistry
import tv.athena.util.toast.ToastUtil
import tv.athena.util.common.SizeUtils

/**
 * Shows one gallery item: the cover, a play button for videos, a review badge and a delete action.
 * It must be built through newInstance, which puts the resource in its arguments.
 */
class AnchorGalleryPreviewItemFragment : BaseFragment() {
    private lateinit var mediaResource: Resource

    /**
     * 懒加载viewModel
     */
    private val viewModelDelegate = lazy {
        // The model comes from the activity's store, so other fragments of the same activity share
        // it. Because of activity!!, reading viewModel before the fragment is attached throws.
        ViewModelProviders.of(this.activity!!).get(PersonalViewModel::class.java)
    }

    private val viewModel: PersonalViewModel by viewModelDelegate


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.person_anchor_gallery_preview_item_fragmennt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mediaResource is lateinit, so it has to be set before the calls below read it. If the
        // argument is missing, !! throws here instead.
        mediaResource = requireArguments().getParcelable("media_resource")!!
        bindMedia()
        bindDeleteClick()
        initViews()
        initData()
    }

    private fun initData() {
    }

    private fun initViews() {
    }

    private fun bindMedia() {
        // Type 2 gets the video path: a play icon, and a cover taken from thumbnailUrl. Every
        // other type gets the image path, with url itself loaded as the cover and the play icon
        // hidden.
        when (mediaResource.type) {
            2 -> {
                view?.findViewById<ImageView>(R.id.playIconIv)?.visibility = View.VISIBLE
                if(TextUtils.isEmpty(mediaResource.thumbnailUrl)){
                    // With no thumbnail, a frame is pulled from the video url and loaded with
                    // plain GlideUtils.load, without the rounded border. If the fragment has no
                    // context, no cover is loaded at all.
                    context?.let {
                        PersonalUtils.fetchVideoFrame(it,mediaResource.url, object : GetUrlCallback {
                            override fun getUrl(videoUrl: String) {
                                GlideUtils.load(view?.findViewById(R.id.coverIv),videoUrl)
                            }
                        })
                    }
                }else {
                    GlideUtils.loadCircleWithBorder(view?.findViewById(R.id.coverIv), mediaResource.thumbnailUrl, R.drawable.default_coins, SizeUtils.dp2px(6f).toFloat(), Color.TRANSPARENT)
                }
                // Only the video branch binds a click on the cover, so image items do nothing when
                // tapped.
                bindPlayClick()
            }
            else -> {
                view?.findViewById<ImageView>(R.id.playIconIv)?.visibility = View.GONE
                GlideUtils.loadCircleWithBorder(view?.findViewById(R.id.coverIv), mediaResource.url, R.drawable.default_coins, SizeUtils.dp2px(6f).toFloat(), Color.TRANSPARENT)
            }
        }

        // opStatus 1 hides the badge and 2 shows the rejected style. Any other value, including 0,
        // falls to the under-review style.
        when(mediaResource.opStatus) {
            1 -> view?.findViewById<LinearLayout>(R.id.review_state_layout)?.visibility = View.GONE
            2 -> {
                view?.findViewById<LinearLayout>(R.id.review_state_layout)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.review_state_layout)?.background = activity?.getDrawable(R.drawable.bg_rect_coner_7dp_00ff5a5a_70ff5a5a)
                view?.findViewById<ImageView>(R.id.review_state_iv)?.setImageResource(R.drawable.icon_rejected)
                view?.findViewById<TextView>(R.id.review_state_tv)?.text = context?.getString(R.string.rejected)
            }
             else -> {
                 view?.findViewById<LinearLayout>(R.id.review_state_layout)?.visibility = View.VISIBLE
                 view?.findViewById<LinearLayout>(R.id.review_state_layout)?.background = activity?.getDrawable(R.drawable.bg_rect_coner_7dp_00000000_70000000)
                 view?.findViewById<ImageView>(R.id.review_state_iv)?.setImageResource(R.drawable.icon_under_review)
                 view?.findViewById<TextView>(R.id.review_state_tv)?.text = context?.getString(R.string.under_review)
            }
        }
    }

    private fun bindPlayClick() {
        view?.findViewById<ImageView>(R.id.coverIv)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The play icon is looked up once per click and captured, so the destroy listener
                // below restores that same view.
                val playIconView = view?.findViewById(R.id.playIconIv) as View?
                playIconView?.visibility = View.GONE

                // The player lives in videoLayout as a child of this fragment. Its destroy
                // listener is the only place the hidden play icon is shown again.
                childFragmentManager.beginTransaction().apply {
                    add(R.id.videoLayout,PlayVideoFragment.newInstance(mediaResource.url,mediaResource.thumbnailUrl).apply {
                        setDestroyListener {
                            playIconView?.visibility = View.VISIBLE
                        }
                    },"PlayVideoFragment2")
                }.commit()
            }
        })
    }

    private fun bindDeleteClick() {
        view?.findViewById<View>(R.id.deleteView)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                deleteResource()
            }

        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun deleteResource() {
        // Only category 1 yields isPublic = true. The flag is computed before the request so the
        // success message can carry it.
        val isPublic = if (mediaResource.category == 1) true else false
        // The loading indicator is shown before the request, and each callback branch hides it.
        showLoading()
        viewModel.deleteResource(mediaResource.id, object : IDeleteResourceCallback {
            override fun deleteSuccess() {
                hideLoading()
                // Sends the id and the public flag only. This fragment changes none of its own
                // views after a successful delete.
                ComponentRegistry.sendMessage(DeleteResourceMessage(mediaResource.id, isPublic))
            }

            override fun deleteFail(msg: String) {
                hideLoading()
                ToastUtil.showToast(msg)
            }

        })

    }

    companion object Factory {
        @JvmStatic
        fun newInstance(resource: Resource): AnchorGalleryPreviewItemFragment {
            val f = AnchorGalleryPreviewItemFragment()
            // Kept in arguments, so a fragment the system rebuilds gets its resource back.
            f.arguments = Bundle().apply { putParcelable("media_resource", resource) }
            return f
        }
    }
}
