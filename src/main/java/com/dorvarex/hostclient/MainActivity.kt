/*
 * Shows live rooms in a two-column grid fetched through RoomListViewModel, with pull-to-refresh, a
 * profile avatar button and an apply-connect dialog button. onCreate builds the views, subscribes
 * to the list and error LiveData and requests the first batch. It then asks for storage permission
 * and closes the screen if that is refused. A successful load or an error stops the refresh
 * spinner. A LoginSuccessEvent delivered by the Sly binder reloads the avatar.
 */
package com.dorvarex.hostclient

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.platform.BaseAdapter
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.hostclient.model.RoomListViewModel
import com.dorvarex.live.api.ILiveService
import com.dralavio.ypermission.PermissionManager
import com.yy.liveplatform.proto.nano.LpfLiveinfo
import kotlinx.android.synthetic.main.activity_room_list.*
import kotlinx.android.synthetic.main.item_room_list.view.*
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.service.api.ServiceFailResult

class MainActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned only in setupViews; every use goes through ?. so calls do nothing while it is
     * unset.
     */
    private var roomListViewModel: RoomListViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_room_list)
        setupViews()

        requestStoragePermission()
    }

    private fun setupViews() {
        // The view model is scoped to this activity, so the same instance returns after a
        // configuration change.
        roomListViewModel = ViewModelProviders.of(this).get(RoomListViewModel::class.java)
        rv_room_list.layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 2)
        val adapter = RoomListAdapter(this)
        rv_room_list.adapter = adapter

        swipe_refresh.setOnRefreshListener(this)

        // The observers are tied to this activity's lifecycle, so updates reach the handlers only
        // while it is active and stop when it is destroyed.
        roomListViewModel?.observeRoomList(this, Observer {
            handleRoomList(it)
        })
        roomListViewModel?.observeError(this, Observer{
            handleError(it)
        })
        // onRefresh sends the same arguments (0, 30), so a pull-to-refresh repeats this first
        // request rather than loading a further batch.
        roomListViewModel?.requestRoomList(0, 30)

        startlive.setOnClickListener {
            onStartLive()
        }

        user_header.setOnClickListener {
            ServiceAxis.getService(IMyPersonService::class.java)?.toMy(this)
        }

        applyConnect.setOnClickListener {
            ServiceAxis.getService(ILiveService::class.java)?.showApplyConnectDialog(
                supportFragmentManager,
                "applyConnectTAG"
            )
        }

        // The avatar loads here only if the user is already logged in; otherwise
        // onLoginSuccessEvent loads it later.
        refreshUserAvatar()
    }

    override fun onRefresh() {
        roomListViewModel?.requestRoomList(0, 30)
    }

    private fun handleRoomList(res: LpfLiveinfo.GetAllLivingLiveInfoResp?) {
        if (res != null) {
            for (liveInfo in res.liveInfos.indices) {
                KLog.info(TAG, "liveinfo ${res.liveInfos[liveInfo]}")
            }
            (rv_room_list.adapter as RoomListAdapter).replaceItems(res.liveInfos.toList())
            // A null response leaves both the list and the spinner unchanged.
            swipe_refresh.isRefreshing = false
        }
    }

    private fun handleError(error: ServiceFailResult?) {
        if (error != null) {
            // An error only stops the spinner and keeps whatever rooms are already shown.
            swipe_refresh.isRefreshing = false
        }
    }

    private fun requestStoragePermission() {
        PermissionManager.requestPermission(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            object : PermissionManager.PermissionCallback() {
                override fun onPermissionGranted() {
                    KLog.info(TAG, "hasPermission() has READ_EXTERNAL_STORAGE")
                }

                override fun onPermissionDenied(noPermissionsList: MutableList<PermissionManager.PermissionResult>) {
                    super.onPermissionDenied(noPermissionsList)
                    KLog.error(TAG, "noPermission()")
                    // Refusing storage permission closes this screen.
                    finish()
                }
            })
    }

    private fun refreshUserAvatar() {
        val loginServ = ServiceAxis.getService(ILoginService::class.java)
        // A missing login service, a user who is not logged in, a missing user-info service or
        // absent cached user info each skip the load and leave the current image.
        if (loginServ != null && loginServ.isBusLogin()) {
            val userCacheService = ServiceAxis.getService(IUserInfoService::class.java)
            if (userCacheService != null) {
                val userInfo = userCacheService.getMyUserInfo()
                if (userInfo != null) {
                    GlideUtils.loadWithPlaceholder(user_header, userInfo.avatar, R.drawable.default_img_avatar_bg)
                }
            }
        }
    }

    class RoomListAdapter(context: Context) : BaseAdapter<LpfLiveinfo.LiveInfo, RoomListAdapter.ViewHolder>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.item_room_list, parent, false)
            // context here is the one held by BaseAdapter and is passed to each holder.
            return ViewHolder(context, view)
        }


        class ViewHolder(private var context: Context, itemView: View) : BaseAdapter.BaseViewHolder<LpfLiveinfo.LiveInfo>(itemView) {

            /**
             * The child views are looked up once per holder and reused on every bind.
             */
            private val coverImage = itemView.iv_cover
            private val titleText = itemView.tv_live_room_title
            private val sidText = itemView.tv_sid
            private val uidText = itemView.tv_uid

            override fun bind(item: LpfLiveinfo.LiveInfo) {
                KLog.info(TAG, "bind item $item")
                coverImage.setOnClickListener {
                    val sid = item.channelLiveInfo.sid
                }


                // TextUtils.isEmpty also covers null. For example, uid 1001 with a blank title
                // shows "标题: 1001's LiveRoom".
                if (TextUtils.isEmpty(item.channelLiveInfo.title)) {
                    titleText.text = "标题: ${item.userInfo.uid}'s LiveRoom"
                } else {
                    titleText.text = "标题: ${item.channelLiveInfo.title}"
                }

                sidText.text = "频道号: ${item.channelLiveInfo.sid}"
                uidText.text = "房主: ${item.userInfo.uid}"

                // The cover falls back in order: uploaded cover URL, then the owner's avatar URL,
                // then the bundled default icon.
                if (!TextUtils.isEmpty(item.channelLiveInfo.uploadCoverUrl)) {
                    GlideUtils.load(coverImage, item.channelLiveInfo.uploadCoverUrl)
                } else if (!TextUtils.isEmpty(item.userInfo.avatarUrl)) {
                    GlideUtils.load(coverImage, item.userInfo.avatarUrl)
                } else {
                    GlideUtils.loadResource(coverImage, R.drawable.default_male_icon)
                }
            }
        }
    }

    @MessageBinding
    fun onLoginSuccessEvent(event: LoginSuccessEvent) {
        KLog.info(TAG, "onLoginSuccessEvent()")
        refreshUserAvatar()
    }


    private fun onStartLive() {
    }


    companion object {
        /**
         * The nested ViewHolder also logs under this tag, since companion constants are visible to
         * nested classes.
         */
        private const val TAG = "MainActivity"
    }
}
