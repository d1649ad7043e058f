/*
 * Shows the current user's private album as a four-column grid and returns the picked item through
 * setResultAndFinish. Data flows from PersonalViewModel.privateResources into the resources field.
 * updatePhotoList then turns each Resource into an AnchorPhotoBean inside photoBeans, which
 * MyAdapter binds. fetchResources asks the view model to load the album on first setup and again
 * on each DeleteResourceMessage. When toggleStatus becomes true, a dialog opens
 * AnchorGalleryBrowserActivity with the current resources.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.AnchorGalleryBrowserActivity
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.model.AnchorPhotoBean
import com.dorvarex.callme.personal.model.Constants
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dralavo.imgselector.widget.GridItemDecoration
import tv.athena.annotation.MessageBinding
import tv.athena.util.common.SizeUtils
import tv.athena.util.toast.ToastUtil

class PrivateAlbumsFragment : BaseAlbumsFragment() {

    /**
     * Holds the last non-empty list delivered by privateResources and stays null until one
     * arrives; a later null or empty delivery clears it but does not set it back to null.
     */
    private var resources: MutableList<Resource>? = null

    private var adapter: MyAdapter? = null

    /**
     * This same list instance is handed to MyAdapter, so updatePhotoList refills it in place;
     * assigning a new list here would detach it from the adapter.
     */
    private val photoBeans = mutableListOf<AnchorPhotoBean>()

    companion object {
        fun create(): PrivateAlbumsFragment {
            return PrivateAlbumsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_albums_private, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is built before observeViewModel, so the first delivered list can already
        // notify it.
        adapter = MyAdapter(photoBeans)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridItemDecoration(SizeUtils.dp2px(1.0f)))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        requireView().findViewById<TextView>(R.id.empty_album_btn_tv).setText(R.string.send_from_local_album)
        requireView().findViewById<TextView>(R.id.empty_album_btn_tv).setOnClickListener {
            // Clicking the empty-state button only sets reportCount to 1 on the shared view model;
            // this fragment does not observe that value itself.
            viewModel?.reportCount?.value = 1
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        // With no activity, no observers are registered, yet showLoading and fetchResources still
        // run; fetchResources does nothing while viewModel is null.
        activity?.also {
            // The view model is scoped to the activity, so its LiveData is shared with other
            // fragments of that activity. Observers are tied to this fragment's view lifecycle.
            viewModel = ViewModelProviders.of(it)[PersonalViewModel::class.java].apply {
                privateResources.observe(viewLifecycleOwner, Observer { resources ->
                    hideLoading()
                    // Null and empty lists both take the else branch and show the empty layout.
                    if (resources != null && resources.isNotEmpty()) {
                        this@PrivateAlbumsFragment.resources = resources
                        // Views are looked up through the activity, so they may be null there; the
                        // safe calls skip them in that case.
                        it.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                        it.findViewById<View>(R.id.empty_album_layout)?.visibility = View.GONE
                    } else {
                        this@PrivateAlbumsFragment.resources?.clear()
                        it.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                        it.findViewById<View>(R.id.empty_album_layout)?.visibility = View.VISIBLE
                    }
                    // Runs in both branches, so the grid is rebuilt or emptied on every delivery.
                    updatePhotoList()
                })
                toggleStatus.observe(viewLifecycleOwner, Observer {
                    // Comparing with true also treats a null value as false.
                    if (it == true) {
                        showDeleteDialog()
                    }
                })
            }
        }
        // The loading indicator is hidden either by the privateResources observer on delivery or
        // by dealFail.
        showLoading()
        fetchResources()
    }

    private fun fetchResources() {
        // Only the failure path is handled here; a successful load reaches this fragment through
        // the privateResources observer.
        viewModel?.fetchAlbum(UserIdUtils.getUserId(), object : DealResourceCallback {
            override fun dealFail(msg: String) {
                hideLoading()
            }
        }, false)
    }

    private fun updatePhotoList() {
        LogHelper.logInfo("EditPageFragment", "initPhotoList")
        if (resources == null || resources.isNullOrEmpty()) {
            photoBeans.clear()
            adapter?.notifyDataSetChanged()
            return
        }
        photoBeans.clear()
        // count equals the number of beans added so far, so it is also the position of the current
        // bean in photoBeans.
        var count = 0
        for (res in resources!!) {
            // Show at most 15 items
            if (count >= Constants.MAX_PHOTO_AMOUNT) {
                break
            }
            val photoBean = AnchorPhotoBean().apply {
                photoType = 1
                // Only type 1 counts as an image; type 2 and any other value are flagged as video.
                isVideo = res.type != 1
                opStatus = res.opStatus
            }
            // Type 2 shows its thumbnail and keeps the video url as httpUrl; every other type uses
            // url for both fields.
            if (res.type == 2) {
                photoBean.photoUrl = res.thumbnailUrl
                photoBean.httpUrl = res.url
                photoBeans.add(photoBean)
                // Videos without a thumbnail get a frame fetched from the video url
                if (TextUtils.isEmpty(photoBean.photoUrl)) {
                    context?.also {
                        // count keeps changing as the loop goes on, so the position is captured
                        // now; a bean added when count is 2 later refreshes item 2.
                        val index = count
                        PersonalUtils.fetchVideoFrame(
                            it, stripQuery(res.url),
                            object : GetUrlCallback {
                                override fun getUrl(videoUrl: String) {
                                    // The bean is updated in place, so the adapter reads the new
                                    // frame url when that item rebinds.
                                    photoBean.photoUrl = videoUrl
                                    adapter?.notifyItemChanged(index)
                                }
                            })
                    }
                }
            } else {
                photoBean.photoUrl = res.url
                photoBean.httpUrl = res.url
                photoBeans.add(photoBean)
            }
            count++
        }
        adapter?.notifyDataSetChanged()
    }

    private fun showDeleteDialog() {
        val commonDialog = CommonDialog(context)
        val dialog = commonDialog.setTitle(getString(R.string.tips))
            .setMessage(getString(R.string.delete_private_album_tips))
            .setPositiveText(getString(R.string.albums_to_delete))
            .setHideNegative(false)
            .setBottomListener(object : CommonDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    commonDialog.dismiss()
                    // The list is copied into an ArrayList before the launch; an empty album opens
                    // nothing.
                    val list = ArrayList<Resource>()
                    for (resource in resources.orEmpty()) {
                        list.add(resource)
                    }
                    if (list.size > 0) {
                        AnchorGalleryBrowserActivity.startForResult(this@PrivateAlbumsFragment, list, UserIdUtils.getUserId(), 0,
                            false)
                    }
                }

                override fun onNegativeClick() {}
            })
        DialogUtils.showDialog(dialog)
    }

    /**
     * Each DeleteResourceMessage reloads the album without showing the loading indicator.
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(event: DeleteResourceMessage) {
        fetchResources()
    }

    /**
     * photoList is the fragment's photoBeans, so the adapter sees every in-place change made by
     * updatePhotoList.
     */
    inner class MyAdapter(private val photoList: List<AnchorPhotoBean>) : BaseQuickAdapter<AnchorPhotoBean, BaseViewHolder>(R.layout.list_item_albums,
        photoList) {

        override fun convert(helper: BaseViewHolder, item: AnchorPhotoBean?) {
            bindItem(helper, item)
        }

        protected fun bindItem(helper: BaseViewHolder, item: AnchorPhotoBean?) {
            GlideUtils.load(helper.getView<ImageView>(R.id.imgView), item?.photoUrl)
            helper.setVisible(R.id.videoView, item?.isVideo ?: false)
            helper.itemView.setOnClickListener {
                // Only opStatus 1 can be picked; the result type is 2 for video and 1 for image,
                // and a missing httpUrl shows a toast instead.
                if (item?.opStatus != null && item.opStatus == 1) {
                    if (item.httpUrl == null) {
                        ToastUtil.showToast(R.string.albums_not_already_tip)
                        return@setOnClickListener
                    }
                    this@PrivateAlbumsFragment.setResultAndFinish(item.httpUrl, if (item.isVideo) 2 else 1)
                } else {
                    ToastUtil.showToast(R.string.albums_not_send_tip)
                }
            }
            // opStatus 0 shows maskView1 and 2 shows maskView2; 1 or null shows neither.
            helper.setVisible(R.id.maskView1, item?.opStatus != null && item.opStatus == 0)
            helper.setVisible(R.id.maskView2, item?.opStatus != null && item.opStatus == 2)
        }
    }

    // Drops the query part of http(s) urls
    private fun stripQuery(url: String): String {
        if (isHttpUrl(url)) {
            val split = url.split("?")
            return if (split.size > 1) {
                split[0]
            } else url
        }
        return url
    }

    private fun isHttpUrl(url: String): Boolean {
        return url.startsWith("http") || url.startsWith("https")
    }
}
