/*
 * Shows one private photo or video that may be locked behind payment, and decides whether to
 * reveal it or prompt the viewer to unlock it. The launch values are held in the companion object,
 * where the click handlers, callbacks and lock helpers read them. After the view is created, the
 * fragment registers LiveData observers on SecretResViewModel and then requests the price and paid
 * state. The price and paid-state results feed a VIP query through WalletApi, and that query picks
 * a blurred or clear PhotoInfo for SecretBrowserView. Lock tips, the recharge dialog and payment
 * all check the browser's current photo bean before acting, and every unlock path ends in
 * showUnlocked.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.PayPrivateResCallback
import com.selnovel.live.gift.QueryVipCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.VipStatusBean
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.personal.SecretResViewModel
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.api.IViewPrivatePicService
import com.dorvarex.callme.personal.model.PhotoInfo
import com.dorvarex.callme.personal.widget.SecretBrowserView
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.bean.UserPriceData
import tv.athena.core.axis.ServiceAxis

class SecretPhotoBrowserFragment : BaseFragment() {


    private lateinit var viewModel: SecretResViewModel

    /**
     * These values live on the companion, so all instances share them, and the latest newInstance
     * call overwrites them.
     */
    companion object {
        var url: String? = null
        var type: Int? = null

        /**
         * The fragment is returned with no arguments Bundle; the six values are written only to
         * the shared companion fields.
         */
        @JvmStatic
        fun newInstance(url: String, type: Int, canView: Boolean, resourceId: String, ownerUid: Long, sourcePage: String?): SecretPhotoBrowserFragment {
            val photoBrowserFragment = SecretPhotoBrowserFragment()
            this.url = url
            this.type = type
            this.canView = canView
            this.resourceId = resourceId
            this.ownerUid = ownerUid
            this.sourcePage = sourcePage
            return photoBrowserFragment
        }

        var canView: Boolean? = null
        var resourceId: String? = null
        var ownerUid: Long? = null
        var sourcePage: String? = null
        /**
         * Set by the price observer so that getViewPrice reads the fetched price instead of its
         * default.
         */
        var priceData: UserPriceData? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.Layout2.secret_photo_fragment, container, false)
    }

    /**
     * observeViewModel must run after initViewModel because viewModel is lateinit. loadExtras runs
     * last so that its fetches resolve into observers that are already registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSecretBrowser()
        bindLockClick()
        initViewModel()
        observeViewModel()
        loadExtras()
    }

    /**
     * A null canView counts as not privileged.
     */
    private fun isPrivileged(): Boolean = canView == true

    private fun setupSecretBrowser() {
        // A viewer who is not privileged, or who owns the resource, sees the content at once with
        // the play button hidden. Any other viewer must tap the browser to start the VIP check.
        if (!isPrivileged() || UserIdUtils.getUserId() == ownerUid) {
            view!!.findViewById<SecretBrowserView>(ResourceIds.Id.scretBrowserView).setPlayVisibility(View.GONE)
            showUnlocked()
        } else {
            view!!.findViewById<SecretBrowserView>(ResourceIds.Id.scretBrowserView).setOnClikListioner {
                queryVipStatus()
            }
        }
    }

    private fun queryVipStatus() {
        ServiceAxis.instance.getService(WalletApi::class.java)?.queryVipStatus(object : QueryVipCallback {
            override fun vipLoaded(vipStatusBean: VipStatusBean?) {
                // The wallet answers asynchronously, so the view may already be gone by the time
                // this callback runs.
                if (!isFragmentAlive()) return
                if (vipStatusBean?.isVip == true) {
                    showUnlocked()
                } else {
                    checkUnlockState()
                }
            }
        })
    }

    private fun checkUnlockState() {
        // A true payStatus means this resource was already bought, so no payment prompt is needed.
        if (viewModel.payStatus.value == true) {
            showUnlocked()
        } else {
            updatePayState()
        }
    }

    private fun hasViewPrice() = getViewPrice() > 0


    private fun observeViewModel() {
        viewModel.priceData?.observe(this, Observer {
            it?.let {
                // The price is stored before updatePayState so the balance comparison uses the new
                // value.
                priceData = it
                updatePayState()
            }
        })

        viewModel.payStatus?.observe(this, Observer {
            // Only a privileged non-owner whose resource is unpaid, and only when logging is
            // enabled, goes through the VIP lookup. Every other case loads the photo unblurred.
            if (!it && isPrivileged() && !isOwner() && BasicConfig.instance.isLoggingEnabled()) {
                ServiceAxis.instance.getService(WalletApi::class.java)?.queryVipStatus(object : QueryVipCallback {
                    override fun vipLoaded(vipStatusBean: VipStatusBean?) {
                        if (!isFragmentAlive()) return
                        // VIP users, the owner, or a price of zero or less get the clear photo and
                        // a hidden unlock group.
                        if (vipStatusBean?.isVip == true || isOwner() || !hasViewPrice()) {
                            val photoInfo = PhotoInfo(url, type, false)
                            view!!.findViewById<SecretBrowserView>(ResourceIds.Id.scretBrowserView).setUrl(photoInfo)
                            view!!.findViewById<ConstraintLayout>(ResourceIds.Id.unlock_group).visibility = View.GONE
                        } else {
                            // The true third argument requests the blurred photo, and
                            // updatePayState then adds the lock tips and, if needed, the recharge
                            // dialog.
                            val photoInfo = PhotoInfo(url, type, true)
                            view!!.findViewById<SecretBrowserView>(ResourceIds.Id.scretBrowserView).setUrl(photoInfo)
                            updatePayState()
                        }
                    }
                })
            } else {
                val photoInfo = PhotoInfo(url, type, false)
                view!!.findViewById<SecretBrowserView>(ResourceIds.Id.scretBrowserView).setUrl(photoInfo)
            }
        })

    }

    fun isOwner() = UserIdUtils.getUserId() == ownerUid

    /**
     * The balance is checked against the current price before calling payPrivateRes. When the
     * balance is too low, the recharge dialog opens instead.
     */
    private fun payToUnlock() {
        val viewPrice = getViewPrice()
        if (ServiceAxis.instance.getService(WalletApi::class.java)?.isCoinsEnough(viewPrice) == true) {
            ServiceAxis.instance.getService(WalletApi::class.java)?.payPrivateRes(resourceId!!, object : PayPrivateResCallback {
                override fun paySuccess() {
                    if (isFragmentAlive()) showUnlocked()
                    // This write happens even if the fragment is gone, so the url is stored as
                    // unlocked whenever the payment succeeds.
                    MultiProcessSharedPref.getInstance().putBoolean(url, true)
                }

                override fun payFail(code: Int) {

                }
            }, ownerUid!!, 3)
        } else {
            showChargeDialog()
        }

    }

    /**
     * With no priceData, or a null viewPrivatePrice, the price falls back to 5 coins.
     */
    private fun getViewPrice(): Long = (priceData?.viewPrivatePrice ?: 5).toLong()

    private fun updatePayState() {
        val enough = ServiceAxis.instance.getService(WalletApi::class.java)?.isCoinsEnough(getViewPrice()) == true
        // Nothing happens until the browser holds a photo bean, so a price that arrives before the
        // photo is set shows no tips. A type of 1 selects the photo wording; any other type
        // selects the video wording.
        if (isPrivileged() && view!!.findViewById<SecretBrowserView>(ResourceIds.Id.scretBrowserView).secretPhotoBean != null) {
            showLockTips(type != null && type!! == 1)
            if (!enough) {
                showChargeDialog()
            }
        }
    }


    private fun showLockTips(isImg: Boolean) {
        // If nothing is blurred, the lock UI is skipped and the content is revealed instead.
        if (isLocked()) {
            showUnlocked()
            return
        }
        val group = view!!.findViewById(ResourceIds.Id.lock_tips) as Group
        group.visibility = View.VISIBLE
        val balance = ServiceAxis.instance.getService(WalletApi::class.java)?.getCoinsBalance() ?: 0L

        // Dating and GP packages always show unlock_title. Other packages compare balance with
        // price: for example, a balance of 3 against a price of 5 gives recharge_to_unlock, and a
        // balance of 5 gives click_to_unlock, each filled with the photo or video word.
        val unlockText = if (BasicConfig.instance.isDatingPackage() || BasicConfig.instance.isGpPackage()) {
            context?.getString(ResourceIds.Strings.unlock_title)
        } else {
            context?.getString(if (balance < getViewPrice()) ResourceIds.Strings.recharge_to_unlock else ResourceIds.Strings.click_to_unlock,
                    if (isImg) context?.getText(ResourceIds.Strings.text_photo) else context?.getText(ResourceIds.Strings.text_video))
        }

        view!!.findViewById<TextView>(ResourceIds.Id.lock_tv).text = unlockText

        // Only the dating and GP packages show the unlock group alongside the tips.
        if (BasicConfig.instance.isGpPackage() || BasicConfig.instance.isDatingPackage()) {
            view!!.findViewById<ConstraintLayout>(ResourceIds.Id.unlock_group).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ConstraintLayout>(ResourceIds.Id.unlock_group).visibility = View.GONE
        }

    }


    private fun showChargeDialog() {
        // Uses the same guard as showLockTips, so an unblurred photo never opens a recharge
        // prompt.
        if (isLocked()) {
            showUnlocked()
            return
        }
        if (!isAdded) return
        context?.let {
            // The three callbacks, in order, retry the payment, open the VIP page, or only report
            // the event. The event after the dialog call reports that the dialog was shown.
            ServiceAxis.instance.getService(IViewPrivatePicService::class.java)?.showViewPicRechargeDialog(it,
                    0,
                    {
                        payToUnlock()
                        reportPageEvent(10721, "0001", null)
                    },
                    {
                        ServiceAxis.instance.getService(WalletApi::class.java)?.toVipPage(activity!!, 3)
                        reportPageEvent(10722, "0001", null)
                    },
                    { reportPageEvent(10723, "0001", null) })
            reportPageEvent(10720, "0002", null)
        }

    }

    // True when there is no photo bean or the photo is not blurred.
    private fun isLocked(): Boolean {
        val photoInfo = view!!.findViewById<SecretBrowserView>(ResourceIds.Id.scretBrowserView).secretPhotoBean
        return photoInfo == null || !photoInfo.isBlur
    }


    private fun showUnlocked() {
        // Type 2 plays the video; any other value, including null, loads the photo.
        if (type != null && type == 2) {
            showVideoPlayer()
        } else {
            hideVideoPlayer()
        }
        // All three lock-related views are hidden, whichever media type is shown.
        view!!.findViewById<TextView>(ResourceIds.Id.desc).visibility = View.GONE
        view!!.findViewById<Group>(ResourceIds.Id.lock_tips).visibility = View.GONE
        view!!.findViewById<ConstraintLayout>(ResourceIds.Id.unlock_group).visibility = View.GONE
    }


    private fun hideVideoPlayer() {
        view!!.findViewById<FrameLayout>(ResourceIds.Id.video_container).visibility = View.GONE
        view!!.findViewById<SecretBrowserView>(ResourceIds.Id.scretBrowserView).setPlayVisibility(View.INVISIBLE)
        view!!.findViewById<SecretBrowserView>(ResourceIds.Id.scretBrowserView).loadPhoto()

    }


    private fun showVideoPlayer() {
        view!!.findViewById<FrameLayout>(ResourceIds.Id.video_container).visibility = View.VISIBLE
        // The tag lookup stops repeated unlocks from stacking a second player.
        // commitAllowingStateLoss lets the add go through even after the state has been saved.
        if (childFragmentManager.findFragmentByTag("PlayVideoFragment2") == null) childFragmentManager.beginTransaction()
                .add(ResourceIds.Id.video_container,
                        PlayVideoFragment.newInstance(url, "", true), "PlayVideoFragment2")
                .addToBackStack("PlayVideoFragment2")
                .commitAllowingStateLoss()
        view!!.findViewById<SecretBrowserView>(ResourceIds.Id.scretBrowserView).setPlayVisibility(View.VISIBLE)
    }


    private fun bindLockClick() {
        // Tapping the lock area pays directly and does not check VIP status first.
        view!!.findViewById<View>(ResourceIds.Id.lock_click_view).setOnClickListener {
            payToUnlock()
        }
    }


    private fun loadExtras() {
        // Each fetch is skipped when its companion value is null. Results arrive through the
        // observers, not as return values.
        ownerUid?.let {
            viewModel.fetchActionPrice(it)
        }
        resourceId?.let {
            viewModel.checkResHasPaid(it)
        }
        ServiceAxis.instance.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }


    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(SecretResViewModel::class.java)
    }

    private fun reportEvent(id: Int, event: String, map: Map<String, Any?>?) {
        // Events are sent only when logging is enabled.
        if (BasicConfig.instance.isLoggingEnabled()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent(id.toString(), event, map)
        }
    }

    private fun reportPageEvent(reportPage: Int, event: String, value: Int?) {
        // Only pages opened with the source "source_page_from_im" report anything, and the value
        // goes under key1.
        if (TextUtils.equals("source_page_from_im", SecretPhotoBrowserFragment.sourcePage))
            reportEvent(reportPage, event, mapOf("key1" to value))
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
