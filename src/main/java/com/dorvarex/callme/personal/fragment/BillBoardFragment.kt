/*
 * Lets the signed-in user see their current billboard and replace it with one of their public
 * album photos. onViewCreated loads the current billboard through IUserInfoService into the top
 * image view and sets up a three-column photo grid. A tap saves the tapped photo's url through the
 * same service and, on success, shows it in the top image. The grid is filled from the
 * activity-scoped PersonalViewModel's public album fetch, keeping photos only. photos and current
 * are shared between these callbacks.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.api.GetResourceCallback
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.bean.Resource
import com.selnovel.service.callback.IMessageCallback3
import androidx.lifecycle.ViewModelProviders
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.toast.ToastUtil

/**
 * Sets my billboard (the header image of my live room): shows the current one and my public album
 * photos; tapping a photo saves it as the billboard.
 */
class BillBoardFragment : BaseFragment() {

    companion object {
        fun newInstance() = BillBoardFragment()
    }

    /**
     * Backs the grid adapter directly and is refilled in place, so the adapter always sees the
     * same list object.
     */
    private val photos = mutableListOf<Resource>()
    /**
     * Top image view; both the initial load and each successful save draw into it, so it shows the
     * newest billboard.
     */
    private var current: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bill_board, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CommonTitleView>(R.id.title).setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.finish()
            }
        })
        current = view.findViewById(R.id.billboard_iv)
        val uid = UserIdUtils.getUserId()
        // When the service lookup yields null, the current billboard is not loaded.
        val service = ServiceAxis.getService(IUserInfoService::class.java)
        service?.getBillboard(uid, object : IMessageCallback3<String> {
            override fun onMessageSuccess(result: String?, code: Int, msg: String) {
                // A null or empty url leaves the image unchanged, and isAdded drops replies that
                // come after the fragment was removed.
                if (isAdded && !result.isNullOrEmpty()) GlideUtils.load(current, result)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {}
        })

        val adapter = PhotoAdapter(photos)
        adapter.setOnItemClickListener { _, _, position ->
            val url = photos.getOrNull(position)?.url ?: return@setOnItemClickListener
            showLoadingDialog()
            service?.saveBillboard(uid, url) { success ->
                if (!isAdded) return@saveBillboard
                dismissLoadingDialog()
                if (success) {
                    // Only on success does the top image switch to the tapped photo; on failure
                    // the previous image stays.
                    GlideUtils.load(current, url)
                    ToastUtil.showToast(R.string.billboard_saved)
                } else {
                    ToastUtil.showToast(R.string.billboard_save_failed)
                }
            }
        }
        view.findViewById<RecyclerView>(R.id.billboard_photos_rv).apply {
            layoutManager = GridLayoutManager(context, 3)
            this.adapter = adapter
        }
        // No album is fetched without an attached activity.
        val activity = activity ?: return
        // Fetches the signed-in user's public album (the final true) through the view model shared
        // with the activity.
        ViewModelProviders.of(activity).get(PersonalViewModel::class.java)
            .fetchAlbum(uid, object : GetResourceCallback {
                override fun getSuccess(list: List<Resource>) {
                    photos.clear()
                    // Keeps only type 1 entries, the photos: with entries of types 1, 2, 1 the
                    // grid shows two.
                    photos.addAll(list.filter { it.type == 1 })
                    adapter.notifyDataSetChanged()
                }

                // On failure the grid stays empty.
                override fun getFail(msg: String) {}
            }, true)
    }

    private class PhotoAdapter(list: MutableList<Resource>) :
        BaseQuickAdapter<Resource, BaseViewHolder>(R.layout.billboard_photo_item, list) {
        /**
         * item is nullable here, so a null item's url is passed on as null.
         */
        override fun convert(helper: BaseViewHolder, item: Resource?) {
            GlideUtils.load(helper.getView<ImageView>(R.id.billboard_photo_iv), item?.url)
        }
    }
}
