/*
 * Shows a popup anchored to the bottom of the screen with one live-room user's profile and the
 * actions the viewer can take on that user. show puts the target uid into the arguments.
 * onViewCreated configures the window and subscribes to a fragment-scoped UserInfoPopupViewModel
 * plus the activity-scoped PublicScreenViewModel and MultiLiveViewModel. It then wires the fixed
 * controls and asks the view model to load that uid. Results come back through LiveData: the
 * profile fills the header and avatar, the button list picks a one- or two-button layout, the menu
 * list becomes a popup menu, and admin, report, kick and off-mic outcomes become toasts. Several
 * handlers read the loaded user from userInfoLiveData.value, so they do nothing until it has
 * arrived.
 */
package com.dorvarex.live2.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.bean.GiftSendUser
import com.dorvarex.callme.commonresource.entity.Privilege
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.levelicon.LevelIconLoader
import com.dorvarex.callme.commonresource.widget.AvatarMedalView
import com.dorvarex.callme.commonresource.widget.PopupMenuHelper
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseDialogFragment
import com.dorvarex.callme.framework.util.ViewExtUtil
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.dialog.IReportLiveListener
import com.dorvarex.live.dialog.ReportDialog
import com.dorvarex.live2.MultiLiveViewModel
import com.dorvarex.live2.ui.ReportToastObserver
import com.dorvarex.live2.ResourceIds
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.dorvarex.live2.bean.UserInfoPopupDialogButtons
import com.dorvarex.live2.viewmodel.PublicScreenViewModel
import com.dorvarex.live2.viewmodel.UserInfoPopupViewModel
import com.opensource.svgaplayer.SVGAImageView
import tv.athena.core.axis.ServiceAxis
import tv.athena.live.api.admin.AdminApi
import tv.athena.live.api.chatroom.ChatExtendInfo
import tv.athena.util.ToastUtils
import tv.athena.widget.image.CircleImageView

/**
 * The fragment itself holds little state: the three view-model references, the uid copied out of
 * the arguments, and a report dialog that is built on first use.
 */
class UserInfoPopupDialog : BaseDialogFragment() {
    private var userInfoViewModel: UserInfoPopupViewModel? = null
    private var publicScreenViewModel: PublicScreenViewModel? = null
    private var multiLiveViewModel: MultiLiveViewModel? = null
    /**
     * Left uninitialised until showReportDialog first runs. That method checks isInitialized so
     * the same dialog instance is reused on later reports.
     */
    private lateinit var reportDialog: ReportDialog

    /**
     * Filled from the "uid" argument at the end of onViewCreated. It stays null before that, and
     * the avatar click handlers and bindUserInfo skip their work while it is null.
     */
    private var uid: Long? = null

    companion object {
        /**
         * The target uid is written first and the optional bundle is merged afterwards, so a "uid"
         * key inside the extra bundle replaces the uid parameter. For example, show(fm, 5,
         * bundleOf("uid" to 9)) loads user 9.
         */
        fun show(fragmentManager: FragmentManager, uid: Long, bundle: Bundle? = null) {
            UserInfoPopupDialog().apply {
                arguments = Bundle().apply { putLong("uid", uid) }
                bundle?.let { arguments?.putAll(bundle) }
                show(fragmentManager, "UserInfoPopupDialog")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to be called before the DialogFragment builds its dialog, which is why it
        // runs in onCreate rather than in onViewCreated.
        setStyle(
            androidx.fragment.app.DialogFragment.STYLE_NO_FRAME,
            ResourceIds.style.commonresource_DialogFullScreen
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ResourceIds.layout.userinfo_popup_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Every argument key and value is written to the warning log, so extra arguments passed
        // through show also appear there.
        arguments?.keySet()?.forEach {
            FrameworkLog.logWarning(
                "UserInfoPopupDialog",
                "key = $it, value = ${arguments?.get(it)}"
            )
        }

        // observeViewModel must run before bindClickListeners and the load below, because both
        // read userInfoViewModel, which observeViewModel assigns. The at-button label starts with
        // the "him" text and is set again once the user has loaded.
        configureWindow()
        observeViewModel()
        bindClickListeners()
        arguments?.let {
            // Bundle.getLong returns 0 when the key is missing. show always writes "uid", so the
            // value here is the one it stored, or the one replaced by the merged bundle.
            uid = it.getLong("uid")
            uid?.let {
                userInfoViewModel?.loadUserInfo(it)
            }
        }
    }

    /**
     * Turns the dialog into a full-width, content-height sheet pinned to the bottom. It has a
     * transparent window background, a 0.6 dim behind it, a bottom slide animation, and is
     * dismissed by touches outside it.
     */
    private fun configureWindow() {
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)

            val layoutParams = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            // attributes is assigned back after it is edited so that the window applies the new
            // width, height and gravity.
            attributes = layoutParams

            setWindowAnimations(ResourceIds.style.framework_dialog_bottom_anim)
            setDimAmount(0.6f)
        }
    }

    /**
     * Wires the controls that do not depend on the loaded profile. It ends by hiding the button
     * area, so no action buttons show until bottomButtonsLiveData delivers a list.
     */
    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(ResourceIds.id.closeBtn).setOnClickListener { dismiss() }
        requireView().findViewById<ImageView>(ResourceIds.id.userInfoMoreBtn).setOnClickListener {
            arguments?.let {
                val uid = it.getLong("uid")
                // Without an IMultiLiveRoomInfoMgr activity there is no sid, and the click returns
                // without requesting a menu. The view model answers through menuItemLiveData,
                // which opens the popup menu in observeViewModel.
                val sid = getRoomInfoMgr()?.sid ?: return@setOnClickListener
                userInfoViewModel?.applyForMenuArrayAndShow(
                    multiLiveViewModel?.connectedOnMic ?: false,
                    multiLiveViewModel?.isChannelUser(uid) ?: false,
                    uid,
                    sid,
                    getAdminApi()
                )
            }

        }
        requireView().findViewById<ImageView>(ResourceIds.id.clip_iv).setOnClickListener {
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            // Copies the decimal uid from the arguments as plain text. The copied text is an empty
            // string when there are no arguments.
            val clip = ClipData.newPlainText("label", arguments?.getLong("uid")?.toString() ?: "")
            clipboard?.setPrimaryClip(clip)
            ToastUtils.ToastUtil.show(ResourceIds.string.clip_id_success_tip)
        }

        // The round avatar and the medal avatar open the same personal page. bindUserInfo shows
        // only one of them at a time, depending on the user's privilege.
        requireView().findViewById<CircleImageView>(ResourceIds.id.userAvatar).setOnClickListener {
            ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPageFromMultiRoomInvite(
                context!!,
                uid ?: return@setOnClickListener
            )
        }
        requireView().findViewById<AvatarMedalView>(ResourceIds.id.avatarMedalView).setOnClickListener {
            ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPageFromMultiRoomInvite(
                context!!,
                uid ?: return@setOnClickListener
            )
        }

        // The at-button is bound here and bound again on each user load, which relabels it.
        bindAtMessageButton(requireView().findViewById(ResourceIds.id.multi_at_message))
        // The id line is formatted from the argument uid, so it appears before the profile loads.
        requireView().findViewById<TextView>(ResourceIds.id.id_tv).text =
            String.format(getString(ResourceIds.string.id_suffix), arguments?.getLong("uid")?.toString() ?: "")

        hideButtonGroups()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the decoration that bindUserInfo may have loaded into the medal view. The safe
        // call skips this when no view is present.
        view?.findViewById<AvatarMedalView>(ResourceIds.id.avatarMedalView)?.clearDecoration()
    }


    /**
     * Creates the fragment-scoped view model, attaches every observer, and only then stores the
     * model in userInfoViewModel. The shared PublicScreenViewModel and MultiLiveViewModel come
     * from the activity, so they stay null when the fragment has no activity.
     */
    private fun observeViewModel() {
        val model = ViewModelProviders.of(this).get(UserInfoPopupViewModel::class.java)
        // Each profile delivery hides the loading animation and rebinds the whole header, so a
        // later update to the LiveData refreshes the popup in place.
        model.userInfoLiveData.observe(this, Observer { userInfo ->
            val loadingView = requireView().findViewById<SVGAImageView>(ResourceIds.id.loading_svga)
            loadingView?.visibility = View.GONE
            bindUserInfo(userInfo)
        })

        model.reportResultLiveData.observe(this, ReportToastObserver)
        // Block results arrive as a pair, and PairResultObserver decides between the success and
        // failure toast by the second element alone.
        model.blockResultLiveData.observe(this, PairResultObserver)

        model.menuItemLiveData.observe(this, Observer<Array<String>> { itemArray ->
            context?.let {
                // Menu entries are plain strings. The selection handler below finds the action by
                // comparing the chosen label with each localized menu string in turn. A label that
                // matches none of them does nothing.
                PopupMenuHelper.create(
                    it, itemArray,
                    requireView().findViewById(ResourceIds.id.userInfoMoreBtn),
                    ResourceIds.drawable.user_info_popup_menu_item_bg,
                    ResourceIds.layout.userinfo_popup_menu_item_layout
                ) { item: String ->
                    if (item == getString(ResourceIds.string.liveroom_menu_set_as_manager)) { // 设置管理员

                        val viewModel = userInfoViewModel
                        val liveViewModel = multiLiveViewModel
                        // Both view models must be present, otherwise selecting the item has no
                        // effect. The sid comes from MultiLiveViewModel, while the target is the
                        // argument uid, or 0 when there are no arguments.
                        if (viewModel != null && liveViewModel != null) {
                            viewModel.updateUserRoomRole(
                                true,
                                liveViewModel.sid,
                                arguments?.getLong("uid") ?: 0L
                            )
                        }

                    } else if (item == getString(ResourceIds.string.liveroom_menu_reset_as_manager)) {
                        val viewModel = userInfoViewModel
                        val liveViewModel = multiLiveViewModel
                        if (viewModel != null && liveViewModel != null) {
                            viewModel.updateUserRoomRole(
                                false,
                                liveViewModel.sid,
                                arguments?.getLong("uid") ?: 0L
                            )
                        }
                    } else if (item == getString(ResourceIds.string.live_report)) {
                        this@UserInfoPopupDialog.showReportDialog()
                    } else if (item == getString(ResourceIds.string.liveroom_menu_ban)) {
                        // setAdmin, removeAdmin and kickOut receive the argument uid, which may be
                        // null, together with the AdminApi, which is null when the fragment has no
                        // activity. What they do in those cases is decided inside the view model.
                        userInfoViewModel?.setAdmin(arguments?.getLong("uid"), getAdminApi())
                    } else if (item == getString(ResourceIds.string.liveroom_menu_cancel_ban)) {
                        userInfoViewModel?.removeAdmin(arguments?.getLong("uid"), getAdminApi())
                    } else if (item == getString(ResourceIds.string.liveroom_menu_remove_from_room)) {
                        userInfoViewModel?.kickOut(arguments?.getLong("uid"), getAdminApi())
                    } else if (item == getString(ResourceIds.string.multi_live_off_mic)) {
                        takeOffMic()
                    }
                }.show()
            }
        })

        model.kickOutResult.observe(this, ResultToastObserver)

        // A null or empty list hides the whole button area. Otherwise renderActionButtons turns
        // the entries into one or two labelled buttons.
        model.bottomButtonsLiveData.observe(this, Observer<List<UserInfoPopupDialogButtons>?> {
            renderActionButtons(it)
        })

        // The outcome of a forced off-mic is shown as a success or network-error toast, and then
        // the popup is dismissed.
        model.forceOffMicLiveData.observe(this, Observer<Boolean> {
            if (it) {
                ToastUtils.ToastUtil.show(ResourceIds.string.common_success)
            } else {
                ToastUtils.ToastUtil.show(ResourceIds.string.network_error_tip)
            }
            dismiss()
        })
        userInfoViewModel = model

        activity?.let {
            publicScreenViewModel = ViewModelProviders.of(it).get(PublicScreenViewModel::class.java)
            multiLiveViewModel = ViewModelProviders.of(it).get(MultiLiveViewModel::class.java)
        }
    }



    /**
     * A singleton observer shared by every instance of the dialog. It ignores the first element of
     * the pair and reports only on the second.
     */
    private object PairResultObserver : Observer<Pair<Boolean, Boolean>> {
        override fun onChanged(t: Pair<Boolean, Boolean>) {
            showPairResult(t)
        }

        fun showPairResult(result: Pair<Boolean, Boolean>) {
            if (result.second) {
                ToastUtils.ToastUtil.show(ResourceIds.string.common_success)
            } else {
                ToastUtils.ToastUtil.show(ResourceIds.string.network_error_tip)
            }
        }
    }

    /**
     * A singleton observer that maps a single true or false kick result to the success or
     * network-error toast.
     */
    private object ResultToastObserver : Observer<Boolean> {
        override fun onChanged(t: Boolean) {
            showResultToast(t)
        }

        fun showResultToast(result: Boolean) {
            if (result) {
                ToastUtils.ToastUtil.show(ResourceIds.string.common_success)
            } else {
                ToastUtils.ToastUtil.show(ResourceIds.string.network_error_tip)
            }
        }
    }

    /**
     * Fills the header from one profile. The level badge appears only when richLevel is above 0.
     * Any sex value other than 2 gets the male badge. The avatar choice is made asynchronously
     * from the user's privilege data.
     */
    private fun bindUserInfo(userInfo: UserInfo) {
        requireView().findViewById<TextView>(ResourceIds.id.userName).text = userInfo.nickname
        // Binding the at-button again here relabels it, because the label depends on the sex field
        // of the user that has just loaded.
        bindAtMessageButton(requireView().findViewById(ResourceIds.id.multi_at_message))
        val level = view?.findViewById<View>(ResourceIds.id.layout_level)
        if(userInfo.richLevel>0){
            level?.apply {
                ViewExtUtil.setVisible(level,true)
            }
            LevelIconLoader.bindLevelIcon(
                view?.findViewById<ImageView>(ResourceIds.id.level_bg),userInfo.richLevel
            )
        }else{
            level?.apply {
                ViewExtUtil.setVisible(level,false)
            }
        }
        requireView().findViewById<TextView>(ResourceIds.id.ageWithGanderTv).also { genderTv ->
            genderTv.text = userInfo.age.toString()
            if (userInfo.sex != 2) {
                genderTv.background = genderTv.resources?.getDrawable(ResourceIds.drawable.bg_male)
                genderTv.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.drawable.ic_male_white, 0, 0, 0)
            } else {
                genderTv.background = genderTv.resources?.getDrawable(ResourceIds.drawable.bg_female)
                genderTv.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.drawable.ic_female_white, 0, 0, 0)
            }
        }
        GlideUtils.load(requireView().findViewById<ImageView>(ResourceIds.id.countryIv), userInfo.regionIcon)
        requireView().findViewById<TextView>(ResourceIds.id.countryTv).text = userInfo.region
        requireView().findViewById<TextView>(ResourceIds.id.makeFriendDeclaration).text = userInfo.signature
        uid?.let { userId ->
            ServiceAxis.getService(IUserInfoService::class.java)?.apply {
                // Asks the user-info service for privileges of this one uid. The map is scanned
                // for the matching key, and if the key appears more than once the last match wins.
                // With no privilege the plain round avatar is shown. With a private head effect
                // the medal view is shown with its decoration. Any other privilege also falls back
                // to the round avatar.
                getUserPrivilege(arrayOf(uid!!)) {
                    var uidPrivilege: Privilege? = null
                    for (entry in it) {
                        if (entry.key == uid) {
                            uidPrivilege = entry.value
                        }
                    }
                    if (uidPrivilege == null) {
                        GlideUtils.load(
                            requireView().findViewById<CircleImageView>(ResourceIds.id.userAvatar),
                            userInfo.avatar
                        )
                        requireView().findViewById<AvatarMedalView>(ResourceIds.id.avatarMedalView).visibility =
                            View.GONE
                        requireView().findViewById<CircleImageView>(ResourceIds.id.userAvatar).visibility = View.VISIBLE
                    } else if (uidPrivilege.isPrivateHeadEffect(uidPrivilege)) {
                        requireView().findViewById<CircleImageView>(ResourceIds.id.userAvatar).visibility = View.GONE

                        requireView().findViewById<AvatarMedalView>(ResourceIds.id.avatarMedalView).apply {
                            visibility = View.VISIBLE
                            val avatarView = this.avatarView
                            GlideUtils.load(
                                avatarView,
                                userInfo.avatar
                            )
                        }
                        // The decoration is read from the callback map by userId. It may be null
                        // when the map has no entry for that key.
                        view?.findViewById<AvatarMedalView>(ResourceIds.id.avatarMedalView)?.loadDecoration(
                            it[userId]?.getAvatarDecoration()
                        )
                    } else {
                        GlideUtils.load(
                            requireView().findViewById<CircleImageView>(ResourceIds.id.userAvatar),
                            userInfo.avatar
                        )
                        requireView().findViewById<AvatarMedalView>(ResourceIds.id.avatarMedalView).visibility =
                            View.GONE
                        requireView().findViewById<CircleImageView>(ResourceIds.id.userAvatar).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Each entry must be one of the three mapped values: REQUEST_GIFT, SEND_GIFT or PRIVATE_CALL.
     * The list order decides which physical button each action lands on.
     */
    private fun renderActionButtons(buttons: List<UserInfoPopupDialogButtons>?) {
        if (buttons.isNullOrEmpty()) {
            hideButtonGroups()
            return
        }

        val mapping = mapOf(
            UserInfoPopupDialogButtons.REQUEST_GIFT to ::setRequestGift,
            UserInfoPopupDialogButtons.SEND_GIFT to ::setSendGift,
            UserInfoPopupDialogButtons.PRIVATE_CALL to ::setVideoCall
        )

        val uiActionList = mutableListOf<((TextView) -> Unit)>()

        buttons.forEach {
            FrameworkLog.logWarning("UserInfoPopupDialog", "map $it to action")
            // Every setter here has the shape (TextView) -> Unit, so a setter only runs later,
            // once renderActionInfoUI hands it the button view it should configure.
            uiActionList.add(mapping[it]!!)
        }

        renderActionInfoUI(uiActionList)

    }

    /**
     * Example: the actions [send gift, video call] select setTwoButtonMode, then textView21 gets
     * the send-gift label and handler and textView22 gets the video-call ones. A single action
     * goes to textView11 in one-button mode.
     */
    private fun renderActionInfoUI(buttonActions: List<(TextView) -> Unit>) {
        if (buttonActions.size > 2) {
            // something wrong.
            FrameworkLog.logError("UserInfoPopupDialog", "action.size = ${buttonActions.size}, ignore")
            // When there are more than two actions, the error is logged and the visibility of the
            // button groups is left exactly as it was before.
            return
        }

        val mapping = mapOf<Int, () -> Unit>(
            1 to ::setOneButtonMode,
            2 to ::setTwoButtonMode
        )
        val buttonViewMap = mapOf(
            1 to listOf<TextView>(requireView().findViewById(ResourceIds.id.textView11)),
            2 to listOf<TextView>(
                requireView().findViewById(ResourceIds.id.textView21),
                requireView().findViewById(ResourceIds.id.textView22)
            )
        )

        // Both lookups use the action count as their key. The one-button and two-button groups are
        // never visible together, because each mode hides the other group.
        mapping[buttonActions.size]?.invoke()
        buttonViewMap[buttonActions.size]?.forEachIndexed { index, textView ->
            if (index < buttonActions.size) {
                buttonActions[index].invoke(textView)
            }
        }
    }

    /**
     * Opens the ask-for-gift dialog for the loaded user. The popup is closed from an idle handler,
     * so it goes away only after the main queue has drained the work queued so far. Returning
     * false removes the handler after it runs once.
     */
    private fun showAskGiftDialog() {
        if (activity == null) return

        userInfoViewModel?.userInfoLiveData?.value?.also {
            val giftService = ServiceAxis.getService(IGiftService::class.java)
            giftService?.showAskGiftDialogInMultiLiveSingle(
                activity!!,
                GiftSendUser(it.uid!!, it.nickname, it.avatar)
            )
            Looper.myQueue().addIdleHandler {
                dismiss()
                false
            }
        }
    }

    private fun getRoomInfoMgr(): IMultiLiveRoomInfoMgr? {
        return activity as? IMultiLiveRoomInfoMgr
    }

    /**
     * Reads the activity-scoped MultiLiveViewModel each time it is called, instead of using the
     * stored field. It returns null when the fragment has no activity.
     */
    private fun getAdminApi(): AdminApi? {
        return activity?.let {
            ViewModelProviders.of(it).get(MultiLiveViewModel::class.java).liveSdkSafe.getAdminApi()
        }
    }

    /**
     * Before the profile has loaded, the sex value is null, so the label falls back to the "him"
     * text.
     */
    private fun bindAtMessageButton(button: TextView) {
        // sex == 2 为女性
        val atText: String? =
            if (userInfoViewModel?.userInfoLiveData?.value?.sex == 2) getString(ResourceIds.string.multi_live_popup_dialog_text_at_her)
            else getString(ResourceIds.string.multi_live_popup_dialog_text_at_him)
        button.text = atText

        // A click reports the event and publishes the loaded user on atUserLiveData, which is how
        // the public screen receives the mention. The popup closes even when no user has loaded.
        button.setOnClickListener {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16017", "0001")
            userInfoViewModel?.userInfoLiveData?.value?.also {
                publicScreenViewModel?.atUserLiveData?.value = it
            }
            dismiss()
        }
    }

    /**
     * Refuses to invite the room owner. For anyone else it asks the hosting IMultiLiveRoomInfoMgr
     * context to invite the user to a private live. The click is reported in every case, including
     * when no profile has loaded.
     */
    private fun setVideoCall(button: TextView) {
        button.text = getString(ResourceIds.string.multi_live_popup_dialog_video_call)

        button.apply {
            setCompoundDrawablesWithIntrinsicBounds(ResourceIds.drawable.ic_video_call, 0, 0, 0)
            setBackgroundResource(ResourceIds.drawable.bg_user_info_dialog_video_btn)
            setOnClickListener {
                userInfoViewModel?.userInfoLiveData?.value?.also {
                    if (getRoomInfoMgr()?.roomOwnerUid == it.uid) {
                        ToastUtils.ToastUtil.show(ResourceIds.string.can_not_bring_out_room_owner_tip)
                    } else {
                        (this@UserInfoPopupDialog.context as? IMultiLiveRoomInfoMgr)
                            ?.inviteToPrivateLive(it.uid!!, it.nickname)
                    }

                }
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16018", "0001")
            }
        }
    }

    /**
     * Opens the gift dialog for the loaded user and then closes the popup from a one-shot idle
     * handler, the same way showAskGiftDialog does. The click event is reported before the
     * activity check runs.
     */
    private fun setSendGift(button: TextView) {
        button.text = getString(ResourceIds.string.multi_live_popup_dialog_send_gfit)
        button.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.drawable.ic_send_gift, 0, 0, 0)
        button.setOnClickListener {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16019", "0001")
            if (activity == null) return@setOnClickListener

            userInfoViewModel?.userInfoLiveData?.value?.also {
                val giftService = ServiceAxis.getService(IGiftService::class.java)
                giftService?.showGiftDialogInMultiLiveSingle(
                    activity!!,
                    GiftSendUser(it.uid!!, it.nickname, it.avatar)
                )
                Looper.myQueue().addIdleHandler {
                    dismiss()
                    false
                }
            }
        }
    }

    private fun setRequestGift(button: TextView) {
        button.setCompoundDrawablesWithIntrinsicBounds(ResourceIds.drawable.ic_send_gift, 0, 0, 0)
        button.text = getString(ResourceIds.string.multi_live_popup_dialog_text_ask_for_gift)
        button.setOnClickListener { showAskGiftDialog() }
    }

    /**
     * Needs a loaded user with a uid. The user must be on mic and must not be the room owner, and
     * each failed check shows its own toast and keeps the popup open. On success the forced
     * off-mic is started with the view model's callback, and the popup closes straight away.
     */
    private fun takeOffMic() {
        val userInfo = userInfoViewModel?.userInfoLiveData?.value ?: return
        val uid = userInfo.uid ?: return
        // check if the user is on mic.
        if (!multiLiveViewModel?.isUserOnMic(uid)!!) {
            ToastUtils.ToastUtil.show(ResourceIds.string.liveroom_menu_offmic_tips)
            return
        }

        if (multiLiveViewModel?.roomUid == uid) {
            ToastUtils.ToastUtil.show(ResourceIds.string.cannot_do_operation_due_to_opposite_is_admin)
            return
        }

        multiLiveViewModel?.closeLiveInterconnect(uid, userInfoViewModel?.forceOffMicCallback)
        dismiss()
    }

    /**
     * Hides both button groups and their container, which is the state used before any button list
     * arrives and whenever that list is empty.
     */
    private fun hideButtonGroups() {
        requireView().findViewById<Group>(ResourceIds.id.oneButtonGroup).visibility = View.GONE
        requireView().findViewById<Group>(ResourceIds.id.twoButtonGroup).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(ResourceIds.id.user_info_btn_area).visibility = View.GONE
    }

    private fun setOneButtonMode() {
        requireView().findViewById<Group>(ResourceIds.id.oneButtonGroup).visibility = View.VISIBLE
        requireView().findViewById<Group>(ResourceIds.id.twoButtonGroup).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(ResourceIds.id.user_info_btn_area).visibility =
            View.VISIBLE
    }

    private fun setTwoButtonMode() {
        requireView().findViewById<Group>(ResourceIds.id.oneButtonGroup).visibility = View.GONE
        requireView().findViewById<Group>(ResourceIds.id.twoButtonGroup).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(ResourceIds.id.user_info_btn_area).visibility =
            View.VISIBLE
    }


    /**
     * Each reason callback sends the public-screen messages tied to this uid, the room sid and a
     * fixed reason code to reportUser. Cancelling sends nothing.
     */
    private fun showReportDialog() {
        if (!this::reportDialog.isInitialized) {
            reportDialog = ReportDialog(context!!, object : IReportLiveListener {
                override fun harassment() {
                    userInfoViewModel?.reportUser(getChatExtendInfos(), getSid(), 4)
                }

                override fun pornFraud() {
                    userInfoViewModel?.reportUser(getChatExtendInfos(), getSid(), 1)
                }

                override fun politically() {
                    userInfoViewModel?.reportUser(getChatExtendInfos(), getSid(), 5)
                }

                override fun incorrectInfo() {
                    userInfoViewModel?.reportUser(getChatExtendInfos(), getSid(), 3)
                }

                override fun cancel() {

                }
            })
        }
        reportDialog.show()
    }

    /**
     * Collects from the shared public-screen model the chat entries for the argument uid, which go
     * along with a report. It returns null when that model was never obtained.
     */
    private fun getChatExtendInfos(): List<ChatExtendInfo>? {
        return publicScreenViewModel?.getReportPublicScreenDataList(
            arguments?.getLong("uid")
        )
    }

    /**
     * Falls back to 0 when the activity does not implement IMultiLiveRoomInfoMgr.
     */
    private fun getSid(): Long {
        return getRoomInfoMgr()?.sid ?: 0L

    }
}
