/*
 * Builds a personal page made of a profile header, coin and VIP status, two four-column grids of
 * public and private media, a do-not-disturb switch and a list of entries that open other screens.
 * onViewCreated runs three steps in order: initData creates both grid adapters, observes the
 * activity-scoped PersonalViewModel and starts the fetches; initViews wires clicks and sets
 * visibility from isGuest; subscribeEvents listens on RxBus. Media lists arrive through LiveData
 * into publicResources and privateResources and are rebuilt into publicItems and privateItems,
 * whose first entry is always an add tile. User info from the cache, the remote and bus messages
 * all goes through updateUserInfo, which compares it with currentUser before redrawing. Picked
 * files go through uploadPhotos and then addResources, and the grids are rebuilt when the
 * ViewModel publishes new lists.
 */
package com.dorvarex.callme.personal.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.QueryVipCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.VipStatusBean
import com.selnovel.live.gift.event.EmptyGiftMessage
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.event.VipServerStateChangeEvent
import com.dorvarex.callme.commonresource.levelicon.LevelIconLoader
import com.dorvarex.callme.commonresource.util.SpaceGridItemDecoration
import com.dorvarex.callme.commonresource.widget.AvatarMedalView
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.platform.WrapFragmentActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.util.IpCountryCodeUtil
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.widget.SettingPreference
import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.message.BindGoogleStateEvent
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.activity.AnchorGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.BillBoardActivity
import com.dorvarex.callme.personal.activity.ILikeActivity
import com.dorvarex.callme.personal.activity.MyIncomeActivity
import com.dorvarex.callme.personal.activity.MyRichLevelActivity
import com.dorvarex.callme.personal.activity.MyTransactionActivity
import com.dorvarex.callme.personal.activity.PersonalAlbumActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.activity.TopFansActivity
import com.dorvarex.callme.personal.adapter.PhotosAdapter
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.UpdateUserInfoMessage
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.IAddResourceCallback
import com.dorvarex.callme.personal.callback.UploadPhotosCallback
import com.dorvarex.callme.personal.impl.AnchorMomentHelper
import com.dorvarex.callme.personal.impl.MyFragmentPreferenceFlavorImpl
import com.dorvarex.callme.personal.impl.MyPageViewBinder
import com.dorvarex.callme.personal.message.AddResourceMessage
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.model.ADDResourceDTO
import com.dorvarex.callme.personal.model.AnchorPhotoBean
import com.dorvarex.callme.personal.model.Constants
import com.dorvarex.callme.personal.utils.FileWidthHeightSelectableFilter
import com.dorvarex.callme.personal.utils.ImageSelectorLoader
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dorvarex.callme.personal.widget.PersonalPageItemView
import com.dorvarex.callme.share.IShareService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.IGuestClientService
import com.dralavo.imgselector.ResourceSelectorAPI
import com.dralavo.imgselector.filter.FileTypeSelectableFilter
import com.dralavo.imgselector.loader.LocalResource
import com.im.api.chat.IFAQService
import com.dralavio.ypermission.PermissionManager
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.kotlin.VersionUtils
import tv.athena.util.toast.ToastUtil

class MyFragment : BaseImmersionFragment() {

    companion object {


        /**
         * The guest argument only sets compactLayout, which initViews reads to drop the root
         * padding. It has no link to isGuest, which initData takes from BasicConfig.
         */
        fun createInstance(guest: Boolean): MyFragment {
            val fragment = MyFragment()
            fragment.setCompactLayout(guest)
            return fragment
        }
    }

    private val TAG = "MyFragment"

    /**
     * Assigned only in observeViewModel, and only when the fragment has an activity. Any use
     * before that assignment throws, because the property is lateinit.
     */
    private lateinit var viewModel: PersonalViewModel
    /**
     * Internal so that PublicPhotoUrlCallback can redraw the grid after it fills in a video frame.
     * It stays null if initPublicGrid ran without an activity.
     */
    internal var publicAdapter: PhotosAdapter? = null
    /**
     * The latest public list taken from the ViewModel. It is null until the first emission.
     * openPhotoBrowser and openAlbum copy from it, and initPublicPhotos rebuilds the grid from it.
     */
    private var publicResources: MutableList<Resource>? = null
    internal var privateAdapter: PhotosAdapter? = null
    private var privateResources: MutableList<Resource>? = null
    private var loadingDialog: LoadingDialog? = null
    private var vipStatus: VipStatusBean? = null
    /**
     * Read only once, in initViews, so it must be set before the view is created for it to have
     * any effect.
     */
    private var compactLayout = false
    internal var albumPriceSetting: SettingPreference? = null
    internal var videoPriceSetting: SettingPreference? = null
    internal var imPriceSetting: SettingPreference? = null
    private var levelBgView: ImageView? = null
    private var disturbDialog: CommonDialog? = null

    /**
     * The backing lists given to the two adapters. This code only ever clears and refills them and
     * never reassigns them.
     */
    private var privateItems = mutableListOf<AnchorPhotoBean>()
    private var publicItems = mutableListOf<AnchorPhotoBean>()
    /**
     * Starts as true and is replaced in initData by the negation of isLoggingEnabled. It decides
     * coin and VIP loading, which menu items are shown, the default avatar and where settings
     * leads.
     */
    private var isGuest = true
    /**
     * The user info applied most recently. It starts as an empty UserInfo, so the first update is
     * compared against blank fields and redraws the avatar whenever the new avatar differs.
     */
    private var currentUser: UserInfo = UserInfo()


    override fun initImmersionBar() {
        super.initImmersionBar()
        MyPageViewBinder.setImmersionBar(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ResourceIds.Layout2.fragment_my, container, false)
    }

    /**
     * initData runs before initViews, so the grids, observers and fetches are already in place
     * when click handlers are wired. Both steps can use requireView because the view exists at
     * this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        initViews(view)
        subscribeEvents()

    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogHelper.logWarning(TAG, "onHiddenChanged:${hidden}")
        super.onHiddenChanged(hidden)
        if (hidden == false) {
            // 从非显示到显示，刷新金币
            ServiceAxis.instance.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
            // The moment section is bound again on every reveal, in addition to the binding done
            // in onResume.
            MyPageViewBinder.initMoment(this)
        }
    }

    override fun onResume() {
        super.onResume()
        MyPageViewBinder.initMoment(this)
    }

    /**
     * The grids are created before observeViewModel so that the adapters exist when a list is
     * delivered. With a null adapter, a rebuild would change the item lists without redrawing
     * them.
     */
    private fun initData() {
        isGuest = !BasicConfig.instance.isLoggingEnabled()
        initPublicGrid()
        initPrivateGrid()
        observeViewModel()
        refreshData()
    }

    /**
     * Runs from initData and again after a successful login result (request 1013).
     * loadPhotos(true) forces a refetch of both albums instead of reusing cached ViewModel values.
     */
    private fun refreshData() {
        loadPhotos(true)
        requireView()?.findViewById<TextView>(ResourceIds.Id2.anchor_id_iv)?.text =
            "ID:${UserIdUtils.getUserId().toString()}"
        LogHelper.logInfo(TAG, "uid:${UserIdUtils.getUserId().toString()}")
        registerCoinsListener()
        loadVipStatus()
        updateLoginLinks()
        loadUserInfo(false)
        // The price setting is fetched only for these two package flags. The result arrives
        // through the priceSetting observer, not through a return value.
        if (BasicConfig.instance.isKimuDatingPackage || BasicConfig.instance.isKimuGpPackage) {
            viewModel.fetchUserPriceSetting()
        }
        // The result comes back through the dndStatus observer and from there goes to
        // updateDisturbState.
        viewModel?.fetchDndStatus()
    }

    /**
     * Each subscription is passed to addDisposable. Every handler runs on the main thread and
     * checks isFragmentAlive before touching views or reloading.
     */
    private fun subscribeEvents() {
        var disposable = RxBus.getDefault().observe(EmptyGiftMessage::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isFragmentAlive()) {
                    LogHelper.logError(TAG, "RxBus subscribe RechargeVipSuccess")
                    loadVipStatus()
                }
            }
        addDisposable(disposable)

        disposable = RxBus.getDefault().observe(VipServerStateChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (isFragmentAlive()) {
                    LogHelper.logError(TAG, "RxBus subscribe VipServerStateChangeEvent")
                    loadVipStatus()
                }
            }
        addDisposable(disposable)

        // A bind event shows the home page link and hides the login link, which is the opposite of
        // the first branch of updateLoginLinks.
        disposable =
            RxBus.getDefault().observe(BindGoogleStateEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (isFragmentAlive()) {
                        LogHelper.logError(TAG, "RxBus subscribe BindGoogleStateEvent")
                        requireView()?.findViewById<TextView>(ResourceIds.Id2.user_login_link)?.visibility =
                            View.GONE
                        requireView()?.findViewById<TextView>(ResourceIds.Id2.anchor_home_page)?.visibility =
                            View.VISIBLE
                    }

                }
        addDisposable(disposable)
    }
    /**
     * Kept as a single field so the same object passed to register in registerCoinsListener is the
     * one passed to unregister in onDestroyView. The balance text changes only when isGuest is
     * false, but the wallet button is bound again on every change.
     */
    private val coinsListener = object : CoinsChangedListener {
        override fun onChanged(coinsBalance: Long) {
            LogHelper.logWarning(TAG, "coinsBalance：$coinsBalance")
            if (!isGuest) requireView()?.findViewById<TextView>(ResourceIds.Id2.my_page_icon_count)?.text =
                coinsBalance.toString()
            MyPageViewBinder.initWalletBtn(this@MyFragment)
        }
    }


    /**
     * The listener is registered only when isGuest is false. A balance refresh is still requested
     * in every case, and it reaches the listener only if the listener was registered.
     */
    private fun registerCoinsListener() {
        if (!isGuest) ServiceAxis.instance.getService(WalletApi::class.java)
            ?.registerCoinsChangedListener(
                coinsListener
            )
        ServiceAxis.instance.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    /**
     * The listener is removed without checking whether it was ever registered. The head view's
     * decoration is cleared at the same point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ServiceAxis.instance.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(
            coinsListener
        )

        view?.findViewById<AvatarMedalView>(ResourceIds.Id2.anchor_head_iv)
            ?.clearDecoration()

    }


    /**
     * Caches the three price setting views and the level background for later use. It then sets
     * which items are visible from isGuest and attaches a click handler to every entry.
     */
    private fun initViews(view: View) {
        albumPriceSetting = view.findViewById<SettingPreference>(ResourceIds.Id2.privateAlbumPrice)
        videoPriceSetting = view.findViewById<SettingPreference>(ResourceIds.Id2.privateVideoPrice)
        imPriceSetting = view.findViewById<SettingPreference>(ResourceIds.Id2.privateIMPrice)
        levelBgView = view.findViewById<ImageView>(ResourceIds.Id2.level_bg)

        if (compactLayout) {
            requireView()?.findViewById<ConstraintLayout>(ResourceIds.Id2.parent_layout)
                ?.setPadding(0, 0, 0, 0)
        }

        requireView()?.findViewById<TextView>(ResourceIds.Id2.anchor_id_iv)?.text =
            "ID:${UserIdUtils.getUserId().toString()}"
        LogHelper.logInfo(TAG, "uid:${UserIdUtils.getUserId().toString()}")
        requireView()?.findViewById<ImageView>(ResourceIds.Id2.apply_anchor_back)
            ?.setOnClickListener {
                LogHelper.logInfo(TAG, "apply_anchor_back")
                activity?.finish()
            }

        // The billboard entry is visible only when isGuest is true.
        updateBillboardVisibility(isGuest)
        // The two branches show and hide complementary sets of items. my_disturb is hidden here,
        // while in the other branch its visibility is left to updateDisturbState; richLevel is
        // made visible only in the other branch.
        if (isGuest) {
            requireView()?.findViewById<Group>(ResourceIds.Id2.vip_true_content)?.visibility =
                View.GONE
            requireView()?.findViewById<Group>(ResourceIds.Id2.icons_vip_group)?.visibility =
                View.GONE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_vip_store)?.visibility =
                View.GONE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_gold_icons)?.visibility =
                View.GONE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_transactions)?.visibility =
                View.GONE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_disturb)?.visibility =
                View.GONE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_faq)?.visibility =
                View.GONE

            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_i_like)?.visibility =
                View.VISIBLE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_income)?.visibility =
                View.VISIBLE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_top_fans)?.visibility =
                View.VISIBLE

            // isGuest true uses the female default avatar and false uses the male one.
            // updateUserInfo makes the same choice when it loads a new avatar.
            MyPageViewBinder.initAvatar(this, null, ResourceIds.Drawable2.default_female_icon)

        } else {
            requireView()?.findViewById<Group>(ResourceIds.Id2.vip_true_content)?.visibility =
                View.VISIBLE
            requireView()?.findViewById<Group>(ResourceIds.Id2.icons_vip_group)?.visibility =
                View.VISIBLE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_vip_store)?.visibility =
                View.VISIBLE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_gold_icons)?.visibility =
                View.VISIBLE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_transactions)?.visibility =
                View.VISIBLE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_faq)?.visibility =
                View.VISIBLE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.richLevel)?.visibility =
                View.VISIBLE


            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_i_like)?.visibility =
                View.GONE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_income)?.visibility =
                View.GONE
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_top_fans)?.visibility =
                View.GONE

            MyPageViewBinder.initAvatar(this, null, ResourceIds.Drawable2.default_male_icon)
        }

        requireView()?.findViewById<ImageView>(ResourceIds.Id2.personal_edit_iv)?.setOnClickListener {
            LogHelper.logInfo(TAG, "personal_edit_iv")
            openEditPage()
        }
        requireView()?.findViewById<TextView>(ResourceIds.Id2.anchor_home_page)?.setOnClickListener {
            LogHelper.logInfo(TAG, "anchor_home_page")
            openPersonalPage()
        }
        requireView()?.findViewById<TextView>(ResourceIds.Id2.user_login_link)?.setOnClickListener {
            LogHelper.logInfo(TAG, "user_login_link")
            openLogin()
        }
        requireView()?.findViewById<ImageView>(ResourceIds.Id2.get_icon_btn)?.setOnClickListener {
            LogHelper.logInfo(TAG, "get_icon_btn")
            openCoinsPage()
        }
        requireView()?.findViewById<ImageView>(ResourceIds.Id2.get_vip_btn)?.setOnClickListener {
            LogHelper.logInfo(TAG, "get_vip_btn")
            openVipPage()
        }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_vip_store)
            ?.setOnClickListener {
                LogHelper.logInfo(TAG, "my_vip_store")
                openVipPage()
            }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_gold_icons)
            ?.setOnClickListener {
                LogHelper.logInfo(TAG, "my_gold_icons")
                openCoinsPage()
            }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_transactions)
            ?.setOnClickListener {
                LogHelper.logInfo(TAG, "my_transactions")
                openTransactions()
            }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_share_app)
            ?.setOnClickListener {
                LogHelper.logInfo(TAG, "my_transactions")
                ServiceAxis.instance.getService(IEventReporter::class.java)
                    ?.reportEvent("10437", "0001")
                shareApp()
            }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_income)
            ?.setOnClickListener {
                LogHelper.logInfo(TAG, "my_income")
                openIncome()
            }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_team_incoming)
            ?.setOnClickListener {
                LogHelper.logInfo(TAG, "my_team_incoming")
                openTeamIncome()
            }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_top_fans)
            ?.setOnClickListener {
                LogHelper.logInfo(TAG, "my_top_fans")
                openTopFans()
            }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_i_like)
            ?.setOnClickListener {
                LogHelper.logInfo(TAG, "my_i_like")
                openILike()
            }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_feedback)
            ?.setOnClickListener {
                LogHelper.logInfo(TAG, "my_feedback")
                openFeedback()
            }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_faq)
            ?.setOnClickListener {
                LogHelper.logInfo(TAG, "my_faq")
                openFaq()
            }
        // The settings entry is wired through MyPageViewBinder rather than through a findViewById
        // call here.
        MyPageViewBinder.bindSettings(this) {
            LogHelper.logInfo(TAG, "my_setting")
            openSettings()
        }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_billboard)
            ?.setOnClickListener {
                openBillboard()
                ServiceAxis.instance.getService(IEventReporter::class.java)
                    ?.reportEvent("20500", "0001")
            }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.richLevel)
            ?.setOnClickListener {
                activity?.run {
                    MyRichLevelActivity.start(this)
                }
            }
        requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_disturb)
            ?.setOnClickListener {
                toggleDisturb()
            }
        // Only in debug mode, the version text shows the app version code and the country code
        // from IpCountryCodeUtil.
        if (BasicConfig.debugMode) {
            requireView()?.findViewById<TextView>(ResourceIds.Id2.version)?.visibility = View.VISIBLE
            requireView()?.findViewById<TextView>(ResourceIds.Id2.version)?.text = "versioncode:${
                context?.let {
                    VersionUtils.getVersionCode(it).toString()
                }
            }  countrycode:${IpCountryCodeUtil.getSimIpSysCountryCode()}"
        }
        // with puts AnchorMomentHelper in scope so that its initAnchorMoment can be called while
        // this fragment is still an implicit receiver.
        with(AnchorMomentHelper) { initAnchorMoment() }
        MyPageViewBinder.initWalletBtn(this)
        MyPageViewBinder.initVipAndCoinsItem(this)
    }

    /**
     * show and disturb are the first and second values of the dndStatus pair. The item is shown
     * only when show is true and logging is enabled, and then the server value is stored so that
     * toggleDisturb starts from it. For example, (true, false) shows the off icon and stores
     * false, while (false, true) hides the item and leaves the stored value unchanged.
     */
    private fun updateDisturbState(show: Boolean, disturb: Boolean) {
        if (show == true && BasicConfig.instance.isLoggingEnabled()) {
            view?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_disturb)?.visibility =
                View.VISIBLE
            MultiProcessSharedPref.getInstance().putBoolean("key_user_disturb_state", disturb)
            if (disturb == true) {
                view?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_disturb)
                    ?.setImageViewSummary(ResourceIds.Drawable2.disturb_on)
            } else {
                view?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_disturb)
                    ?.setImageViewSummary(ResourceIds.Drawable2.disturb_off)
            }
        } else {
            view?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_disturb)?.visibility =
                View.GONE
        }
    }


    /**
     * Starts from the stored flag. Turning the mode off happens at once, while turning it on first
     * needs confirmation in a dialog. The dialog is kept in a field so the listener can dismiss
     * it.
     */
    private fun toggleDisturb() {
        val disturb =
            MultiProcessSharedPref.getInstance().getBoolean("key_user_disturb_state", false)
        if (disturb) {
            switchDisturbState()
        } else {
            disturbDialog = CommonDialog(context)
                .setTitle(getString(ResourceIds.Str.disturb_dialog_title))
                .setPositiveText(getString(ResourceIds.Str.confirm))
                .setNegativeText(getString(ResourceIds.Str.cancel))
                .setBottomListener(object : CommonDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        switchDisturbState()
                        disturbDialog?.dismiss()
                    }

                    override fun onNegativeClick() {
                        disturbDialog?.dismiss()
                    }
                })
            disturbDialog?.show()
        }
    }

    /**
     * Flips the stored flag and maps the new value to 1 or 0 for the ViewModel. For example, an
     * old value of false becomes true, which sends status 1 and shows the on icon and on toast.
     * The flag is written before switchUserDnd is called, so the next toggleDisturb already reads
     * the new value.
     */
    private fun switchDisturbState() {
        val oldDisturb =
            MultiProcessSharedPref.getInstance().getBoolean("key_user_disturb_state", false)
        val newDisturb = !oldDisturb
        MultiProcessSharedPref.getInstance().putBoolean("key_user_disturb_state", newDisturb)
        val status: Int = if (newDisturb) 1 else 0

        if (newDisturb == true) {
            view?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_disturb)
                ?.setImageViewSummary(ResourceIds.Drawable2.disturb_on)
            ToastUtil.show(ResourceIds.Str.disturb_on_tips)
        } else {
            view?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_disturb)
                ?.setImageViewSummary(ResourceIds.Drawable2.disturb_off)
            ToastUtil.show(ResourceIds.Str.disturb_off_tips)
        }
        viewModel.switchUserDnd(status)
    }


    private fun shareApp() {
        activity?.apply {
            ServiceAxis.instance.getService(IShareService::class.java)?.toShareApp(this)
        }
    }

    private fun openBillboard() {
        BillBoardActivity.start(requireActivity())
    }

    /**
     * Called from initViews with isGuest, so the billboard follows that flag.
     */
    private fun updateBillboardVisibility(show: Boolean) {
        if (show) {
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_billboard)?.visibility =
                View.VISIBLE
        } else {
            requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_billboard)?.visibility =
                View.GONE
        }
    }

    /**
     * Because && binds tighter than ||, the login link shows when isGuest is false, isActive is
     * true and there is no Google login, or when the app is connected and there is no SMS login.
     * Otherwise the home page link shows. For example, isGuest false, isActive true and
     * isLoginGoogle false give the login link whatever the second half is.
     */
    private fun updateLoginLinks() {
        var loginGoogle =
            ServiceAxis.instance.getService(ILoginService::class.java)?.isLoginGoogle() ?: false
        val smsLogin = ServiceAxis.instance.getService(ILoginService::class.java)?.isSmsLogin() ?: false
        if (isGuest == false && BasicConfig.instance.isActive == true && loginGoogle == false || BasicConfig.instance.isConnected && smsLogin == false) {
            requireView()?.findViewById<TextView>(ResourceIds.Id2.user_login_link)?.visibility = View.VISIBLE
            requireView()?.findViewById<TextView>(ResourceIds.Id2.anchor_home_page)?.visibility = View.GONE
        } else {
            requireView()?.findViewById<TextView>(ResourceIds.Id2.user_login_link)?.visibility = View.GONE
            requireView()?.findViewById<TextView>(ResourceIds.Id2.anchor_home_page)?.visibility = View.VISIBLE
        }
    }

    /**
     * The ViewModel is scoped to the activity, so it is shared with other fragments of that
     * activity. Observers are tied to this fragment's view lifecycle.
     */
    private fun observeViewModel() {
        // With no activity, nothing is observed and viewModel stays unassigned.
        activity?.run {
            viewModel = ViewModelProviders.of(this).get(PersonalViewModel::class.java)
            viewModel?.run {
                // Inside viewModel?.run the unqualified publicResources is the ViewModel's
                // LiveData. this@MyFragment selects the fragment's own list.
                publicResources.observe(viewLifecycleOwner, Observer {
                    hideLoading()
                    // The first emission is taken as it is, even if it is null or empty. After
                    // that, a null or empty list clears the held list in place and a non-empty
                    // list replaces the reference. Every emission rebuilds the grid and dismisses
                    // the loading indicator.
                    if (this@MyFragment.publicResources == null) {
                        this@MyFragment.publicResources = it
                        initPublicPhotos()
                    } else {
                        if (it == null || it.size == 0) {
                            this@MyFragment.publicResources?.clear()
                        } else {
                            this@MyFragment.publicResources = it
                        }
                        initPublicPhotos()
                    }
                })
                privateResources.observe(viewLifecycleOwner, Observer {
                    hideLoading()
                    if (this@MyFragment.privateResources == null) {
                        this@MyFragment.privateResources = it
                        initPrivatePhotos()
                    } else {
                        if (it == null || it.size == 0) {
                            this@MyFragment.privateResources?.clear()
                        } else {
                            this@MyFragment.privateResources = it
                        }
                        initPrivatePhotos()
                    }
                })

                // Values that arrive after the fragment is no longer alive are ignored.
                // MyFragmentPreferenceFlavorImpl fills the price views with this fragment as the
                // receiver.
                priceSetting.observe(viewLifecycleOwner, Observer {
                    if (!isFragmentAlive()) return@Observer
                    if (it != null) {
                        with(MyFragmentPreferenceFlavorImpl) {
                            this@MyFragment.fillUserPriceSetting(it)
                        }
                    }
                })

                dndStatus.observe(viewLifecycleOwner, Observer {
                    if (it != null) {
                        updateDisturbState(it.first, it.second)
                    }
                })
            }

        }
    }


    /**
     * Only runs when isGuest is false. The callback may arrive after the view is gone, which is
     * why refreshVipIcon checks the attach state first.
     */
    private fun loadVipStatus() {
        if (!isGuest) ServiceAxis.instance.getService(WalletApi::class.java)?.queryVipStatus(
            object : QueryVipCallback {
                override fun vipLoaded(vipStatusBean: VipStatusBean?) {
                    vipStatus = vipStatusBean
                    refreshVipIcon()
                }
            })
    }

    /**
     * Counts as VIP only when the status is present and vip equals 1. For example, vip 0 gives the
     * disabled icon and an empty end time, while vip 1 formats vipEndTime, using 0 when it is
     * null.
     */
    private fun refreshVipIcon() {
        if (!isAdded || isDetached) return
        val isVip: Boolean = vipStatus != null && vipStatus!!.vip == 1

        var endTime = ""
        if (isVip) {
            endTime = DateUtil.formatDate(vipStatus?.vipEndTime ?: 0L)
        }
        val vipDrawable =
            if (isVip) ResourceIds.Drawable2.me_tab_vip_big_icon else ResourceIds.Drawable2.me_tab_vip_big_icon_disable
        requireView().findViewById<ImageView>(ResourceIds.Id2.my_page_vip).setImageResource(vipDrawable)
        MyPageViewBinder.initVipBtn(this, isVip, endTime)
    }


    /**
     * Only the failure path is handled here. A successful fetch shows up through the resource
     * observers, which rebuild the grid and hide the loading indicator.
     */
    private fun fetchResources(public: Boolean) {
        viewModel.fetchAlbum(UserIdUtils.getUserId(), object : DealResourceCallback {
            override fun dealFail(msg: String) {
                hideLoading()
            }
        }, public)
    }

    /**
     * refresh true always refetches both albums. refresh false reuses a list the ViewModel already
     * holds and fetches only a list that is still missing. A full refresh calls showLoading once
     * for each album.
     */
    private fun loadPhotos(refresh: Boolean) {
        if (viewModel.publicResources.value == null || refresh) {
            showLoading()
            fetchResources(true)
        } else {
            publicResources = viewModel.publicResources.value
            initPublicPhotos()
        }
        if (viewModel.privateResources.value == null || refresh) {
            showLoading()
            fetchResources(false)
        } else {
            privateResources = viewModel.privateResources.value
            initPrivatePhotos()
        }
    }

    /**
     * Rebuilds publicItems from publicResources. An add tile always comes first, followed by at
     * most Constants.MAX_PHOTO_AMOUNT media tiles; null or empty input leaves only the add tile.
     */
    private fun initPublicPhotos() {
        LogHelper.logInfo("EditPageFragment", "initPhotoList")
        if (publicResources == null || publicResources!!.size == 0) {
            publicItems.clear()
            val addBean = AnchorPhotoBean()
            addBean.isDataEmpty = true
            publicItems.add(addBean)
            publicAdapter?.notifyDataSetChanged()
            return
        }

        publicResources?.run {
            publicItems.clear()
            val addBean = AnchorPhotoBean()
            addBean.isDataEmpty = true
            publicItems.add(addBean)
            var index = 0
            for (resource in this) {
                // Because run is inline, this return leaves initPublicPhotos entirely. With a cap
                // of N, publicItems ends up holding 1 + N beans, each already added and notified.
                if (index >= Constants.MAX_PHOTO_AMOUNT) return
                val bean = AnchorPhotoBean()
                bean.photoType = 1
                // Every media bean gets photoType 1. isVideo is true for a null type or any type
                // other than 1, so type 2 and any unknown type count as video.
                bean.isVideo = resource.type == null || resource.type.toInt() != 1
                bean.opStatus = resource.opStatus
                // Types other than 2 show their url directly. For type 2, the preview comes from
                // thumbnailUrl, so a frame is fetched only when that thumbnail is empty.
                if (resource.type == null || resource.type.toInt() != 2) {
                    bean.photoUrl = resource.url
                    bean.httpUrl = resource.url
                    publicItems.add(bean)
                    publicAdapter?.notifyDataSetChanged()
                } else {
                    bean.photoUrl = resource.thumbnailUrl
                    bean.httpUrl = resource.url
                    publicItems.add(bean)
                    publicAdapter?.notifyDataSetChanged()
                    if (TextUtils.isEmpty(bean.photoUrl)) {
                        context?.run {
                            PersonalUtils.fetchVideoFrame(
                                this,
                                resource.url,
                                PublicPhotoUrlCallback(resource, bean, this@MyFragment)
                            )
                        }
                    }
                }
                index++
            }
        }

    }

    /**
     * Mirrors initPublicPhotos for privateResources, privateItems and privateAdapter. Missing
     * video frames are filled in by PrivatePhotoUrlCallback.
     */
    private fun initPrivatePhotos() {
        LogHelper.logInfo("EditPageFragment", "initPhotoList")
        if (privateResources == null || privateResources!!.size == 0) {
            privateItems.clear()
            val addBean = AnchorPhotoBean()
            addBean.isDataEmpty = true
            privateItems.add(addBean)
            privateAdapter?.notifyDataSetChanged()
            return
        }
        privateResources?.run {
            privateItems.clear()
            val addBean = AnchorPhotoBean()
            addBean.isDataEmpty = true
            privateItems.add(addBean)
            var index = 0
            for (resource in this) {
                if (index >= Constants.MAX_PHOTO_AMOUNT) return
                val bean = AnchorPhotoBean()
                bean.photoType = 1
                bean.isVideo = resource.type == null || resource.type.toInt() != 1
                bean.opStatus = resource.opStatus
                if (resource.type == null || resource.type.toInt() != 2) {
                    bean.photoUrl = resource.url
                    bean.httpUrl = resource.url
                    privateItems.add(bean)
                    privateAdapter?.notifyDataSetChanged()
                } else {
                    // As in the public grid, type 2 previews come from thumbnailUrl, and a frame
                    // is fetched only when the thumbnail is empty.
                    bean.photoUrl = resource.thumbnailUrl
                    bean.httpUrl = resource.url
                    privateItems.add(bean)
                    privateAdapter?.notifyDataSetChanged()
                    if (TextUtils.isEmpty(bean.photoUrl)) {
                        context?.run {
                            PersonalUtils.fetchVideoFrame(
                                this,
                                resource.url,
                                PrivatePhotoUrlCallback(resource, bean, this@MyFragment)
                            )
                        }
                    }
                }
                index++
            }
        }

    }

    /**
     * Seeds one add tile so the grid has content before any data arrives. The adapter is created
     * only when an activity is present. The grid uses four columns with spacing 8.
     */
    private fun initPublicGrid() {
        activity?.run {
            val addBean = AnchorPhotoBean()
            addBean.isDataEmpty = true
            publicItems.add(addBean)

            publicAdapter = PhotosAdapter(
                this,
                publicItems
            )
        }
        requireView()?.findViewById<RecyclerView>(ResourceIds.Id2.public_medias_rv)?.adapter =
            publicAdapter
        requireView()?.findViewById<RecyclerView>(ResourceIds.Id2.public_medias_rv)?.layoutManager =
            GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false)
        requireView()?.findViewById<RecyclerView>(ResourceIds.Id2.public_medias_rv)
            ?.addItemDecoration(SpaceGridItemDecoration(4, 8f))
        // Position 0 is the add tile. When lastIndex has reached the cap, the album opens in edit
        // mode; otherwise the picker allows the smaller of the cap minus lastIndex and 9. For
        // example, a difference of 4 allows 4 picks, and a difference of 15 allows 9.
        publicAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                LogHelper.logInfo("MyFragment", "public onclick position$position")
                if (publicAdapter == null) return
                if (position == 0) {
                    if (publicAdapter!!.lastIndex >= Constants.MAX_PHOTO_AMOUNT) {
                        openAlbum(true, true)
                    } else {
                        // 1010: public album pick request
                        pickImages(
                            1010,
                            if (Constants.MAX_PHOTO_AMOUNT - publicAdapter!!.lastIndex <= 9) {
                                Constants.MAX_PHOTO_AMOUNT - publicAdapter!!.lastIndex
                            } else 9
                        )
                    }
                } else if (publicAdapter!!.toDataIndex(position) == 2 && publicAdapter!!.lastIndex > 3) {
                    openAlbum(true, false)
                } else {
                    openPhotoBrowser(publicAdapter!!.toDataIndex(position), true)
                }
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                // Returning false leaves long presses unconsumed.
                return false
            }
        })
    }

    /**
     * Mirrors initPublicGrid for the private list, picking with request code 1011 and opening the
     * album with public set to false.
     */
    private fun initPrivateGrid() {
        activity?.run {
            val addBean = AnchorPhotoBean()
            addBean.isDataEmpty = true
            privateItems.add(addBean)

            privateAdapter = PhotosAdapter(
                this,
                privateItems
            )
        }

        requireView()?.findViewById<RecyclerView>(ResourceIds.Id2.private_medias_rv)?.adapter =
            privateAdapter
        requireView()?.findViewById<RecyclerView>(ResourceIds.Id2.private_medias_rv)?.layoutManager =
            GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false)
        requireView()?.findViewById<RecyclerView>(ResourceIds.Id2.private_medias_rv)
            ?.addItemDecoration(SpaceGridItemDecoration(4, 8f))
        privateAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                LogHelper.logInfo("MyFragment", "private onclick position$position")
                if (privateAdapter == null) return
                if (position == 0) {
                    if (privateAdapter!!.lastIndex >= Constants.MAX_PHOTO_AMOUNT) {
                        openAlbum(false, true)
                    } else {
                        // 1011: private album pick request
                        pickImages(
                            1011,
                            if (Constants.MAX_PHOTO_AMOUNT - privateAdapter!!.lastIndex <= 9) {
                                Constants.MAX_PHOTO_AMOUNT - privateAdapter!!.lastIndex
                            } else 9
                        )
                    }
                } else if (privateAdapter!!.toDataIndex(position) == 2 && privateAdapter!!.lastIndex > 3) {
                    openAlbum(false, false)
                } else {
                    openPhotoBrowser(privateAdapter!!.toDataIndex(position), false)
                }
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }
        })
    }


    /**
     * Copies the chosen list into a new ArrayList and opens the browser at index with the same
     * public flag. Nothing opens when the list is null or empty.
     */
    private fun openPhotoBrowser(index: Int, public: Boolean) {
        val resources = ArrayList<Resource>()
        if (public) {
            if (publicResources != null && publicResources!!.isNotEmpty()) {
                for (res in publicResources!!) {
                    resources.add(res)
                }
            }
        } else {
            if (privateResources != null && privateResources!!.isNotEmpty()) {
                for (res in privateResources!!) {
                    resources.add(res)
                }
            }
        }
        if (resources.size > 0) {
            val res = resources[index]
            LogHelper.logInfo("MyFragment", "url:${res.url}")
            AnchorGalleryBrowserActivity.startForResult(this, resources, UserIdUtils.getUserId(), index, public)
        }

    }

    /**
     * Copies the chosen list in the same way as openPhotoBrowser. edit comes from the grid click:
     * true when the add tile is tapped at the cap, false for the third-tile shortcut.
     */
    private fun openAlbum(public: Boolean, edit: Boolean) {
        val resources = ArrayList<Resource>()
        if (public) {
            if (publicResources != null && publicResources!!.isNotEmpty()) {
                for (res in publicResources!!) {
                    resources.add(res)
                }
            }
        } else {
            if (privateResources != null && privateResources!!.isNotEmpty()) {
                for (res in privateResources!!) {
                    resources.add(res)
                }
            }
        }
        if (resources.size > 0) {
            PersonalAlbumActivity.start(getActivity()!!, resources, public, edit)
        }
    }


    /**
     * The statistic event is reported only when logging is enabled. openPersonalPage, openLogin,
     * openCoinsPage and openVipPage follow the same pattern with their own event codes.
     */
    private fun openEditPage() {
        LogHelper.logInfo(TAG, "personal_edit_iv")
        if (BasicConfig.instance.isLoggingEnabled()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10806", "0001")
        }
        PersonalPageActivity.startEditPage(getActivity()!!)
    }

    private fun openPersonalPage() {
        if (BasicConfig.instance.isLoggingEnabled()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10805", "0001")
        }
        PersonalPageActivity.startWithUid(context!!, UserIdUtils.getUserId(), -1)
    }

    /**
     * isConnected chooses the SMS login screen over the client login screen. Both use request code
     * 1013, so a RESULT_OK from either one runs refreshData.
     */
    private fun openLogin() {
        if (BasicConfig.instance.isLoggingEnabled()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10804", "0001")
        }
        activity?.apply {
            // 1013: login request, handled in onActivityResult
            if (BasicConfig.instance.isConnected) {
                ServiceAxis.instance.getService(ILoginService::class.java)
                    ?.toClientSmsLoginActivityForResult(this, false, 1013)
            } else {
                ServiceAxis.instance.getService(ILoginService::class.java)?.toClientLoginActivityForResult(
                    this,
                    null,
                    3,
                    requestCode = 1013
                )
            }
        }
    }

    /**
     * Opens the selector only after the storage read permission is granted; a denial shows a toast
     * instead. The request code is passed through so the picked files come back in
     * onActivityResult. The filters keep files that pass the width and height filter and have one
     * of the listed image or video extensions, and max limits how many can be chosen.
     */
    private fun pickImages(requestCode: Int, max: Int) {
        PermissionManager.requestPermission(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            object : PermissionManager.PermissionCallback() {

                override fun onPermissionGranted() {
                    ResourceSelectorAPI.from(this@MyFragment)
                        .imageLoader(ImageSelectorLoader::class.java)
                        .selectMode(3)
                        .multiSelect(true)
                        .maxCount(max)
                        .selectedList(null)
                        .requestCode(requestCode)
                        .filters(
                            FileWidthHeightSelectableFilter(),
                            FileTypeSelectableFilter(
                                1,
                                "jpg",
                                "jpeg",
                                "png",
                                "gif",
                                "webp",
                                "bmp",
                                "mp4",
                                "3gp"
                            )
                        )
                        .start()
                }

                override fun onPermissionDenied(noPermissionsList: MutableList<PermissionManager.PermissionResult>) {
                    super.onPermissionDenied(noPermissionsList)
                    ToastUtil.show(ResourceIds.Str.personal_permission_tip)
                }

            })
    }

    private fun openCoinsPage() {
        if (BasicConfig.instance.isLoggingEnabled()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10803", "0001")
        }
        activity?.run {
            ServiceAxis.instance.getService(WalletApi::class.java)?.toGetCoinsActivity(this, 1)

        }
    }

    private fun openTransactions() {
        activity?.run {
            MyTransactionActivity.start(this)

        }
    }

    private fun openIncome() {
        activity?.run {
            MyIncomeActivity.start(this)
        }
    }

    private fun openTeamIncome() {
        activity?.run {
            WrapFragmentActivity.startFragmentByClass(
                this,
                TeamIncomeFragment::class.java
            )
        }
    }

    private fun openTopFans() {
        activity?.run {
            TopFansActivity.start(this)
        }

    }

    private fun openILike() {
        activity?.run {
            ILikeActivity.start(this)
        }

    }

    private fun openFeedback() {
        activity?.run {
            ServiceAxis.instance.getService(IFeedbackLogService::class.java)?.toFeedback(this, 0)
        }
    }

    private fun openVipPage() {
        if (BasicConfig.instance.isLoggingEnabled()) {
            ServiceAxis.instance.getService(IEventReporter::class.java)?.reportEvent("10801", "0001")
        }
        activity?.run {
            ServiceAxis.instance.getService(WalletApi::class.java)?.toVipPage(this, 1)
        }
    }

    private fun openFaq() {
        if (activity != null) {
            ServiceAxis.instance.getService(IFAQService::class.java)?.toFAQHome(false)
        }
    }

    /**
     * When isGuest is true this opens SettingFragment inside WrapFragmentActivity. Otherwise it
     * opens the contact-us screen from the guest client service.
     */
    private fun openSettings() {
        if (isGuest) {
            activity?.run {
                WrapFragmentActivity.startFragmentByClass(
                    this,
                    SettingFragment::class.java
                )
            }
        } else {
            context?.apply {
                ServiceAxis.instance.getService(IGuestClientService::class.java)?.toContactUs(this)
            }
        }

    }


    /**
     * refreshData calls this with (false, true): a dialog is shown and both the cached and the
     * remote info are applied. The unicast handler calls it with (true, false): no dialog is
     * shown, the cached info is ignored and only the remote info is applied.
     */
    private fun loadUserInfo(silent: Boolean, showLoading: Boolean = true) {
        if (showLoading) {
            // The dialog is kept in loadingDialog so that updateUserInfo can dismiss it when the
            // info arrives.
            loadingDialog = LoadingDialog.Builder()
                .canceledOnTouchOutside(false)
                .build()
            loadingDialog?.show(this)
        }
        ServiceAxis.instance.getService(IUserInfoService::class.java)?.getUserInfo(
            UserIdUtils.getUserId(), object : OnValueListener<UserInfo> {
                override fun onCache(info: UserInfo?) {
                    super.onCache(info)
                    LogHelper.logInfo("MyFragment", "cache")
                    if (!silent) {
                        updateUserInfo(info, showLoading)
                    }
                }

                // The remote result is applied even when silent is true. errorCode is not checked
                // here, and info may be null.
                override fun onRemote(info: UserInfo?, errorCode: Int, errorMsg: String) {
                    super.onRemote(info, errorCode, errorMsg)
                    LogHelper.logInfo("MyFragment", "remote head:${info?.avatar}")
                    updateUserInfo(info, showLoading)
                }
            }
        )
    }

    /**
     * Writes the level as "Lv." followed by the number. It does nothing when there is no view.
     */
    fun setRichLevel(richLv: Int) {
        view?.findViewById<PersonalPageItemView>(ResourceIds.Id2.richLevel)?.run {
            setSummary("Lv.${richLv}")
        }
    }

    /**
     * The single path for user info from the cache, the remote and UpdateUserInfoMessage.
     * hideLoading is false only for the unicast-triggered reload, which never showed a dialog.
     */
    private fun updateUserInfo(info: UserInfo?, hideLoading: Boolean = true) {
        // This runs before the attach check, so a null info shows Lv.0.
        setRichLevel(info?.richLevel ?: 0)
        if (hideLoading) loadingDialog?.dismiss()
        info?.run {
            // The avatar reloads only when the avatar string differs from currentUser's avatar, so
            // repeated cache and remote deliveries of the same user do not reload it.
            val updateAvatar: (UserInfo?, UserInfo?) -> Unit = { old, new ->
                if (old?.avatar != new?.avatar) {
                    val defaultAvatar =
                        if (isGuest) ResourceIds.Drawable2.default_female_icon else ResourceIds.Drawable2.default_male_icon
                    MyPageViewBinder.initAvatar(this@MyFragment, new?.avatar, defaultAvatar)

                }
            }

            // The "head" decoration reloads only when its URL differs between the old and new
            // info.
            val updateAvatarDecoration: (UserInfo?, UserInfo?) -> Unit = { old, new ->
                val oldImage = old?.privilegeVo?.getAvatarDecoration(dynamicType = "head")?.url
                val newImage = new?.privilegeVo?.getAvatarDecoration(dynamicType = "head")?.url
                if (oldImage != newImage) {
                    requireView()?.findViewById<AvatarMedalView>(ResourceIds.Id2.anchor_head_iv)
                        ?.loadDecoration(new?.privilegeVo?.getAvatarDecoration(dynamicType = "head"))
                }
            }

            // Views and currentUser are updated only while the fragment is attached, so info that
            // arrives late is dropped.
            if (isAdded && !isDetached) {
                requireView()?.findViewById<TextView>(ResourceIds.Id2.anchor_name_tv)?.text = nickname
                updateAvatar(currentUser, this)
                updateAvatarDecoration(currentUser, this)

                // Team income is visible only when logging is disabled and supervisor equals 1.
                // For example, a null supervisor or a value of 0 hides it.
                if (BasicConfig.instance.isLoggingEnabled() || supervisor == null || supervisor!!.toInt() != 1) {
                    requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_team_incoming)?.visibility = View.GONE
                } else {
                    requireView()?.findViewById<PersonalPageItemView>(ResourceIds.Id2.my_team_incoming)?.visibility = View.VISIBLE
                }
                // currentUser is updated after both comparisons, so the next call compares against
                // this info.
                currentUser = this
                updateRichLevel(this)
                setRichLevel(richLevel)
            }
        }


    }

    /**
     * Returns early when levelBgView is null, which is the case before initViews has run.
     */
    private fun updateRichLevel(info: UserInfo?) {
        val richLv = info?.richLevel ?: 0
        // A level not cached yet loads in the background; the callback sets it once it is.
        val view = levelBgView ?: return
        view.setImageBitmap(LevelIconLoader.loadLevelIcon(view.context, richLv) { updateRichLevel(info) })
    }

    /**
     * parseResult runs for every request code, but the selection is only used for 1010 and 1011.
     * An empty or null selection uploads nothing. The login code 1013 refreshes the page only on
     * RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val selected = ResourceSelectorAPI.parseResult(resultCode, data)
        when (requestCode) {
            1010 -> {
                if (selected != null && selected.size > 0) {
                    uploadPhotos(selected, true)
                }
            }
            1011 -> {
                if (selected != null && selected.size > 0) {
                    uploadPhotos(selected, false)
                }

            }
            1013 -> {
                if (resultCode == Activity.RESULT_OK) {
                    LogHelper.logWarning(TAG, "onActivityResult login google")
                    refreshData()
                }
            }
        }
    }

    /**
     * Collects the local file paths, shows the loading indicator and hands the paths to the
     * ViewModel. Success leads on to addResources, and failure shows the upload-failed toast.
     */
    private fun uploadPhotos(resources: MutableList<LocalResource>, public: Boolean) {
        val filePaths: MutableList<String> = java.util.ArrayList()

        for (res in resources) {
            filePaths.add(res.path)
        }
        showLoading()
        viewModel.uploadPhotos(
            filePaths.toTypedArray(),
            object : UploadPhotosCallback {
                override fun uploadSuccess(urls: List<String>) {
                    hideLoading()
                    // An empty URL list is treated as a failed upload.
                    if (urls.size == 0) {
                        ToastUtil.show(ResourceIds.Str.personal_upload_fail)
                        return
                    }
                    val addResourcesDTOS: MutableList<ADDResourceDTO> = java.util.ArrayList()
                    var index = 0
                    // urls[i] is paired with resources[i], so the code relies on URLs coming back
                    // in the same order as the picked files. The third argument is 1 for public
                    // and 2 for private; the fourth is 2 when the local type is 2 and 1 otherwise;
                    // the loop index follows.
                    for (url in urls) {
                        addResourcesDTOS.add(
                            ADDResourceDTO(
                                url,
                                "",
                                if (public) 1 else 2,
                                if (resources[index].type == 2) 2 else 1,
                                index,
                                2
                            )
                        )
                        index++
                    }
                    addResources(public, addResourcesDTOS)
                }

                override fun uploadFail(errorCode: Int, ex: Exception?) {
                    hideLoading()
                    ToastUtil.show(ResourceIds.Str.personal_upload_fail)
                }

            }
        )
    }

    /**
     * addSuccess leaves the loading indicator up, and the resource observers hide it when new
     * lists arrive. A failure hides the indicator and shows the message returned.
     */
    private fun addResources(public: Boolean, addResources: MutableList<ADDResourceDTO>) {
        showLoading()
        viewModel.addResources(addResources, object : IAddResourceCallback {
            override fun addSuccess() {
            }

            override fun addFail(msg: String) {
                hideLoading()
                ToastUtil.show(msg)
            }
        }, public)
    }

    @MessageBinding
    fun registerUnicast(event: ServiceUnicastEvent) {
        LogHelper.logWarning(
            "AboveVideoButtonsFragment",
            "ServiceUnicastEvent event function:${event.functionName}  serviceName: ${event.serviceName}"
        )
        // Only this service and function pair triggers a reload. The reload skips the dialog and
        // the cached info.
        if (event.serviceName == "svc_callme_cast" && event.functionName == "userInfoChangeEvent") {
            LogHelper.logInfo(TAG, "update user info")
            loadUserInfo(true, false)
        }
    }

    /**
     * Refetches only the album named by isPublic. The observers then rebuild that grid.
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(addResourceMessage: AddResourceMessage) {
        fetchResources(addResourceMessage.isPublic)
    }

    @MessageBinding(scheduler = 0)
    fun onMessageEvent(deleteResourceMessage: DeleteResourceMessage) {
        fetchResources(deleteResourceMessage.isPublic)
    }

    /**
     * Uses the default hideLoading value of true, so any loadingDialog that is showing gets
     * dismissed.
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(updateUserInfoMessage: UpdateUserInfoMessage) {
        updateUserInfo(updateUserInfoMessage.info)
    }


    /**
     * Has effect only before onViewCreated, because compactLayout is read once in initViews.
     */
    fun setCompactLayout(compact: Boolean) {
        compactLayout = compact
    }

    /**
     * These return the views cached in initViews and are null before it runs.
     */
    fun getAlbumPriceSetting(): SettingPreference? {
        return albumPriceSetting
    }

    fun getVideoPriceSetting(): SettingPreference? {
        return videoPriceSetting
    }

    fun getImPriceSetting(): SettingPreference? {
        return imPriceSetting
    }

}
