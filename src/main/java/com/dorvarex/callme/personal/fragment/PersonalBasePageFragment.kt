/*
 * Builds a user profile screen with a photo pager and dot indicators, a private gallery list, a
 * gift row, skill labels, an about-me text and a toolbar that fades from transparent to white as
 * the page scrolls. onViewCreated fixes the order of setup: it reads uid from the arguments, runs
 * the subclass hooks, computes the scroll range, asks viewModel for user info and both albums,
 * binds listeners and creates the adapters last. The pager and gift adapters wrap photoViews and
 * giftsInfo by reference, so each refresh changes those lists in place and then calls
 * notifyDataSetChanged. photoResources and privateResources are not filled in this class; they
 * must be filled before updatePhotoList and updatePrivateList are called. Add and delete resource
 * messages fetch the matching album again.
 */
package com.dorvarex.callme.personal.fragment

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.bean.PropsIconBean
import com.dorvarex.callme.commonresource.entity.I18nVO
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.levelicon.LevelIconLoader
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.LabelsView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.activity.ClientGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.PersonalPageActivity
import com.dorvarex.callme.personal.adapter.GiftAdapter
import com.dorvarex.callme.personal.adapter.PhotoPageAdapter
import com.dorvarex.callme.personal.adapter.ViewPrivateGalleryAdapter
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.impl.GiftListStrategy
import com.dorvarex.callme.personal.impl.GiftStrategyImpl
import com.dorvarex.callme.personal.impl.IGiftStrategy
import com.dorvarex.callme.personal.impl.PersonalPageFlavorImpl
import com.dorvarex.callme.personal.message.AddResourceMessage
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.model.GiftsInfoBean
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dorvarex.callme.personal.widget.ObservableScrollView
import com.dorvarex.callme.statistic.IEventReporter
import com.gyf.immersionbar.ImmersionBar
import java.text.SimpleDateFormat
import java.util.Date
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.common.ScreenUtils
import tv.athena.util.common.SizeUtils

/**
 * Also acts as the scroll listener of the page's ObservableScrollView, which drives the toolbar
 * fade in onObservableScrollViewListener.
 */
open class PersonalBasePageFragment : BaseFragment(), ObservableScrollView.OnObservableScrollViewListener {

    companion object Holder {
        /**
         * Limit on how many public photos become pager pages and how many private resources are
         * copied into privateResourceList; later entries are skipped.
         */
        const val MAX_SHOW_BANNER_SIZE = 15
    }

    /**
     * Not assigned in this class, so it must be initialized before onViewCreated reaches loadData,
     * which calls fetchUserInfo and fetchAlbum on it.
     */
    protected lateinit var viewModel: PersonalViewModel
    /**
     * Created in initViews; the scroll callback uses it, so a scroll event before initViews would
     * hit an uninitialized lateinit.
     */
    private lateinit var argbEvaluator: ArgbEvaluator
    /**
     * Scroll offset in pixels at which the toolbar becomes fully opaque: screen width minus 56dp,
     * set in initViews.
     */
    private var scrollRange: Int = 0
    /**
     * Read from the "key_uid" argument; it stays null only when the fragment has no arguments at
     * all, and getGifts and requestUserInfo then throw on uid!!.
     */
    private var uid: Long? = null

    var photoIndex = 0

    /**
     * Index of the selected pager page, updated in onPageSelected and passed to the gallery
     * browser when a photo is tapped.
     */
    protected var currentPosition = 0

    /**
     * Public album entries; pager page i is built from entry i, which lets onPageSelected index
     * this list by page position.
     */
    protected val photoResources: MutableList<Resource> = ArrayList()

    protected val privateResources: MutableList<Resource> = ArrayList()

    /**
     * Copy of at most MAX_SHOW_BANNER_SIZE entries of privateResources, rebuilt by
     * updatePrivateList; it holds the same Resource objects, not copies.
     */
    protected val privateResourceList = ArrayList<Resource>()

    /**
     * Not created in this class; while it is null the notify calls in updatePrivateList do
     * nothing.
     */
    protected var privateGalleryAdapter: ViewPrivateGalleryAdapter? = null

    /**
     * Both adapters stay null until setupAdapters, the last step of onViewCreated; notify calls
     * made before then are skipped.
     */
    private var giftAdapter: GiftAdapter? = null
    private var photoPageAdapter: PhotoPageAdapter? = null
    /**
     * Set only by updateAnchorGroup, so getGifts picks its strategy from whatever value that
     * method last stored.
     */
    private var isAnchor: Boolean = false
    private val giftsInfo = mutableListOf<GiftsInfoBean>()
    private val photoViews = mutableListOf<ImageView>()
    private val indicatorViews = ArrayList<ImageView>()

    open fun isGiftEnabled() = false

    protected val uid2: Long?
        get() = uid

    /**
     * A null userInfo leaves isAnchor unchanged. An account is treated as an anchor when type is
     * 2.
     */
    protected fun updateAnchorGroup(userInfo: UserInfo?) {
        userInfo?.let {
            isAnchor = it.type?.toInt() == 2

            // On the GP package the anchor group is never touched here and keeps the visibility
            // given in the layout.
            if (!BasicConfig.instance.isGpPackage()) {
                if (isAnchor) {
                    view?.findViewById<Group>(ResourceIds.Id2.group_anchor)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<Group>(ResourceIds.Id2.group_anchor)?.visibility = View.GONE
                }
            }
        }
    }

    protected fun loadGiftsUi(userInfo: UserInfo?) {
        // getGifts and hideGiftUI are passed as callbacks; which of them runs, and when, is
        // decided by PersonalPageFlavorImpl.
        PersonalPageFlavorImpl.initGiftUI(this, userInfo, this::getGifts, this::hideGiftUI)
    }

    protected fun updateRichLevel(userInfo: UserInfo?) {
        userInfo?.let {
            // requireView throws if the view is gone, so this must only be called while the
            // fragment has a view.
            LevelIconLoader.bindLevelIcon(requireView().findViewById(ResourceIds.Id2.level_bg), it.richLevel)
        }
    }

    /**
     * Chooses where the gifts come from. When logging is enabled and the user is an anchor, it
     * uses the gifts already held in userInfo.recvGifts; otherwise it loads them by uid, which
     * must not be null.
     */
    private fun getGifts(userInfo: UserInfo?) {
        var iGiftStrategy: IGiftStrategy
        if (BasicConfig.instance.isLoggingEnabled() && isAnchor) {
            iGiftStrategy = GiftListStrategy(userInfo?.recvGifts)
        } else {
            iGiftStrategy = GiftStrategyImpl(uid!!)
        }

        iGiftStrategy.getGifts(object : LoadGiftCallback {
            override fun onSuccess(giftList: MutableList<PropsIconBean>?) {
                //礼物列表不为空的时候，我们才展示礼物
                if (giftList == null || giftList.isEmpty()) {
                    hideGiftUI()
                    return
                }
                showGifts()
                // The list is cleared before the refill so that a repeated load replaces the old
                // gifts instead of appending to them.
                giftsInfo.clear()
                giftList?.forEach {
                    var giftsInfoBean = GiftsInfoBean()
                    giftsInfoBean.giftUrl = it.iconUrl
                    giftsInfoBean.giftCount = it.count
                    giftsInfo.add(giftsInfoBean)
                }
                // If the adapter does not exist yet, the filled giftsInfo is still picked up,
                // because setupAdapters builds the adapter over this same list.
                giftAdapter?.notifyDataSetChanged()
            }

            override fun onFail(code: Int, failReason: String?) {
                hideGiftUI()
            }
        })
    }

    /**
     * Prefers the updated user info over the first one loaded. It turns the user's skill keys into
     * localized labels by matching them against the skill catalog in viewModel.skills, and hides
     * the section when nothing matches.
     */
    protected fun updateSkills() {
        val currentUserInfo = viewModel.updatedUserInfo.value ?: viewModel.userInfo.value

        val skillList = currentUserInfo?.skills
        if (skillList.isNullOrEmpty()) {
            hideSkills()
            return
        }
        showSkills()
        val countrySkillList = ArrayList<I18nVO>()
        // When the catalog value is null this block is skipped, countrySkillList stays empty and
        // the section is hidden below.
        viewModel.skills.value?.let { countries ->
            if (countries.isNullOrEmpty()) {
                hideSkills()
                return
            }
            // Key match is case-sensitive. Example: user skills [a, b] and catalog [b, c] give one
            // label, b; a key listed twice in the catalog gives two labels.
            for (skillRight in skillList) {
                for (countryLeft in countries) {
                    if (skillRight.key.equals(countryLeft.key, false)) {
                        val country = I18nVO()
                        country.key = countryLeft.key
                        country.i18n = countryLeft.i18n
                        countrySkillList.add(country)
                    }
                }
            }
        }

        if (countrySkillList.isEmpty()) {
            hideSkills()
            return
        }

        requireView().findViewById<LabelsView>(ResourceIds.Id2.skills_view).setLabels<I18nVO>(countrySkillList, object :
            LabelsView.LabelTextProvider<I18nVO> {
            override fun getLabelText(tv: TextView?, idx: Int, vo: I18nVO?): String? {
                LogHelper.logInfo("PersonalBasePageFragment", "update select item")
                // The label TextView must have a GradientDrawable background; any other drawable
                // makes this cast throw.
                val background = tv!!.getBackground() as GradientDrawable;

                // Label colors cycle through five resources by position; idx 7 gives 7 % 5 = 2,
                // the third color.
                when (idx % 5) {
                    0 -> background.setColor(resources.getColor(ResourceIds.Color2.selected_skill_color_one));
                    1 -> background.setColor(resources.getColor(ResourceIds.Color2.selected_skill_color_two));
                    2 -> background.setColor(resources.getColor(ResourceIds.Color2.selected_skill_color_three));
                    3 -> background.setColor(resources.getColor(ResourceIds.Color2.selected_skill_color_four));
                    4 -> background.setColor(resources.getColor(ResourceIds.Color2.selected_skill_color_five));
                }

                return (vo as I18nVO).i18n
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.Layout2.fragment_personal_page_base, container, false)
    }

    override fun onViewCreated(view: View, icicle: Bundle?) {
        // Makes the status bar transparent and uses the status_bar view to take its height, so the
        // scroll callback can tint that view together with the toolbar.
        ImmersionBar.with(this).apply {
            statusBarColor(ResourceIds.Color2.transparent)
            statusBarView(ResourceIds.Id2.status_bar).navigationBarColor(ResourceIds.Color2.white)
            init()
            init()
        }
        // Order matters: uid must be read before loadData uses it, argbEvaluator and scrollRange
        // must exist before the scroll listener is bound, and adapters come last, so earlier
        // refreshes see null adapters.
        readArguments()
        onPrepareData()
        initViews()
        onPrepareLayout()
        loadData()
        bindListeners()
        setupAdapters()
    }

    /**
     * Bundle.getLong returns 0 when the key is missing, so a bundle without "key_uid" gives uid 0,
     * not null.
     */
    open fun readArguments() {
        arguments?.let {
            uid = it.getLong("key_uid")
        }
    }

    open fun initViews() {
        argbEvaluator = ArgbEvaluator()
        // Example: a 1080 px wide screen at density 3 gives 1080 - 168 = 912 px of scroll to reach
        // full opacity.
        scrollRange = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(56f)
    }

    open fun loadData() {
        // Fetches the user profile, then the public album (true) and the private album (false)
        // separately.
        requestUserInfo()
        //获取资源列表
        loadResources(true)
        loadResources(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Moments are set up again each time the fragment is shown, just as on every resume.
            PersonalPageFlavorImpl.initMoment(this)
        }
    }

    override fun onResume() {
        super.onResume()
        PersonalPageFlavorImpl.initMoment(this)
    }

    open fun bindListeners() {
        requireView().findViewById<ObservableScrollView>(ResourceIds.Id2.observable_scrollview).setOnObservableScrollViewListener(this)
        requireView().findViewById<ImageView>(ResourceIds.Id2.personal_page_back_iv).setOnClickListener(View.OnClickListener {
            LogHelper.logInfo("PersonalBasePageFragment", "personal_page_back_iv")
            activity?.finish()
        })

        requireView().findViewById<TextView>(ResourceIds.Id2.not_resource_tip_tv).setOnClickListener(View.OnClickListener {
            LogHelper.logInfo("PersonalBasePageFragment", "not_resource_tip_tv")
            // activity!! throws if the fragment is detached when the tip is tapped.
            PersonalPageActivity.startEditPage(activity!!)
        })

        requireView().findViewById<ViewPager>(ResourceIds.Id2.personal_page_photos_pg).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Assumes the pages line up with photoResources, which holds because updatePhotoList
            // builds page i from entry i.
            override fun onPageSelected(position: Int) {
                currentPosition = position

                //视频显示播放按钮
                if (photoResources[currentPosition].type == 2) {
                    requireView().findViewById<ImageView>(ResourceIds.Id2.personal_page_play).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(ResourceIds.Id2.personal_page_play).visibility = View.INVISIBLE
                }
                // Rebuilds the dots so that the selected page's dot uses the current drawable.
                updatePageIndicators()
            }
        })
    }

    /**
     * Hook that runs after initViews and before loadData; empty here.
     */
    open fun onPrepareLayout() {

    }

    /**
     * Hook that runs at the start of updatePrivateList, before privateResourceList is cleared;
     * empty here.
     */
    open fun onPrepareList() {

    }

    /**
     * Hook that runs after readArguments and before initViews, so uid is already set; empty here.
     */
    open fun onPrepareData() {

    }

    /**
     * These show and hide helpers go through view?., so they do nothing once the view is
     * destroyed.
     */
    private fun showSkills() {
        view?.findViewById<TextView>(ResourceIds.Id2.personal_page_skills)?.visibility = View.VISIBLE
        view?.findViewById<LabelsView>(ResourceIds.Id2.skills_view)?.visibility = View.VISIBLE
    }

    private fun hideSkills() {
        view?.findViewById<TextView>(ResourceIds.Id2.personal_page_skills)?.visibility = View.GONE
        view?.findViewById<LabelsView>(ResourceIds.Id2.skills_view)?.visibility = View.GONE
    }

    private fun showGifts() {
        // On the dating package the gift section is never made visible from here, even when gifts
        // loaded.
        if (BasicConfig.instance.isDatingPackage()) return

        view?.findViewById<TextView>(ResourceIds.Id2.personal_page_gifts)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(ResourceIds.Id2.personal_page_gift_list)?.visibility = View.VISIBLE
    }

    private fun hideGiftUI() {
        view?.findViewById<TextView>(ResourceIds.Id2.personal_page_gifts)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(ResourceIds.Id2.personal_page_gift_list)?.visibility = View.GONE
    }

    /**
     * Rebuilds the pager pages from photoResources, capped at MAX_SHOW_BANNER_SIZE. The first
     * page's play button is set here, since onPageSelected does not fire for the initial page.
     */
    protected fun updatePhotoList() {

        LogHelper.logInfo("PersonalBasePageFragment", "updateImageViewList")

        // photoViews is the adapter's own list, so clearing it empties the pager until the views
        // are added again.
        photoViews.clear()
        for (i in 0 until photoResources.size) {
            if (i >= MAX_SHOW_BANNER_SIZE) {
                break
            }

            //加载图片
            val imageView = ImageView(getActivity())
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
            // Every page starts with a default placeholder; Glide replaces it once the image or
            // the video frame loads.
            imageView.setImageResource(ResourceIds.Drawable2.personal_banner_photo_default)


            val natural = photoResources[i]

            LogHelper.logInfo("PersonalBasePageFragment", "url:" + natural.url)

            //点击事件
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    LogHelper.logInfo("PersonalBasePageFragment", "personal_page_play")
                    //埋点
                    if (BasicConfig.instance.isLoggingEnabled()) {
                        ServiceAxis.getService(IEventReporter::class.java)
                            ?.reportEvent("10427", "0001")
                    }
                    //进入大图播放页
                    if (photoResources.size > 0) {
                        // Opens the browser at currentPosition rather than i; the tapped page is
                        // the selected one. The size passed is that of the drawable the view holds
                        // at tap time, which may still be the placeholder.
                        ClientGalleryBrowserActivity.start(
                            activity!!,
                            uid2,
                            currentPosition,
                            1,
                            imageView.drawable.intrinsicWidth,
                            imageView.drawable.intrinsicHeight
                        )
                    }
                }
            })


            if (natural.type == 2) {

                // The view is added before its thumbnail is known, so it stays at position i and
                // the async frame callback can find it there.
                photoViews.add(imageView)
                //有数据变更的情况下需要自己去刷新回调
                photoPageAdapter?.notifyDataSetChanged()

                //显示播放按钮
                if (i == 0) {
                    requireView().findViewById<ImageView>(ResourceIds.Id2.personal_page_play).visibility = View.VISIBLE
                }

                if (TextUtils.isEmpty(natural.thumbnailUrl)) {
                    context?.let {
                        //抓取影片第一帧
                        PersonalUtils.fetchVideoFrame(it, natural.url, object : GetUrlCallback {
                            override fun getUrl(frameUrl: String) {
                                LogHelper.logInfo("PersonalBasePageFragment", "frameUrl:" + frameUrl)

                                //加载图片
                                GlideUtils.loadWithProgress(imageView, frameUrl)

                                // The frame arrives later; by then photoViews may have been
                                // rebuilt with fewer pages, so index i is checked before it is
                                // written.
                                if (i < photoViews.size) {
                                    photoViews[i] = imageView

                                    //有数据变更的情况下需要自己去刷新回调
                                    photoPageAdapter?.notifyDataSetChanged()
                                }
                            }
                        })
                    }
                } else {
                    GlideUtils.loadWithProgress(imageView, natural.thumbnailUrl)
                }
            } else {
                //加载图片
                GlideUtils.loadWithProgress(imageView, natural.url)
                if (i == 0) {
                    requireView().findViewById<ImageView>(ResourceIds.Id2.personal_page_play).visibility = View.INVISIBLE
                }
                photoViews.add(imageView)
                //有数据变更的情况下需要自己去刷新回调
                photoPageAdapter?.notifyDataSetChanged()
            }
        }

        // With no pages the adapter is still notified so the pager shows nothing, and the
        // empty-album tip appears instead.
        if (photoViews.size == 0) {
            photoPageAdapter?.notifyDataSetChanged()


            requireView().findViewById<ImageView>(ResourceIds.Id2.not_resource_tip_iv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(ResourceIds.Id2.not_resource_tip_iv).visibility = View.GONE
            //显示下底部圆点
            updatePageIndicators()
        }
    }

    /**
     * Copies up to MAX_SHOW_BANNER_SIZE private resources for the gallery adapter. onPrepareList
     * runs first so subclasses can prepare before the list is cleared.
     */
    protected fun updatePrivateList() {
        onPrepareList()
        // Rebuilt from the start on each call; the cap and the index i match those of
        // privateResources.
        privateResourceList.clear()
        for (i in 0 until privateResources.size) {
            if (i >= MAX_SHOW_BANNER_SIZE) {
                break
            }

            privateResourceList.add(privateResources[i])

            var natural = privateResources[i]
            if (natural.type == 2) {

                // A frame is fetched only for videos without a thumbnail; entries that have one
                // are used as they are.
                if (TextUtils.isEmpty(natural.thumbnailUrl)) {
                    //抓取影片第一帧
                    context?.let {
                        PersonalUtils.fetchVideoFrame(it, natural.url, object : GetUrlCallback {
                            override fun getUrl(frameUrl: String) {
                                LogHelper.logInfo("PersonalBasePageFragment", "frameUrl:" + frameUrl)

                                if (i < privateResourceList.size) {
                                    // Writes into the shared Resource object, so the same entry in
                                    // privateResources also gets the frame URL.
                                    privateResourceList[i].thumbnailUrl = frameUrl

                                    //有数据变更的情况下需要自己去刷新回调
                                    privateGalleryAdapter?.notifyDataSetChanged()
                                }
                            }
                        })
                    }
                }
            }
        }
        // Notifies once after the loop; frame callbacks that arrive later notify again on their
        // own.
        privateGalleryAdapter?.notifyDataSetChanged()
    }

    open fun requestUserInfo() {
        // The result of getMyUserInfo is not used here; nothing happens when the service is not
        // found.
        ServiceAxis.getService(IUserInfoService::class.java)?.getMyUserInfo()
        // uid2!! throws when there were no arguments; see readArguments.
        viewModel.fetchUserInfo(uid2!!)
    }

    /**
     * Fills name, ID and about-me from the profile. An empty nickname leaves whatever text the
     * name view had.
     */
    open fun bindUserInfo(userInfo: UserInfo?) {
        if (userInfo == null) return

        if (!TextUtils.isEmpty(userInfo.nickname)) {
            val nickname = requireView().findViewById<TextView>(ResourceIds.Id2.anchor_name_tv)
            nickname.text = userInfo.nickname
        }

        if (userInfo.uid == null) {
            val userId = requireView().findViewById<TextView>(ResourceIds.Id2.anchor_id_tv)
            // INVISIBLE keeps the ID view's space in the layout, so the header does not shift when
            // the uid is missing.
            userId.visibility = View.INVISIBLE
        } else {
            val userId = requireView().findViewById<TextView>(ResourceIds.Id2.anchor_id_tv)
            userId.visibility = View.VISIBLE
            requireView().findViewById<TextView>(ResourceIds.Id2.anchor_id_tv).text = "ID:" + userInfo.uid
        }
        if (TextUtils.isEmpty(userInfo.signature)) {
            hideAboutMe()
        } else {
            showAboutMe()
            val aboutContent = requireView().findViewById<TextView>(ResourceIds.Id2.personal_page_about_me_content)
            aboutContent.text = userInfo.signature
        }
    }

    /**
     * Works out age in whole years by writing both dates as yyyyMMdd numbers in the device's
     * default time zone and dividing their difference by 10000. Example: 20240814 - 19990815 =
     * 249999, giving 24, and one day later 250000 gives 25. A birth date in the future is clamped
     * to 0.
     */
    @SuppressLint("SimpleDateFormat")
    open fun calculateAge(time: Long): Long {
        var date = Date(time)
        var simpleDateFormat = SimpleDateFormat("yyyyMMdd")
        var birthDay = simpleDateFormat.format(date).toLong()
        var endDay = simpleDateFormat.format(Date()).toLong()
        var age: Long = (endDay - birthDay) / 10000
        if (age < 0) {
            age = 0
        }
        return age
    }

    private fun showAboutMe() {
        view?.findViewById<TextView>(ResourceIds.Id2.personal_page_about_me)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(ResourceIds.Id2.personal_page_about_me_content)?.visibility = View.VISIBLE
    }

    private fun hideAboutMe() {
        view?.findViewById<TextView>(ResourceIds.Id2.personal_page_about_me)?.visibility = View.GONE
        view?.findViewById<TextView>(ResourceIds.Id2.personal_page_about_me_content)?.visibility = View.GONE
    }

    /**
     * 更新底部圆点
     */
    private fun updatePageIndicators() {
        // Returns before setupAdapters has run, since the dot count comes from the adapter.
        if (photoPageAdapter == null) return
        view?.findViewById<LinearLayout>(ResourceIds.Id2.ll_indicators)?.removeAllViews()
        indicatorViews.clear()
        val padding = SizeUtils.dp2px(4.0f)
        // One dot per adapter page, each with 4dp of padding on both sides; dots are skipped when
        // there is no context.
        for (item in 0 until photoPageAdapter!!.count) {
            getContext()?.let {
                val indicator = ImageView(it)
                val indicatorParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                indicator.setPaddingRelative(padding, 0, padding, 0)
                indicator.layoutParams = indicatorParams
                indicator.scaleType = ImageView.ScaleType.CENTER
                val pager = view?.findViewById<ViewPager>(ResourceIds.Id2.personal_page_photos_pg)
                // Compares with the pager's current item, so the dots match the selected page even
                // when called from updatePhotoList.
                if (pager != null && item == pager.currentItem) {
                    indicator.setImageResource(ResourceIds.Drawable2.bg_photo_page_current)
                } else {
                    indicator.setImageResource(ResourceIds.Drawable2.bg_photo_page_other)
                }
                indicatorViews.add(indicator)
                view?.findViewById<LinearLayout>(ResourceIds.Id2.ll_indicators)?.addView(indicator)
            }
        }
        // With fewer than two pages no dots are shown, though indicatorViews still holds the views
        // made above.
        if (photoPageAdapter!!.count < 2) {
            view?.findViewById<LinearLayout>(ResourceIds.Id2.ll_indicators)?.removeAllViews()
        }
    }

    private fun setupAdapters() {
        // Adapters are created only while an activity is attached; otherwise null adapters are set
        // on the views below.
        activity?.let {
            giftAdapter = GiftAdapter(context = it, list = giftsInfo)
            photoPageAdapter = PhotoPageAdapter(listViews = photoViews)
        }
        requireView().findViewById<ViewPager>(ResourceIds.Id2.personal_page_photos_pg).adapter = photoPageAdapter
        requireView().findViewById<RecyclerView>(ResourceIds.Id2.personal_page_gift_list).adapter = giftAdapter
        // Gifts scroll horizontally in a single row.
        requireView().findViewById<RecyclerView>(ResourceIds.Id2.personal_page_gift_list).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }


    /**
     * Maps the vertical offset to fraction = y / scrollRange, clamped to 0..1, and uses it for the
     * toolbar and status bar alpha and for a white-to-black text color. Example: scrollRange 912
     * and y 456 give 0.5, alpha 127 and mid-grey text; dark icons appear once y passes 684
     * (fraction 0.75).
     */
    override fun onObservableScrollViewListener(x: Int, y: Int, oldX: Int, oldY: Int) {
        var fraction: Float
        fraction = y.toFloat() / scrollRange
        if (fraction < 0L) {
            fraction = 0f
        } else if (fraction > 1L) {
            fraction = 1f
        }
        val alpha: Int = (255 * fraction).toInt()
        requireView().findViewById<ConstraintLayout>(ResourceIds.Id2.custom_toolbar).setBackgroundColor(Color.argb(alpha, 255, 255, 255))

        requireView().findViewById<View>(ResourceIds.Id2.status_bar).setBackgroundColor(Color.argb(alpha, 255, 255, 255))

        var value = argbEvaluator.evaluate(fraction, resources.getColor(ResourceIds.Color2.white), resources.getColor(ResourceIds.Color2.black)) as Int
        requireView().findViewById<TextView>(ResourceIds.Id2.anchor_name_tv).setTextColor(value)
        requireView().findViewById<TextView>(ResourceIds.Id2.anchor_id_tv).setTextColor(value)
        if (fraction > 0.75) {
            requireView().findViewById<ImageView>(ResourceIds.Id2.personal_page_back_iv).setImageResource(ResourceIds.Drawable2.back_black)
            requireView().findViewById<ImageView>(ResourceIds.Id2.anchor_report_iv).setImageResource(ResourceIds.Drawable2.more_icon_black)
        } else {
            requireView().findViewById<ImageView>(ResourceIds.Id2.personal_page_back_iv).setImageResource(ResourceIds.Drawable2.back_white)
            requireView().findViewById<ImageView>(ResourceIds.Id2.anchor_report_iv).setImageResource(ResourceIds.Drawable2.more_icon_white)
        }
        // At the top the status bar font stays light; after any scroll it turns dark, with the
        // fraction passed as the darkening amount.
        ImmersionBar.with(this).apply {
            if (fraction == 0f) {
                statusBarDarkFont(false)
            } else {
                statusBarDarkFont(true, fraction)
            }
            init()
        }
    }

    /**
     * Shows loading and asks viewModel for one album. Only dealFail is overridden here, and it
     * hides the loading indicator; the other results are handled by the view model and its
     * callback type.
     */
    private fun loadResources(isPublic: Boolean) {
        showLoading()
        viewModel.fetchAlbum(uid2, object : DealResourceCallback{
            override fun dealFail(msg: String) {
                hideLoading()
            }
        }, isPublic)
    }

    @MessageBinding(scheduler = 0)
    fun onMessageEvent(addResourceMessage: AddResourceMessage) {
        // Reloads only the album, public or private, that the message names.
        loadResources(addResourceMessage.isPublic)
    }

    @MessageBinding(scheduler = 0)
    fun onMessageEvent(deleteResourceMessage: DeleteResourceMessage) {
        // Like the add handler, a deletion reloads the whole album it affects, not just the
        // removed entry.
        loadResources(deleteResourceMessage.isPublic)
    }
}
