/*
 * Shows a bottom-anchored, full-width gift bar dialog that lets the user pick a gift and either
 * send it to a selected recipient or ask for it from another user. Subclasses provide the top
 * recipient fragment, the bottom balance fragment and the gift list fragment, and this class
 * places them into the layout's containers and a view pager. Gift loading, send status and the
 * current gift live in activity-scoped view models, so other screens in the same activity see the
 * same state. A successful send sets the send-status live data to true, and the observer here
 * dismisses the dialog. While the dialog is resumed or destroyed, unicast start and end events go
 * to the target user unless that user is the local user. Callers should use showGiftDialog, so
 * that the recipient and the IM flag are set before the views are built.
 */
package com.selnovel.live.gift.gift

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.R
import com.selnovel.live.gift.bean.FreeGiftIssueEvent
import com.selnovel.live.gift.bean.GiftSendUser
import com.selnovel.live.gift.viewmodel.AskGiftViewModel
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.selnovel.service.channel.request
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.api.ILiveRoomExposed
import com.dorvarex.live2.api.IMultiLiveRoomInfoMgr
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.layout_gift_bar.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.util.toast.ToastUtils

/**
 * 礼物底bar
 */
abstract class GiftBarDialog : BaseDialog() {

    /**
     * Both view models are fetched from the host activity in setupViewModels and stay null until
     * onViewCreated runs.
     */
    private var viewModel: GiftBarViewModel? = null
    private var askViewModel: AskGiftViewModel? = null

    /**
     * Subclasses supply the three child fragments, extra view setup and a view cache;
     * setupExtraViews runs after the built-in views and view models are ready.
     */
    abstract fun createBottomFragment(): GiftBottomFragment
    abstract fun createListFragment(): GiftListFragment
    abstract fun createTopUserFragment(): GiftTopUserFragment
    abstract fun setupExtraViews()
    abstract fun getCachedView(id: Int): View?
    abstract fun clearViewCache()
    /**
     * Set back to 0 when the view pager is built and when page 0 is selected; nothing in this
     * class reads it.
     */
    private var selectedPosition = 0

    private var currentTime: Long = 0
    /**
     * Last time, in epoch milliseconds, that the tip timestamp was stored; it is read from
     * multi-process shared preferences in onCreate and is not updated in memory afterwards.
     */
    private var lastTipShowTime: Long = 0
    private var sendUser: GiftSendUser? = null
    private var topUserFragment: GiftTopUserFragment? = null
    /**
     * One minute, 60 000 ms, is the minimum gap before setupViews writes a new timestamp.
     */
    private var tipIntervalMillis = (1000 * 60).toLong()
    /**
     * Copied from the recipient in showGiftDialog; it decides whether gift resources are
     * downloaded and whether sends go through the IM path.
     */
    private var imDialog = false

    /**
     * Owned by this dialog; the pager adapter only keeps a weak reference to it, so clearing it in
     * onDestroyView leaves the adapter with zero pages.
     */
    private val listFragments = arrayListOf<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (context != null) {
            // The stored value defaults to 0, so on the first run any current time is more than a
            // minute past it.
            lastTipShowTime = MultiProcessSharedPref.getInstance().getLong("tipShowTime", 0L)
        }
        // Registered here and unregistered in onDestroy, so registration spans the whole fragment
        // lifecycle and not only the view's lifetime.
        ComponentRegistry.register(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FrameworkLog.logError(GiftListFragment.logTag,"GiftBarDialog onAttach")
    }

    override fun onDetach() {
        super.onDetach()
        FrameworkLog.logError(GiftListFragment.logTag,"GiftBarDialog onDetach")
    }

    override fun onDestroyView() {
        // Clears the shared choice so the activity-scoped view model does not keep a selection
        // after this view is gone; the pager listener and adapter are detached as well, so no
        // callbacks reach a destroyed view.
        viewModel?.getChooseInfoLiveData()?.value = null
        listFragments.clear()
        gift_viewpager?.clearOnPageChangeListeners()
        gift_viewpager?.setAdapter(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        ComponentRegistry.unregister(this)
        // Mirrors onResume: the end event goes only to a selected recipient other than the local
        // user, read from the top fragment if it still exists.
        getSendUser()?.let {
            val targetUid = it.uid
            if (targetUid != UserIdUtils.getUserId()) {
                sendUnicastEvent(targetUid, "gift_event_end")
            }
        }
    }

    override fun getDialogName() = "GiftBarDialog"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background lets the layout's own background and the empty area
        // around it show through.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(R.layout.layout_gift_bar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View models must exist before setupViews, because the pager's page-selected handler and
        // the send callbacks call into them.
        setupViewModels()
        setupViews()
        setupExtraViews()
    }


    private fun sendUnicastEvent(targetUid: Long, type: String) {
        request("callme_common", "unicastRequest", mapOf("targetUid" to "$targetUid", "type" to type))
    }

    private fun isLandscape(): Boolean {
        // Only ORIENTATION_LANDSCAPE yields true; portrait and undefined orientations both count
        // as portrait.
        val configuration = this.resources.configuration.orientation

        return when (configuration) {
            Configuration.ORIENTATION_LANDSCAPE -> true
            Configuration.ORIENTATION_PORTRAIT -> false
            else -> false
        }
    }

    override fun onResume() {
        super.onResume()
        getSendUser()?.let {
            val targetUid = it.uid
            if (targetUid != UserIdUtils.getUserId()) {
                sendUnicastEvent(targetUid, "gift_event_start")
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    override fun onPause() {
        super.onPause()
        // Clears the window animation style before the dialog leaves the screen.
        dialog?.window?.setWindowAnimations(0)
    }

    private fun saveTipShowTime(currentTime: Long){
        if (context != null) {
            MultiProcessSharedPref.getInstance().putLong("tipShowTime", currentTime)
        }
    }

    private fun setupViews() {
        currentTime = System.currentTimeMillis()
        // Example: last stored 1 000 and now 70 000 gives 69 000 > 60 000, so 70 000 is saved; a
        // gap of exactly 60 000 does not save.
        if ((currentTime - lastTipShowTime) > tipIntervalMillis) {
            saveTipShowTime(currentTime)
        }
        setupSendUserFragment()
        setupGoldFragment()
        setupViewPager()
        // A tap on the root view closes the dialog; dismissAllowingStateLoss avoids a crash when
        // the state has already been saved.
        view?.setOnClickListener { dismissAllowingStateLoss() }
    }

    private fun setupSendUserFragment() {
        // The recipient from showGiftDialog is handed to the top fragment, and its callback closes
        // the dialog.
        topUserFragment = createTopUserFragment().apply {
            currentSendUser = sendUser
            sendUserCallback = {
                dismiss()
            }
        }

        childFragmentManager.beginTransaction()
            .add(R.id.gift_fl_send_user, topUserFragment!!)
            .commitAllowingStateLoss()
    }

    private fun setupGoldFragment() {
        childFragmentManager.beginTransaction()
            .add(R.id.gift_fl_user_gold, createBottomFragment())
            .commitAllowingStateLoss()
    }

    private fun setupViewPager() {
        val listFragment = createListFragment().apply {
            setOnGiftSelectedListener { sendGift(it) }
            setOnGiftClickListener { askGift(it) }
        }
        listFragments.add(listFragment)
        // With one page the limit is 0, which ViewPager raises to its minimum of 1.
        gift_viewpager
            .setOffscreenPageLimit(listFragments.size - 1)
        gift_viewpager
            .adapter = GiftPagerAdapter2(listFragments, childFragmentManager)
        gift_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            // Only page 0 is handled: its selected gift becomes the current gift. The cast assumes
            // page 0 is the GiftListFragment added above.
            override fun onPageSelected(position: Int) {
                val fragment = listFragments[position]
                if (position == 0) {
                    updateGiftDesc((fragment as GiftListFragment).selectedGift)
                    resetSelectedPosition()
                }
            }

            override fun onPageScrollStateChanged(state: Int) { }
        })
        resetSelectedPosition()
    }

    private fun resetSelectedPosition() {
        selectedPosition = 0
    }

    private fun setupViewModels() {
        // activity!! throws if the dialog is not attached; scoping to the activity lets the send
        // status and current gift outlive this dialog.
        viewModel = ViewModelProviders.of(activity!!)?.get(GiftBarViewModel::class.java)
        viewModel?.setLoaded(isLandscape())
        viewModel?.loadAllGift(forceLoad = true, downloadGiftResource = imDialog)
        viewModel?.loadBaggageGift()
        // The flag is reset to false before dismissing, because LiveData replays its last value
        // and a later observer of the same activity-scoped model would otherwise close at once.
        viewModel?.getSendStatusLiveData()?.observe(this, Observer<Boolean?> {
            it?.let {
                if (it) {
                    viewModel?.getSendStatusLiveData()?.value = false
                    dismiss()
                }
            }
        })

        askViewModel = ViewModelProviders.of(activity!!)?.get(AskGiftViewModel::class.java)

        // Free gifts issued while the dialog is open refresh the baggage list on the main thread;
        // events with a null list are ignored.
        this.addDisposable(RxBus.getDefault().observe(FreeGiftIssueEvent::class.java).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(Consumer {
                    val giftList = it.giftList
                    if (giftList != null) {
                        viewModel?.updateBaggageGift(giftList)
                    }
                }))
    }

    private fun updateGiftDesc(gift: GiftInfo?) {
        // Stores the gift, which may be null, as the current gift in the shared view model and
        // logs it.
        viewModel?.setCurrentGift(gift)
        FrameworkLog.logError("GiftBarDialog", "updateGiftDesc,currentSelectedGift:$gift")
        if (gift != null && (gift.description?.length ?: 0) > 0) {
            val hasDescription = "null" != gift.description
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A bottom-aligned window at full width and content height; a touch outside cancels it.
        return Dialog(activity!!, R.style.BottomGiftDialog).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(true)
            window!!.let {
                it.attributes = it.attributes.apply {
                    gravity = Gravity.BOTTOM
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Adds the dialog only when no fragment with this tag exists, so repeated calls do not
        // stack copies. Failures to commit are logged and swallowed, so the dialog simply stays
        // hidden.
        if (manager.findFragmentByTag(tag) == null) {
            try {
                val trans = manager.beginTransaction()
                trans?.add(this, tag)
                trans?.commitAllowingStateLoss()
            } catch (ex: IllegalStateException) {
                FrameworkLog.logWithoutThrowable("GiftBarDialog", "checkFragmentManager IllegalStateException $ex")
            } catch (ex: Exception) {
                FrameworkLog.logWithoutThrowable("GiftBarDialog", "checkFragmentManager Exception $ex")
            }
        }
    }

    fun showGiftDialog(manager: FragmentManager, sendUser: GiftSendUser? = null) {
        // Both fields are set before the transaction commits, so they are in place when
        // onViewCreated reads them.
        this.sendUser = sendUser
        this.imDialog = sendUser?.isImDialog ?: false
        show(manager, "GiftBarDialog")
    }

    companion object {
        private class GiftPagerAdapter2(mlistFragment: ArrayList<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

            /**
             * getItem throws IllegalArgumentException once the list is gone, and getCount then
             * reports 0 pages.
             */
            private val fragmentsRef: WeakReference<ArrayList<Fragment>> = WeakReference(mlistFragment)
            override fun getItem(position: Int) = fragmentsRef.get()?.get(position) ?: throw IllegalArgumentException("fragment is null")
            override fun getCount() = fragmentsRef.get()?.size ?: 0

            override fun getPageTitle(position: Int): CharSequence? = ""
        }
    }




    private fun askGift(gift: GiftInfo) {
        // The request target comes from the top fragment's getSendUser. With no fragment or no
        // user a toast is shown; otherwise the ask is sent and the dialog closes in the view
        // model's callback.
        val requestUser = getRequestUser()
        if (requestUser == null) {
            ToastUtils.show(R.string.no_one_request_gifts)
        } else {
            askViewModel?.sendAskGift(gift, requestUser) {
                dismiss()
            }
        }
    }

    private fun sendGift(gift: GiftInfo) {
        // The target is the top fragment's selected recipient. The local user's id falls back to 0
        // when the user info service or its data is missing.
        val target = getSendUser()
        if (target != null) {
            val userService = ServiceAxis.getService(IUserInfoService::class.java)
            val myUserInfo = userService?.getMyUserInfo()
            val uid = myUserInfo?.uid ?:0L
            val nick = myUserInfo?.nickname
            val avatar = myUserInfo?.avatar
            val user = GiftSendUser(
                uid = uid,
                nickName = nick,
                avatarUrl = avatar
            )
            // A gift count of 0 or less is passed as the multi flag; for example count 0 gives
            // true and count 5 gives false.
            val isMulti = gift.count <= 0
            val liveRoom = context
            // The IM path sends to the recipient given in showGiftDialog, which the flag check
            // proves non-null. A failure there is only logged and the dialog stays open.
            if (sendUser?.isImDialog == true) {
                val service = ServiceAxis.getService(IGiftService::class.java)
                service?.sendGiftToUserIm(sendUser!!, object : IGiftRequestCallback<SendGiftResult> {
                    override fun onSuccess(data: SendGiftResult?) {
                        FrameworkLog.logError("GiftBarDialog", "sendGift onSuccess")
                        viewModel?.getSendStatusLiveData()?.value = true
                    }

                    override fun onFail(code: Int, desc: String?) {
                        FrameworkLog.logError("GiftBarDialog", "sendGift onFail")
                    }

                }, gift)
            } else {
                var roomOwnerUid: Long = 0L
                var roomType = 0
                // The room data comes from the host context. If it implements both interfaces, the
                // ILiveRoomExposed branch wins and resets the owner uid to 0.
                if (liveRoom is IMultiLiveRoomInfoMgr) {
                    roomOwnerUid = liveRoom.roomOwnerUid
                    roomType = liveRoom.roomType
                }

                if(liveRoom is ILiveRoomExposed){
                    roomType = liveRoom.getRoomType()
                    roomOwnerUid = 0L
                }
                viewModel?.sendGift(target, user, 1, isMulti, gift, object : IGiftRequestCallback<SendGiftResult> {
                    override fun onSuccess(data: SendGiftResult?) {
                        // Setting the shared status to true triggers the observer in
                        // setupViewModels, which dismisses the dialog; success and failure are
                        // both reported.
                        viewModel?.getSendStatusLiveData()?.value = true
                        reportGiftEvent(true, gift.propsId, target)
                    }

                    override fun onFail(code: Int, desc: String?) {
                        reportGiftEvent(false, gift.propsId, target)
                    }

                }, 2, roomType, roomOwnerUid)
            }
        } else {
            ToastUtils.show(R.string.send_gift_with_no_anchor)
        }
    }

    private fun reportGiftEvent(success: Boolean, giftId: Int, sendUser: GiftSendUser?) {
        // Multi-live subclasses report the local and target uids whatever the outcome; all other
        // dialogs report 1 for success or 2 for failure together with the gift id.
        if (this is GiftBarDialogMultiLive || this is GiftBarDialogMultiLiveSingle){
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("16024", "0003", mapOf(
                "key1" to UserIdUtils.getUserId(),
                "key2" to  sendUser?.uid))
        }else{
            val res = if (success) 1 else 2
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10104", "0001", mapOf("key2" to res, "key3" to "$giftId"))
        }
    }

    /**
     * These two read different getters on the top fragment: the selected recipient for sending and
     * the user for asking. Both are null before setupSendUserFragment runs.
     */
    private fun getSendUser() = topUserFragment?.getSelectedSendUser()
    private fun getRequestUser() = topUserFragment?.getSendUser()
}
