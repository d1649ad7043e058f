/*
 * Shows another user's profile page on top of the shared personal-page base class. It hides the
 * base views that only apply to the owner, binds the profile, album, skills, status, like and
 * limit data from the activity-scoped PersonalViewModel, and wires the actions for liking,
 * chatting, calling, reporting and blocking. Fetch calls on viewModel feed LiveData observers
 * registered in onPrepareData, and those observers write to the views. RxBus events and the free
 * coupon and block callbacks update fields and views directly. A one-minute interval started in
 * onStart and disposed in onStop keeps the online status fresh.
 */
package com.dorvarex.callme.personal.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.FreeCouponApi
import com.selnovel.live.gift.event.EmptyGiftMessage
import com.selnovel.live.gift.event.FreeCouponDataCallBack
import com.selnovel.live.gift.event.PaySecretSucEvent
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.util.setVisible
import com.dorvarex.callme.framework.widget.LinearLayoutSpacesItemDecoration
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.ClientGalleryBrowserActivity
import com.dorvarex.callme.personal.adapter.ViewPrivateGalleryAdapter
import com.dorvarex.callme.personal.api.BlockApi
import com.dorvarex.callme.personal.api.BlockStateCallback
import com.dorvarex.callme.personal.api.IInUserListService
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.impl.PersonalPageFlavorImpl
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dorvarex.live.dialog.IMenuLiveListener
import com.dorvarex.live.dialog.IReportLiveListener
import com.dorvarex.live.dialog.MenuDialog
import com.dorvarex.live.dialog.ReportDialog
import com.dorvarex.live2.api.IMultiLiveService
import com.im.api.IIMUI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import tv.athena.core.axis.ServiceAxis
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ImageMedia
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.shareTo
import tv.athena.util.NetworkUtils
import tv.athena.util.common.SizeUtils
import tv.athena.util.toast.ToastUtils
import java.util.concurrent.TimeUnit

class OtherHomePageFragment : PersonalBasePageFragment() {

    /**
     * Handle of the current status polling interval. It is replaced on each startPolling and
     * disposed in onStop.
     */
    private var intervalDisposable: Disposable? = null
    /**
     * Created on first use in showMenuDialogInternal and reused for later reports.
     */
    private var reportDialog: ReportDialog? = null
    /**
     * Mirrors the last whetherLikeUserData value and decides whether a tap on video_like_tv likes
     * or unlikes.
     */
    private var isLiked = false
    /**
     * Set from the block state query. When true, the report icon opens the MenuDialog instead of
     * the report dialog.
     */
    private var isBlacklisted = false
    /**
     * Created once in setupAdapters, together with its single block state query.
     */
    private var menuDialog: MenuDialog? = null
    /**
     * Whether the last free coupon callback reported free minutes. It is sent with the call event.
     */
    private var hasFreeCoupon = false

    /**
     * Read and cleared by startPolling, and never set back to true during this instance's life.
     */
    private var isFirstPoll = true

    companion object {
        /**
         * Stores the viewed user's id under key_uid and the from value under key_from.
         * onPrepareData reads key_uid for the anchor limit fetch, and readArguments copies
         * key_from into photoIndex.
         */
        fun newInstance(uid: Long, from: Int): OtherHomePageFragment {
            val fragment = OtherHomePageFragment()
            val bundle = Bundle().also {
                it.putLong("key_uid", uid)
                it.putInt("key_from", from)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun readArguments() {
        super.readArguments()
        arguments?.let {
            // Bundle.getInt gives 0 when key_from is absent, so photoIndex falls back to 0.
            photoIndex = it.getInt("key_from")
        }
    }

    override fun initViews() {
        super.initViews()
        // Switches the shared layout to the viewed-user variant: the other-user group and the
        // client private gallery become visible, while the edit icon and the owner's own gallery
        // section are hidden.
        view?.findViewById<Group>(R.id.group_other)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.personal_edit_iv)?.visibility = View.GONE
        view?.findViewById<ImageView>(R.id.anchor_report_iv)?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.clientViewPrivateGralleryCl)?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.anchorPrivateGralleryCl)?.visibility = View.GONE

        // The viewed user's info may not have arrived yet, and then isGiftEnabled returns false.
        // loadGifts repeats this hiding once the data is bound.
        if (isGiftEnabled()) {
            requireView().findViewById<ImageView>(R.id.anchor_report_iv).visibility = View.GONE
            requireView().findViewById<Group>(R.id.group_anchor_video_call).visibility = View.GONE
        } else if (photoIndex == 2) {
            requireView().findViewById<Group>(R.id.group_anchor_video_call).setVisible(false)
            requireView().findViewById<TextView>(R.id.make_coins_request_tip).setVisible(false)
            requireView().findViewById<LinearLayout>(R.id.video_call_btn_pricing).setVisible(false)
        }

        // Dating package builds never show the love group.
        if (BasicConfig.isDatingPackage) {
            view?.findViewById<Group>(R.id.group_anchor_love)?.visibility = View.GONE
        }
    }

    // True when both the current user and the viewed user are of type 2
    override fun isGiftEnabled(): Boolean {
        val myUserInfo = ServiceAxis.getService(IUserInfoService::class.java)?.getMyUserInfo()
        val type = myUserInfo?.type
        if (type != null && type == 2.toByte()) {
            // Returns false while the viewed user's info is not loaded, so the result can change
            // once userInfo arrives.
            val viewedUserType = viewModel?.userInfo?.value?.type ?: return false
            if (viewedUserType == 2.toByte()) {
                return true
            }
        }
        return false
    }

    override fun onPrepareLayout() {
        // The adapter receives photoIndex, the same from value that initViews checks.
        val privateGalleryAdapter = ViewPrivateGalleryAdapter(privateResourceList, photoIndex)
        privateGalleryAdapter.setOnItemClickListener { _, _, position ->
            if (isGiftEnabled()) {
                ToastUtils.showToast(R.string.anchor_connot_view_other_anchors)
            } else {

                if (BasicConfig.isLoggingEnabled) {
                    uid2?.let {
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                            "10428",
                            "0001",
                            mapOf("key1" to it)
                        )
                    }
                }


                // Guards against a click on an empty list. activity!! throws if the fragment no
                // longer has an activity.
                if (privateResourceList.size > 0) {
                    ClientGalleryBrowserActivity.start(
                        activity!!,
                        uid2,
                        position,
                        2,
                        privateGalleryAdapter.imageWidth,
                        privateGalleryAdapter.imageHeight
                    )
                }
            }
        }
        // Stored on the base property so loadGifts and the EmptyGiftMessage handler reach the same
        // adapter.
        this.privateGalleryAdapter = privateGalleryAdapter

        requireView().findViewById<RecyclerView>(R.id.anchorGarlleryRv_other).adapter = this.privateGalleryAdapter
        requireView().findViewById<RecyclerView>(R.id.anchorGarlleryRv_other).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Adds 8 dp of spacing between the horizontal gallery items.
        requireView().findViewById<RecyclerView>(R.id.anchorGarlleryRv_other).addItemDecoration(
            LinearLayoutSpacesItemDecoration(SizeUtils.dp2px(8f), 0, true)
        )

        // Loads the album. Results come back through the publicResources and privateResources
        // observers set up in onPrepareData.
        viewModel!!.fetchAlbum(uid2, null, null, false)

        // A successful secret payment triggers a fresh album fetch through showAboutMe, so the
        // private items are reloaded.
        addDisposable(RxBus.getDefault().observe(PaySecretSucEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<PaySecretSucEvent> {
                showAboutMe()
            }))

        // Marks every private item viewable and redraws. The update is skipped once the fragment
        // is detached or no longer added.
        addDisposable(RxBus.getDefault().observe(EmptyGiftMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<EmptyGiftMessage> {
                if (isDetached || !isAdded) {
                    return@Consumer
                }
                privateResourceList?.forEach {
                    it.isCanView = true
                }
                this.privateGalleryAdapter?.notifyDataSetChanged()
            }))
    }

    override fun onPrepareData() {
        activity?.let { fragmentActivity ->
            val model = ViewModelProviders.of(fragmentActivity).get(PersonalViewModel::class.java)
            model.userInfo.observe(this, Observer { userInfo ->
                updateAnchorGroup(userInfo)
                loadGiftsUi(userInfo)

                if (!BasicConfig.isGpPackage) {
                    PersonalPageFlavorImpl.initPricing(this)
                }

                loadGifts(userInfo)
                viewModel?.fetchSupportSkills()
                uid2?.let { queryBlockState(it) }
            })

            // Updated info rebinds the header and skills but does not query the block state again.
            model.updatedUserInfo.observe(this, Observer {
                loadGifts(it)
                updateSkills()
            })

            // Replaces photoResources with the new list. A null list is logged and leaves the old
            // photos in place, but updatePhotoList still runs.
            model.publicResources.observe(this, Observer {
                hideLoading()

                if (it == null)
                    LogHelper.logInfo("PersonalBasePageFragment", "ResourceList is null")

                it?.let {
                    photoResources.clear()
                    photoResources.addAll(it)
                }
                updatePhotoList()
            })

            // Same handling as the public list, but for privateResources, followed by
            // updatePrivateList.
            model.privateResources.observe(this, Observer {
                hideLoading()

                if (it == null)
                    LogHelper.logInfo("PersonalBasePageFragment", "ResourceList is null")

                it?.let {
                    LogHelper.logInfo("PersonalBasePageFragment", "it.size:" + it.size)
                }
                it?.let {
                    privateResources.clear()
                    privateResources.addAll(it)
                }
                updatePrivateList()
            })

            model.skills.observe(this, Observer {
                updateSkills()
            })

            // A null status is logged but leaves the status text unchanged.
            model.userStatus.observe(this, Observer {
                LogHelper.logError("OtherHomePageFragment", "userStatusEvent $it")
                it?.let { status -> setOnlineStatus(status) }
            })

            // Keeps isLiked in sync and swaps the heart icon. The icon is looked up on the
            // activity rather than the fragment view, and it becomes visible only once a like
            // state is known.
            model.whetherLikeUserData.observe(this, Observer {
                it?.let {
                    isLiked = it
                    if (isLiked) {
                        fragmentActivity.findViewById<ImageView>(R.id.video_like_tv)
                            .setImageResource(R.drawable.personal_info_icon_love)
                    } else {
                        fragmentActivity.findViewById<ImageView>(R.id.video_like_tv)
                            .setImageResource(R.drawable.personal_icon_info_not_love)
                    }
                    fragmentActivity.findViewById<ImageView>(R.id.video_like_tv).visibility = View.VISIBLE
                }
            })

            // Outside GP builds, the call and anchor groups show only when both allowIm and
            // allowVideo are true. On GP builds this observer changes nothing.
            model.anchorLimit.observe(this, Observer {
                it?.let {
                    if (!BasicConfig.isGpPackage) {
                        if (it.allowIm && it.allowVideo) {
                            fragmentActivity.findViewById<Group>(R.id.group_anchor_video_call)?.visibility = View.VISIBLE
                            fragmentActivity.findViewById<Group>(R.id.group_anchor)?.visibility = View.VISIBLE
                        } else {
                            fragmentActivity.findViewById<Group>(R.id.group_anchor_video_call)?.visibility = View.GONE
                            fragmentActivity.findViewById<Group>(R.id.group_anchor)?.visibility = View.GONE
                        }
                    }
                }
            })

            // Assigned after all observers are registered. If activity is null, the field keeps
            // its previous value, and any viewModel!! call throws while it is still null.
            viewModel = model
        }

        // getLong yields 0 when key_uid is missing, and the limit fetch still runs with that
        // value.
        arguments?.let {
            val uid = it.getLong("key_uid")
            viewModel?.fetchAnchorLimit(uid)
        }
    }

    /**
     * Reports an event and starts a bounce on the free coupon popup. clearAnimation runs first, so
     * repeated calls restart the animation instead of layering them.
     */
    private fun showSkills() {
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("30338", "0002")
        val slide =
            AnimationUtils.loadAnimation(context, R.anim.anim_free_coupon_pop_y).apply {
                // With REVERSE mode and Int.MAX_VALUE repeats, the popup moves back and forth
                // until its animation is cleared.
                repeatCount = Int.MAX_VALUE
                repeatMode = Animation.REVERSE
            }

        requireView().findViewById<ConstraintLayout>(R.id.free_coupon_pop_page).clearAnimation()
        requireView().findViewById<ConstraintLayout>(R.id.free_coupon_pop_page).startAnimation(slide)
    }

    /**
     * Binds the viewed user's header. bindUserInfo runs even for null, and the rest of the method
     * returns early on null. It fills the price, region, sex icon, age, rank medal, like count and
     * call tip, then applies the isGiftEnabled hiding and the gallery blur, and finally the rich
     * level.
     */
    private fun loadGifts(it: UserInfo?) {
        bindUserInfo(it)
        if (it == null) return

        requireView().findViewById<TextView>(R.id.personal_page_per_min).text = "${it.price}/min"

        // An empty region hides the label but keeps its space (INVISIBLE) and removes any compound
        // icon.
        if (TextUtils.isEmpty(it.region)) {
            requireView().findViewById<TextView>(R.id.personal_page_local_tv).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.personal_page_local_tv).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
        } else {
            requireView().findViewById<TextView>(R.id.personal_page_local_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.personal_page_local_tv).text = it.region
        }

        // Sex 2 uses the female icon and any other non-null value uses the male icon. A null sex
        // leaves the current icon.
        it.sex?.let { sex ->
            val drawable = context?.resources?.getDrawable(
                if (sex == 2) R.drawable.personal_page_sex_femail else R.drawable.personal_page_sex_mail
            )
            requireView().findViewById<TextView>(R.id.personal_birthday).setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                null,
                null,
                null
            )
        }

        // A null birthday removes the age label entirely. Otherwise calculateAge fills it.
        if (it.birthday == null) {
            requireView().findViewById<TextView>(R.id.personal_birthday).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.personal_birthday).visibility = View.VISIBLE
            it.birthday?.let { birthday ->
                requireView().findViewById<TextView>(R.id.personal_birthday).text = calculateAge(birthday).toString()
            } ?: run {
                requireView().findViewById<TextView>(R.id.personal_birthday).visibility = View.INVISIBLE
            }
        }

        // The rank image shows only when a non-empty head effect medal string is present.
        val icon = it.privilegeVo?.getHeadEffectMedalIfAny()

        if (TextUtils.isEmpty(icon)) {
            requireView().findViewById<ImageView>(R.id.iv_rank).visibility = View.GONE
        } else {
            GlideUtils.load(requireView().findViewById<ImageView>(R.id.iv_rank), icon)
            requireView().findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
        }

        // Small like counts are replaced by a random value in [100, 200)
        var likeMeCount = it.likeMeCount
        // Larger counts are shifted up by 200. For example, 150 is shown as 350, while 80 or null
        // shows a new random value each time this runs.
        if (likeMeCount == null || likeMeCount <= 100) {
            likeMeCount = (100 until 200).random()
        } else {
            likeMeCount += 200
        }

        // Sex 1 selects the "him" strings for the call tip and like count, and any other non-null
        // value selects the other pair. A null sex leaves both texts unchanged.
        it.sex?.let {
            if (it == 1) {
                requireView().findViewById<TextView>(R.id.make_coins_request_tip).text =
                    getString(R.string.make_coins_request_calling)
                requireView().findViewById<TextView>(R.id.personal_page_love_tv).text =
                    getString(R.string.num_user_like_him_str, likeMeCount)
            } else {
                requireView().findViewById<TextView>(R.id.make_coins_request_tip).text =
                    getString(R.string.she_make_coins_request_calling)
                requireView().findViewById<TextView>(R.id.personal_page_love_tv).text =
                    getString(R.string.num_user_like_str, likeMeCount)
            }
        }
        // Repeated here because isGiftEnabled can only become true after the viewed user's info is
        // loaded.
        if (isGiftEnabled()) {
            requireView().findViewById<ImageView>(R.id.anchor_report_iv).visibility = View.GONE
            requireView().findViewById<Group>(R.id.group_anchor_video_call).visibility = View.GONE
        }
        // The private gallery is blurred exactly when isGiftEnabled holds, and it is redrawn to
        // apply the change.
        privateGalleryAdapter?.blurred = isGiftEnabled()
        privateGalleryAdapter?.notifyDataSetChanged()

        updateRichLevel(it)
    }

    override fun loadData() {
        super.loadData()
        // Requests the online status once on load. startPolling repeats the request later.
        setOnlineStatusFromServer()
    }

    override fun bindListeners() {
        super.bindListeners()
        // When isBlacklisted is set, the icon opens the MenuDialog through setupAdapters.
        // Otherwise it goes straight to the report dialog.
        requireView().findViewById<ImageView>(R.id.anchor_report_iv).setOnClickListener {
            if (isBlacklisted) {
                setupAdapters()
            } else {
                showMenuDialogInternal()
            }
        }

        // Offline taps only show a toast. Online taps toggle the like based on isLiked, and the
        // new state comes back through whetherLikeUserData.
        requireView().findViewById<ImageView>(R.id.video_like_tv).setOnClickListener {

            if (BasicConfig.isLoggingEnabled) {
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                    "10429", "0001"
                )
            }

            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(R.string.home_net_work_error_1)
            } else {
                uid2?.let {
                    if (isLiked) {
                        viewModel?.unlikeUser(it)
                    } else {
                        viewModel?.likeUser(it)
                    }
                }
            }
        }

        // bottom_right_btn opens the chat screen through showGifts.
        requireView().findViewById<ImageView>(R.id.bottom_right_btn).setOnClickListener {
            showGifts()
        }

        // bottom_center_bg starts a guest call through hideSkills.
        requireView().findViewById<View>(R.id.bottom_center_bg).setOnClickListener {
            hideSkills()
        }
    }


    /**
     * Starts a guest call to the viewed user after checking the network, that the user info is
     * loaded and the multi-live room rule. The call event records the user id and whether a free
     * coupon was offered.
     */
    private fun hideSkills() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.home_net_work_error_1)
        } else {
            val userInfo = viewModel?.userInfo?.value
            if (context == null || userInfo == null) {
                ToastUtils.showToast(R.string.no_anchor_info_tip)
                return
            }

            // No call while this user or the current user owns the multi-live room
            val roomUid = ServiceAxis.getService(IMultiLiveService::class.java)?.getMultiLiveRoomMgr()?.roomOwnerUid
            if (userInfo.uid == roomUid || UserIdUtils.getUserId() == roomUid) {
                ToastUtils.showToast(R.string.multi_can_not_call_tip)
            } else {
                startGuestCall(userInfo)
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                    "10402", "0001",
                    mapOf("key2" to userInfo.uid, "key3" to hasFreeCoupon)
                )
            }
        }
    }

    /**
     * Opens the IM chat with uid2. It returns silently when the context or uid2 is missing, and
     * shows a network toast when offline.
     */
    private fun showGifts() {
        if (BasicConfig.isLoggingEnabled) {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                "10430", "0001"
            )
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (context == null || uid2 == null) {
                return
            }

            val iimui = ServiceAxis.getService(IIMUI::class.java)
            val chatEntry = iimui?.applyChatActivityBuilder(context, uid2)
            chatEntry?.startChat()
        } else {
            ToastUtils.showToast(R.string.home_net_work_error_1)
        }
    }

    /**
     * Does nothing once the fragment is removed or detached. A null uid is passed as 0L.
     */
    private fun startGuestCall(info: UserInfo) {
        if (!isAdded || isDetached) {
            return
        }
        activity?.apply {
            ServiceAxis.getService(IGuestClientService::class.java)
                ?.startInviteLiveRoomActivity(this, info.uid ?: 0L, info.nickname, 1, true)
        }
    }

    /**
     * Shows the private gallery section only when privateResources has items.
     */
    override fun onPrepareList() {
        if (privateResources.size == 0) {
            requireView().findViewById<View>(R.id.clientViewPrivateGralleryCl).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.clientViewPrivateGralleryCl).visibility = View.VISIBLE
        }
    }

    /**
     * Maps 0 to offline, 1 to online and 2 to busy. Any other value keeps the offline defaults set
     * above.
     */
    private fun setOnlineStatus(status: Int) {
        var drawable = activity?.getDrawable(R.drawable.personal_page_offline_status)
        var text = R.string.anchor_offline_status

        when (status) {
            0 -> {
                drawable = activity?.getDrawable(R.drawable.personal_page_offline_status)
                text = R.string.anchor_offline_status
            }
            1 -> {
                drawable = activity?.getDrawable(R.drawable.personal_page_online_status)
                text = R.string.anchor_online_status
            }
            2 -> {
                drawable = activity?.getDrawable(R.drawable.personal_page_busy_status)
                text = R.string.anchor_busy_status
            }
        }

        // setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
        // minimum size first.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.anchor_online_status).setText(text)
        requireView().findViewById<TextView>(R.id.anchor_online_status).setCompoundDrawables(drawable, null, null, null)
    }


    /**
     * Shows the report dialog, creating it on first use. It then separately asks
     * IInUserListService whether a share prompt applies, so one tap can bring up both dialogs.
     */
    private fun showMenuDialogInternal() {
        if (BasicConfig.isLoggingEnabled) {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                "10431", "0001"
            )
        }

        if (reportDialog == null) {
            // Each report choice calls reportUser for uid2 with its own fixed code, and cancel
            // does nothing. context!! throws if this runs while the fragment has no context.
            reportDialog = ReportDialog(context!!, object : IReportLiveListener {
                override fun incorrectInfo() {
                    viewModel!!.reportUser(uid2, 3)
                }

                override fun harassment() {
                    viewModel!!.reportUser(uid2, 4)
                }

                override fun pornFraud() {
                    viewModel!!.reportUser(uid2, 1)
                }

                override fun politically() {
                    viewModel!!.reportUser(uid2, 5)
                }

                override fun cancel() {
                }
            })
        }
        reportDialog?.show()

        // The share prompt appears only when the callback passes true, the host is an
        // AeFragmentActivity and personal_share_url is stored.
        ServiceAxis.getService(IInUserListService::class.java)?.anchorUserHomeShare {
            val shareUrl = MultiProcessSharedPref.getInstance().getString("personal_share_url", null)
            if (it && activity is AeFragmentActivity && !TextUtils.isEmpty(shareUrl)) {
                AlertDialog.Builder(activity!!).setTitle("打开分享")
                    .setPositiveButton("确定") { dialog, _ ->
                        dialog.dismiss()
                        // Confirming shares the stored URL as an image to WhatsApp with #Callme as
                        // title and text. The fail and success callbacks take no action.
                        val mediaUrl = Uri.parse(shareUrl)
                        val mediaContent = ShareMediaContent("#Callme", "#Callme", ImageMedia(mediaUrl))
                        shareTo(
                            (activity as AeFragmentActivity),
                            ShareProduct.WHATSAPP,
                            mediaContent,
                            object : IShareListener {
                                override fun onShareFail(product: ShareProduct, fail: ShareFailResult) {
                                }

                                override fun onShareSuccess(product: ShareProduct) {
                                }
                            })
                    }
                    .setNegativeButton("取消") { di: DialogInterface, _: Int ->
                        di.dismiss()
                    }
                    .show()
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Polling runs only between onStart and onStop.
        startPolling()
    }

    override fun onResume() {
        super.onResume()
        // The like state is checked again on every resume. The view event sends uid2, or 0 when
        // uid2 is null.
        uid2?.let { viewModel!!.checkLikeUser(it) }
        ServiceAxis.getService(IEventReporter::class.java)
            ?.reportEvent(
                "10401",
                "0002",
                mapOf("key2" to (uid2 ?: 0L))
            )
    }

    override fun onStop() {
        super.onStop()
        // Stops the current interval. The same disposable also stays in the composite it was added
        // to in startPolling.
        intervalDisposable?.dispose()
    }

    // Refreshes the user status every minute; only the first start waits a full period
    private fun startPolling() {
        // For example, the first onStart polls at 60 s, 120 s and so on. After onStop and a later
        // onStart, the new interval polls at 0 s, 60 s and so on.
        val period = 60L
        val delay = if (isFirstPoll) {
            isFirstPoll = false
            period
        } else {
            0L
        }
        // Observable.interval emits on RxJava's computation scheduler, and this chain has no
        // observeOn.
        intervalDisposable = io.reactivex.Observable.interval(delay, period, TimeUnit.SECONDS)
            .subscribe(Consumer<Long> {
                if (!isAdded || isDetached) {
                    return@Consumer
                }
                LogHelper.logError("OtherHomePageFragment", "intervalGetUserStatus $it")
                setOnlineStatusFromServer()
            })
            .apply {
                // Registered through addDisposable as well as being held in intervalDisposable for
                // onStop.
                addDisposable(this)
            }
    }

    /**
     * Does nothing while uid2 is null. The reply arrives through the userStatus observer.
     */
    private fun setOnlineStatusFromServer() {
        uid2?.let { viewModel?.subscribeUserStatus(it) }
    }


    /**
     * Fetches the album for uid2 again only while the fragment is added and not detached.
     */
    private fun showAboutMe() {
        LogHelper.logError("OtherHomePageFragment", "refreshPrivateGalleryState")
        if (isAdded && !isDetached) {
            LogHelper.logError("OtherHomePageFragment", "refreshPrivateGalleryState request")
            viewModel!!.fetchAlbum(uid2, null, null, false)
        }
    }

    /**
     * Builds the MenuDialog once: its report entry leads to the report dialog, getUid returns
     * uid2, and likeState is always false. Its block state is queried only when it is created. On
     * every call, the dialog is shown 100 ms later on the main thread instead of immediately.
     */
    private fun setupAdapters() {
        if (menuDialog == null) {
            menuDialog = MenuDialog(requireContext(), object : IMenuLiveListener {
                override fun getUid(): Long? {
                    return uid2
                }

                override fun ilike() {

                }

                override fun report() {
                    showMenuDialogInternal()
                }

                override fun cancel() {

                }

                override fun likeState(): Boolean {
                    return false
                }
            })
            menuDialog?.create()

            uid2?.let {
                menuDialog?.queryUserBlockState(it)
            }
        }

        AndroidSchedulers.mainThread().scheduleDirect({
            menuDialog?.show()
        }, 100, TimeUnit.MILLISECONDS)
    }

    /**
     * Each time the page becomes visible, the free coupon state is fetched again.
     */
    override fun onVisible() {
        super.onVisible()
        LogHelper.logWarning("OtherHomePageFragment", "otherPage onUserVisible")
        fetchFreeCoupon()
    }

    /**
     * Replies that arrive after isFragmentActive turns false are ignored. Positive free minutes
     * set hasFreeCoupon, show the popup with the minute count and start the bounce. Zero or fewer
     * clear the flag, hide the popup and stop its animation.
     */
    private fun fetchFreeCoupon() {
        val api = ServiceAxis.getService(FreeCouponApi::class.java)
        api?.getFreeCouponData(object : FreeCouponDataCallBack {

            @SuppressLint("StringFormatMatches")
            override fun getFreeCouponData(freeMinute: Int, freeTime: String) {
                if (!isFragmentActive()) {
                    return
                }

                if (freeMinute > 0) {
                    hasFreeCoupon = true
                    view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop_page)?.visibility = View.VISIBLE
                    view?.findViewById<Button>(R.id.free_coupon_btn_page)?.text =
                        getString(R.string.free_coupon_pop_tips, freeMinute)
                    showSkills()
                } else {
                    hasFreeCoupon = false
                    view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop_page)?.visibility = View.GONE
                    view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop_page)?.clearAnimation()
                }
            }
        })
    }

    /**
     * Only the entrance flag from the reply is kept, as isBlacklisted, and replies are dropped
     * once the fragment is no longer active.
     */
    private fun queryBlockState(uid: Long) {
        val api = ServiceAxis.getService(BlockApi::class.java)
        api?.queryUserBlackListRelation(uid, object : BlockStateCallback {
            override fun getBlockState(entrance: Boolean, relation: Int, freeTime: Long) {
                if (!isFragmentActive()) {
                    return
                }

                isBlacklisted = entrance
            }
        })
    }

    override fun onDestroyView() {
        // Stops the endless bounce while the view still exists.
        view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop_page)?.clearAnimation()
        super.onDestroyView()
    }

}
