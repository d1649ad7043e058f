/*
 * Shows a user's album in a ViewPager2 and keeps items the viewer cannot see yet locked behind a
 * coin payment or a recharge dialog. onViewCreated builds the pager, subscribes to wallet
 * callbacks and RxBus events, then asks the activity's PersonalViewModel to fetch the album. One
 * of two LiveData observers, picked by sourceType, copies the result into the shared resources
 * list and hands it to the adapter. Page changes, payments, gift messages and photo-loading events
 * then update resources or loadingStates and redraw the affected items, and onDestroyView
 * unregisters the wallet listeners.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.selnovel.live.gift.PayPrivateResCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.VipChangedListener
import com.selnovel.live.gift.event.EmptyGiftMessage
import com.selnovel.live.gift.event.PaySecretSucEvent
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.VideoPreviewActivity
import com.dorvarex.callme.personal.adapter.ClientGalleryBrowserAdapter
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.dialog.ViewPicRechargeDialogFragment
import com.dorvarex.callme.personal.model.PhotoLoadingEvent
import com.dorvarex.callme.statistic.IEventReporter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import tv.athena.core.axis.ServiceAxis

/**
 * Must be built through newInstance, since onCreate reads all five keys with requireArguments,
 * which throws when no bundle was set.
 */
class ClientGalleryBrowserFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(
            userId: Long,
            currentPosition: Int,
            sourceType: Int,
            mediaType: Int,
            entryPoint: Int
        ): ClientGalleryBrowserFragment {
            // Kept in arguments, so a fragment the system rebuilds gets them back.
            return ClientGalleryBrowserFragment().apply {
                arguments = Bundle().apply {
                    putLong("user_id", userId)
                    putInt("position", currentPosition)
                    putInt("source_type", sourceType)
                    putInt("media_type", mediaType)
                    putInt("entry_point", entryPoint)
                }
            }
        }
    }

    private var userId = 0L
    /**
     * Index of the page on screen: it starts from the argument, onPageSelected keeps it current,
     * and each album load reapplies it.
     */
    private var currentPosition = 0
    private var sourceType = 0
    /**
     * Size of the last loaded list, used as the total in the "n/total" text put into
     * viewModel.message.
     */
    private var totalCount = 0
    private var adapter: ClientGalleryBrowserAdapter? = null
    /**
     * Holds the latest dialog from showUseCoinDialog, so a successful payment or an
     * EmptyGiftMessage can close it.
     */
    private var rechargeDialog: ViewPicRechargeDialogFragment? = null
    private lateinit var viewModel: PersonalViewModel
    private var mediaType: Int = 0
    private var entryPoint: Int = 0
    /**
     * Kept so onDestroyView can unregister the same instance that registerListeners added.
     */
    private var coinsListener: CoinsChangedListener? = null

    /**
     * Filled only by the two LiveData observers; its indexes are assumed to match pager positions
     * in onPageSelected and the payment handlers.
     */
    private val resources = mutableListOf<Resource>()
    // Photo url -> 0 while loading, 1 once loaded
    private val loadingStates = HashMap<String, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = requireArguments().getLong("user_id")
        currentPosition = requireArguments().getInt("position")
        sourceType = requireArguments().getInt("source_type")
        mediaType = requireArguments().getInt("media_type")
        entryPoint = requireArguments().getInt("entry_point")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.personal_anchor_gallery_browser_fragmennt, container, false)
    }

    /**
     * Order matters: the adapter must exist before the listeners write to it, and loading starts
     * last so the data lands in a ready pager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        registerListeners()
        loadResources()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerVipChangedListener in setupPager and registerCoinsChangedListener in
        // registerListeners.
        ServiceAxis.getService(WalletApi::class.java)?.unRegisterVipChangedListener(vipListener)
        coinsListener?.let { ServiceAxis.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(it) }
        // Stops the loading animation if it is still running when the view goes away.
        if (requireView().findViewById<LottieAnimationView>(R.id.loadingAnimationView).isAnimating) {
            requireView().findViewById<LottieAnimationView>(R.id.loadingAnimationView).cancelAnimation()
        }
    }

    private fun setupPager() {
        val pagerAdapter = ClientGalleryBrowserAdapter(childFragmentManager)
        pagerAdapter.imageWidth = mediaType
        pagerAdapter.imageHeight = entryPoint
        // A tap on a locked item pays at once if the wallet says at least 5 coins are available,
        // and otherwise opens the recharge dialog; taps on unlocked items do nothing. The position
        // passed on is the pager's current item.
        pagerAdapter.clickListener = {
            if (it.isCanView.not()) {
                if (ServiceAxis.getService(WalletApi::class.java)?.isCoinsEnough(5) == true) {
                    payForResource(rechargeDialog, userId, it, requireView().findViewById<ViewPager2>(R.id.browserVp2).currentItem)
                } else {
                    showUseCoinDialog(it, requireView().findViewById<ViewPager2>(R.id.browserVp2).currentItem)
                }
            }
        }
        adapter = pagerAdapter
        requireView().findViewById<ViewPager2>(R.id.browserVp2).adapter = pagerAdapter
        requireView().findViewById<ViewPager2>(R.id.browserVp2).setCurrentItem(currentPosition, false)
        ServiceAxis.getService(WalletApi::class.java)?.registerVipChangedListener(vipListener)
    }

    private fun registerListeners() {
        // Every balance change is pushed to the adapter as freeViewCount.
        ServiceAxis.getService(WalletApi::class.java)?.registerCoinsChangedListener(object : CoinsChangedListener {
            override fun onChanged(coinsBalance: Long) {
                adapter?.freeViewCount = coinsBalance
            }
        }.also { coinsListener = it })

        requireView().findViewById<ViewPager2>(R.id.browserVp2)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Updates the counter (position 2 of 10 shows "3/10"), returns early while the
                // list is empty, prompts for coins on a locked page, then republishes a
                // PhotoLoadingEvent: isLoading=false when the url is already recorded as loaded
                // (1), true otherwise, so the subscriber below shows or hides the spinner for the
                // new page.
                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    viewModel.message.value = "${currentPosition + 1}/$totalCount"
                    if (resources.size == 0) {
                        return
                    }
                    val resource = resources[currentPosition]
                    if (resource.isCanView.not()) {
                        checkCoinsAndPrompt(userId, resource, position)
                    }

                    val isLoading = loadingStates[resource.url]
                    if (isLoading == 1) {
                        RxBus.getDefault().publish(PhotoLoadingEvent(resource.url, isLoading = false))
                    } else {
                        RxBus.getDefault().publish(PhotoLoadingEvent(resource.url, isLoading = true))
                    }
                }
            })
        // Published by payForResource for type 1 items; every resource with the paid id is
        // unlocked and only those positions are redrawn. Events arriving while the fragment is not
        // added are ignored.
        addDisposable(
            RxBus.getDefault().observe(PaySecretSucEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<PaySecretSucEvent> {
                    override fun accept(event: PaySecretSucEvent) {
                        if (!isAdded || isDetached) {
                            return
                        }
                        val size = resources.size
                        for (i in 0 until size)
                            if (TextUtils.equals(resources[i].id, event.resId)) {
                                resources[i].isCanView = true
                                adapter?.notifyItemChanged(i)
                            }
                    }
                })
        )

        // Closes the recharge dialog, unlocks every item and redraws the whole list.
        addDisposable(
            RxBus.getDefault().observe(EmptyGiftMessage::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<EmptyGiftMessage> {
                    override fun accept(emptyGiftMessage: EmptyGiftMessage) {
                        if (!isAdded || isDetached) {
                            return
                        }
                        rechargeDialog?.dismiss()
                        resources.forEach {
                            it.isCanView = true
                        }
                        adapter?.notifyDataSetChanged()
                    }
                })
        )

        addDisposable(
            RxBus.getDefault().observe(PhotoLoadingEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<PhotoLoadingEvent?> {
                    // Shows loadingLayout only for an isLoading event whose url is absent from
                    // loadingStates or still marked 0; any other event hides it. A new url first
                    // gets true, which shows the layout and stores 0, and a later false hides it
                    // and stores 1. Uses view? so late events after the view is gone leave the
                    // layout alone.
                    override fun accept(photoLoadingEvent: PhotoLoadingEvent?) {
                        if (photoLoadingEvent != null) {
                            if (photoLoadingEvent.isLoading &&
                                (!loadingStates.containsKey(photoLoadingEvent.url) || loadingStates[photoLoadingEvent.url] == 0)
                            ) {
                                if (view?.findViewById<View>(R.id.loadingLayout)?.visibility != View.VISIBLE) {
                                    view?.findViewById<View>(R.id.loadingLayout)?.visibility = View.VISIBLE
                                }
                            } else {
                                if (view?.findViewById<View>(R.id.loadingLayout)?.visibility == View.VISIBLE) {
                                    view?.findViewById<View>(R.id.loadingLayout)?.visibility = View.GONE
                                }
                            }

                            // Stored after the visibility check, so that check sees the previous
                            // state of the url.
                            loadingStates[photoLoadingEvent.url] = if (photoLoadingEvent.isLoading) 0 else 1
                        }
                    }
                })
        )
    }

    /**
     * Refreshes the coin balance first, then takes the activity-scoped PersonalViewModel.
     * activity!! throws if the fragment is detached, which the guard above rules out.
     */
    private fun loadResources() {
        if (isDetached || !isAdded) {
            return
        }
        ServiceAxis.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
        val viewModel = ViewModelProviders.of(activity!!).get(PersonalViewModel::class.java)
        // Both lists are observed, but each observer returns at once unless sourceType matches its
        // own value.
        viewModel.privateResources.observe(this, RefreshLoadObserver(viewModel, this))
        viewModel.publicResources.observe(this, FirstLoadObserver(viewModel, this))
        // onPageSelected reads this lateinit field.
        this.viewModel = viewModel
        // The last argument is true only when sourceType is 1.
        viewModel.fetchAlbum(userId, null, null, sourceType == 1)
    }

    /**
     * A missing wallet service counts as a balance of 0. The balance goes to the adapter, and
     * below 5 the dialog opens: a balance of 3 opens it, 7 does nothing here and pays nothing.
     */
    private fun checkCoinsAndPrompt(userId: Long, resource: Resource, position: Int) {
        val coins = ServiceAxis.getService(WalletApi::class.java)?.getCoinsBalance() ?: 0L
        adapter?.freeViewCount = coins
        if (coins < 5) {
            showUseCoinDialog(resource, position)
        }
    }

    /**
     * Builds the dialog with three callbacks: the first reports an event and pays, the second
     * opens the VIP page and reports, the third only reports. Each call replaces rechargeDialog,
     * and showing the dialog reports its own event.
     */
    private fun showUseCoinDialog(resource: Resource, position: Int) {
        if (!isAdded || isDetached) {
            return
        }
        rechargeDialog = ViewPicRechargeDialogFragment.newInstance(0, {
            ServiceAxis.getService(IEventReporter::class.java)
                ?.reportEvent("10433", "0001", null)
            // Reads the rechargeDialog field when the callback runs, so payForResource is given
            // the dialog built just above.
            payForResource(rechargeDialog, userId, resource, position)
        }, {
            ServiceAxis.getService(WalletApi::class.java)?.toVipPage(context!!, 4)
            ServiceAxis.getService(IEventReporter::class.java)
                ?.reportEvent("10434", "0001", null)
        }, {
            ServiceAxis.getService(IEventReporter::class.java)
                ?.reportEvent("10435", "0001", null)
        })
        rechargeDialog?.show(context)
        ServiceAxis.getService(IEventReporter::class.java)
            ?.reportEvent("10432", "0002", null)
    }

    /**
     * On success a type 1 resource publishes PaySecretSucEvent and a type 2 resource opens
     * VideoPreviewActivity; other types do neither. The resource is then marked viewable, written
     * back into the adapter data at position, redrawn, and the coin balance is refreshed. payFail
     * does nothing, so the item stays locked and the dialog stays open.
     */
    private fun payForResource(dialog: ViewPicRechargeDialogFragment?,
                               userId: Long,
                               resource: Resource,
                               position: Int) {
        ServiceAxis.getService(WalletApi::class.java)
            ?.payPrivateRes(resource.id, object : PayPrivateResCallback {
                override fun paySuccess() {
                    if (isDetached || !isAdded) {
                        return
                    }
                    when (resource.type) {
                        1 -> {
                            RxBus.getDefault().publish(PaySecretSucEvent(resource.id!!))
                        }
                        2 -> {
                            context?.let { VideoPreviewActivity.start(it, resource.url, resource.thumbnailUrl) }
                        }
                    }

                    dialog?.dismiss()
                    resource.isCanView = true
                    adapter?.data?.set(position, resource)
                    adapter?.notifyItemChanged(position)

                    ServiceAxis.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
                }

                override fun payFail(code: Int) {
                }
            }, userId, 4)
    }

    /**
     * Built with the fragment, so setupPager registers and onDestroyView unregisters the same
     * instance. Only a change to VIP is reported, with userId attached.
     */
    private val vipListener = object : VipChangedListener {
        override fun onChanged(isVip: Boolean) {
            if (isVip) {
                ServiceAxis.getService(IEventReporter::class.java)
                    ?.reportEvent("10436", "0003", mapOf("key2" to userId))
            }
        }
    }

    /**
     * Handles privateResources and acts only when sourceType is 2: it replaces resources, resets
     * the counter to "1/total" and gives the list to the adapter.
     */
    private class RefreshLoadObserver(private val model: PersonalViewModel,
                                      private val fragment: ClientGalleryBrowserFragment)
        : Observer<List<Resource>?> {
        override fun onChanged(t: List<Resource>?) {
            if (t == null || fragment.sourceType != 2) {
                return
            }
            fragment.totalCount = t.size
            model.message.value = "1/${fragment.totalCount}"
            fragment.resources.clear()
            fragment.resources.addAll(t)
            fragment.adapter?.currentPosition = fragment.sourceType
            fragment.adapter?.setNewData(fragment.resources)
            // Moves back to the saved page only when it is in range: position 4 with 3 items stays
            // put, while position 1 moves to page 1.
            if (fragment.currentPosition < fragment.totalCount) {
                fragment.requireView().findViewById<ViewPager2>(R.id.browserVp2).setCurrentItem(fragment.currentPosition, false)
            }
        }
    }

    /**
     * Same steps as RefreshLoadObserver, but for publicResources and only when sourceType is 1.
     */
    private class FirstLoadObserver(private val model: PersonalViewModel,
                                    private val fragment: ClientGalleryBrowserFragment
    ) : Observer<List<Resource>?> {
        override fun onChanged(t: List<Resource>?) {
            if (t == null || fragment.sourceType != 1) {
                return
            }
            fragment.totalCount = t.size
            model.message.value = "1/${fragment.totalCount}"
            fragment.resources.clear()
            fragment.resources.addAll(t)
            fragment.adapter?.currentPosition = fragment.sourceType
            fragment.adapter?.setNewData(fragment.resources)
            if (fragment.currentPosition < fragment.totalCount) {
                fragment.requireView().findViewById<ViewPager2>(R.id.browserVp2).setCurrentItem(fragment.currentPosition, false)
            }
        }
    }
}
