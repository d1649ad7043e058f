/*
 * Shows and edits the signed-in user's profile: nickname, gender, birthday, country, language,
 * skills and signature rows, plus public and private photo/video grids. onViewCreated first binds
 * to the activity-scoped PersonalViewModel, then reads the isApplyingAnchor argument, wires the
 * rows and fills them from cached LiveData or fresh fetches. Every later server result arrives
 * through the observers, which copy it into userInfo, publicResources or privateResources and
 * rebuild the rows or grids. Adding media runs picker, onActivityResult, uploadPhotos and
 * addResources, whose success posts an AddResourceMessage that comes back through onMessageEvent
 * to refetch that album. Picking a gender or birthday sends a partial UserInfo update and writes
 * the new summary to the row at once.
 */
package com.dorvarex.callme.personal.fragment

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.entity.I18nVO
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.commonresource.util.SpaceGridItemDecoration
import com.dorvarex.callme.framework.bean.PhotoCode
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UserIdUtils
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.SettingPreference
import com.dorvarex.callme.framework.widget.picker.DatingDateTimePicker
import com.dorvarex.callme.framework.widget.picker.DatingSinglePicker
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnDateSelectedListener
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnItemSelectedListener
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity.DateTimeEntity
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.activity.AnchorGalleryBrowserActivity
import com.dorvarex.callme.personal.activity.PersonalAlbumActivity
import com.dorvarex.callme.personal.adapter.PhotoAdapter
import com.dorvarex.callme.personal.adapter.PhotosAdapter
import com.dorvarex.callme.personal.api.IUserInfoService
import com.dorvarex.callme.personal.api.UpdateUserInfoMessage
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.callback.IAddResourceCallback
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.callback.UploadPhotosCallback
import com.dorvarex.callme.personal.dialog.UnacceptPhotosDialog
import com.dorvarex.callme.personal.message.AddResourceMessage
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.model.ADDResourceDTO
import com.dorvarex.callme.personal.model.AnchorPhotoBean
import com.dorvarex.callme.personal.model.Constants
import com.dorvarex.callme.personal.utils.ImageSelectorLoader
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dorvarex.callme.photopick.impl.PhotoPickServiceImpl
import com.dralavo.imgselector.ResourceSelectorAPI
import com.dralavo.imgselector.filter.FileTypeSelectableFilter
import com.dralavo.imgselector.filter.TotalFileLengthSelectableFilter
import com.dralavo.imgselector.loader.LocalResource
import com.gyf.immersionbar.ImmersionBar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_edit_page.*
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.util.NetworkUtils
import tv.athena.util.pref.PrefManager
import tv.athena.util.toast.ToastUtil

/**
 * 编辑页面
 */
class EditPageFragment : BaseImmersionFragment() {

    companion object Factory {
        /**
         * Shared yyyy-MM-dd pattern for both the birthday row summary and the value written right
         * after a birthday is picked, so the same millisecond timestamp renders identically in
         * both places.
         */
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        /**
         * Stores isApplyingAnchor in the arguments Bundle, which the framework restores when it
         * recreates the fragment; onViewCreated reads it back, and a missing Bundle leaves the
         * flag false.
         */
        fun newInstance(isApplyingAnchor: Boolean = false): EditPageFragment {
            val fragment = EditPageFragment()
            LogHelper.logInfo("EditPageFragment", "newInstance")
            var params = Bundle()
            params.putBoolean("isApplyingAnchor", isApplyingAnchor)
            fragment.arguments = params
            return fragment
        }
    }

    /**
     * Activity-scoped and assigned in observeViewModel; almost every other method reads it, so
     * observeViewModel must run first with a host activity present, or the first access throws.
     */
    private lateinit var viewModel: PersonalViewModel
    private var isUpdating = false

    /**
     * Only this class can assign it (private setter); RemovePhotoCallback notifies it after
     * removing a public photo.
     */
    var photoAdapter: PhotoAdapter? = null
        private set
    /**
     * Latest profile taken from updatedUserInfo; it is null until the first fetch or cached value
     * arrives, and every summary treats null as not set.
     */
    var userInfo: UserInfo? = null
    private var isApplyingAnchor = false // 是否正在申请主播
    /**
     * Read from multi-process shared preferences in setupViews; together with isApplyingAnchor and
     * BasicConfig.instance.isLoggingEnabled it decides whether the incomplete-photo tips may show.
     */
    private var showIncompleteTip = false // 是否显示未完成提示
    // 公开相册
    private var publicPhotosAdapter: PhotosAdapter? = null
    /**
     * Server album list as last delivered by the observers; null means not loaded yet, which the
     * observers handle differently from an empty list.
     */
    private var publicResources: MutableList<Resource>? = null
    // 私密相册
    private var privatePhotosAdapter: PhotosAdapter? = null
    private var privateResources: MutableList<Resource>? = null
    //公开相册
    private val publicPhotos = mutableListOf<AnchorPhotoBean>()
    //私密相册
    private val privatePhotos = mutableListOf<AnchorPhotoBean>()

    /**
     * Colors the status and navigation bars with the theme color; the dark status-bar font follows
     * BasicConfig.instance.isVerbose.
     */
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .navigationBarColor(ResourceIds.Color2.color_theme)
                .statusBarColor(ResourceIds.Color2.color_theme)
                .fitsSystemWindows(true)
                .statusBarDarkFont(BasicConfig.instance.isVerbose)
                .init()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(ResourceIds.Layout2.fragment_edit_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Requests a new window-insets pass for the freshly inflated view.
        view.requestApplyInsets()

        // 观察viewModel中详情状态
        observeViewModel()

        // Must be read before setupPreferenceListeners and applyApplyingAnchorVisibility, because
        // both branch on isApplyingAnchor.
        arguments?.let {
            isApplyingAnchor = it.getBoolean("isApplyingAnchor")
        }
        setupPreferenceListeners()
        applyApplyingAnchorVisibility()
        setupViews()
    }

    /**
     * Grids are built first so the add tile exists before any resources arrive. Profile rows come
     * from the ViewModel's cached user when present; otherwise fetchUserInfo fills them later
     * through the observer.
     */
    private fun setupViews() {
        setupPublicPhotoGrid()
        setupPrivatePhotoGrid()
        if (viewModel.updatedUserInfo.value == null) fetchUserInfo()
        else {
            userInfo = viewModel.updatedUserInfo.value
            updatePreferenceSummaries()
            refreshI18nLabels()
        }
        loadResources()

        // Set after the rows were filled, so on the cached-user path above the first summaries are
        // drawn with this flag still false; it affects only later updatePreferenceSummaries calls.
        showIncompleteTip = MultiProcessSharedPref.getInstance().getBoolean("client_not_completed_tip_should_show", false)

        // The gender row is shown only when BasicConfig.instance.isLoggingEnabled is true.
        if (BasicConfig.instance.isLoggingEnabled) {
            personal_page_preference_gender.visibility = View.VISIBLE
        } else {
            personal_page_preference_gender.visibility = View.GONE
        }
    }

    private fun setupPreferenceListeners() {
        // 标题
        title.setBackListener(object : CommonTitleView.BackListener {
            // Back finishes the whole host activity instead of popping this fragment.
            override fun onBackPress() {
                LogHelper.logInfo("EditPageFragment", "edit_page_back")
                var publicResources: MutableList<Resource> = mutableListOf()
                this@EditPageFragment.publicResources?.let {
                    publicPhotos.forEach { anchorPhotoBean ->
                        it.forEach { resource ->
                            if (anchorPhotoBean.httpUrl != null && anchorPhotoBean.httpUrl == resource.url)
                                publicResources.add(resource)
                        }
                    }
                }
                activity?.finish()
            }
        })

        // Each editor row adds its edit fragment over android.R.id.content and on the back stack,
        // so back returns here; the required marker shows only while applying.
        personal_page_preference_nickname?.let {
            it.setOnClickListener {
                LogHelper.logInfo("EditPageFragment", "personal_page_preference_nickname")
                activity?.let { activity ->
                    activity.supportFragmentManager.beginTransaction()
                            .add(android.R.id.content, EditNickNameFragment.create(isApplyingAnchor), "EditNickNameFragment")
                            .addToBackStack("EditNickNameFragment")
                            .commit()
                }
            }
            it.showRequiredIndicator(isApplyingAnchor)
        }

        personal_page_preference_gender?.let {
            it.setOnClickListener {
                LogHelper.logInfo("EditPageFragment", "personal_page_preference_gender")
                // Gender can be chosen only while unset: sex 1 or 2 counts as already set and
                // shows a toast, while any other value, or no user, opens the picker.
                if (userInfo?.sex != 1 && userInfo?.sex != 2)
                    showGenderPicker()
                else
                    ToastUtil.showToast(getString(ResourceIds.Str.not_input_gender_tip))
            }
            it.showRequiredIndicator(isApplyingAnchor)
        }

        personal_page_preference_birthday?.let {
            it.setOnClickListener {
                LogHelper.logInfo("EditPageFragment", "personal_page_preference_birthday")
                // The picker's initial value is not today: showBirthdayPicker replaces it with
                // January 1 of the year eighteen years back.
                val day = DateUtil.getCurrentTimeStamp()
                showBirthdayPicker(day)
            }
            it.showRequiredIndicator(isApplyingAnchor)
        }

        personal_page_preference_country?.let {
            it.setOnClickListener { _ ->
                LogHelper.logInfo("EditPageFragment", "personal_page_preference_country")
                // Country is locked once set. With a non-empty summary, outside anchor application
                // and with BasicConfig.instance.isLoggingEnabled false, a toast shows instead of
                // the editor.
                if (it.getSummary().isNotEmpty() && !isApplyingAnchor && !BasicConfig.instance.isLoggingEnabled) {
                    ToastUtil.showToast(ResourceIds.Str.edit_country_tips)
                } else {
                    activity?.let { activity ->
                        activity.supportFragmentManager.beginTransaction()
                                .add(
                                        android.R.id.content,
                                        EditCountryFragment.newInstance(isApplyingAnchor),
                                        "EditCountryFragment"
                                )
                                .addToBackStack("EditCountryFragment")
                                .commit()
                    }
                }
            }
            it.showRequiredIndicator(isApplyingAnchor)
        }

        personal_page_preference_language?.let {
            it.setOnClickListener {
                LogHelper.logInfo("EditPageFragment", "personal_page_preference_language")
                activity?.let { activity ->
                    activity.supportFragmentManager.beginTransaction()
                            .add(
                                    android.R.id.content,
                                    EditLanguageFragment.newInstance(isApplyingAnchor),
                                    "EditLanguageFragment"
                            )
                            .addToBackStack("EditLanguageFragment")
                            .commit()
                }
            }
            it.showRequiredIndicator(isApplyingAnchor)
        }

        personal_page_preference_skills?.let {
            it.setOnClickListener {
                LogHelper.logInfo("EditPageFragment", "personal_page_preference_labels")
                activity?.let { activity ->
                    activity.supportFragmentManager.beginTransaction()
                            .add(
                                    android.R.id.content,
                                    EditSkillsFragment.create(isApplyingAnchor),
                                    "EditSkillsFragment"
                            )
                            .addToBackStack("EditSkillsFragment")
                            .commit()
                }
            }
            it.showRequiredIndicator(isApplyingAnchor)
        }

        personal_page_preference_signature?.let {
            it.setOnClickListener {
                LogHelper.logInfo("EditPageFragment", "personal_page_preference_signature")
                activity?.let { activity ->
                    activity.supportFragmentManager.beginTransaction()
                            .add(
                                    android.R.id.content,
                                    EditSignatureFragment.newInstance(isApplyingAnchor),
                                    "EditSignatureFragment"
                            )
                            .addToBackStack("EditSignatureFragment")
                            .commit()
                }
            }
            it.showRequiredIndicator(isApplyingAnchor)
        }
    }

    private fun fetchUserInfo() {
        // Pulls the current user's profile and only pushes the result into updatedUserInfo; the
        // observer does the UI work. A missing service makes this a no-op, and a null info is
        // stored but skipped by the observer.
        ServiceAxis.getService(IUserInfoService::class.java)?.getUserInfo(UserIdUtils.getUserId(), true, 16, object : OnValueListener<UserInfo> {
            override fun onRemote(info: UserInfo?, code: Int, msg: String) {
                viewModel.updatedUserInfo.value = info
            }
        })
    }

    /**
     * Anchor-application mode hides the title bar and the private lock icon, and shows the photo
     * tips and both required markers; otherwise the layout defaults stand.
     */
    private fun applyApplyingAnchorVisibility() {
        if (isApplyingAnchor) {
            title.visibility = View.GONE
            edit_photo_tip.visibility = View.VISIBLE
            edit_private_photo_tip.visibility = View.VISIBLE
            private_media_lock_icon.visibility = View.GONE
            txv_is_required_1.visibility = View.VISIBLE
            txv_is_required_2.visibility = View.VISIBLE
        }
    }

    private fun loadResources() {
        // Cached album lists from the activity-scoped ViewModel are reused as they are; only
        // missing ones trigger a fetch, and each fetch calls showLoading separately.
        if (viewModel.publicResources.value == null) {
            showLoading()
            fetchResources(true)
        } else {
            publicResources = viewModel.publicResources.value
            updatePublicPhotos()
        }
        if (viewModel.privateResources.value == null) {
            showLoading()
            fetchResources(false)
        } else {
            privateResources = viewModel.privateResources.value
            updatePrivatePhotos()
        }
    }

    /**
     * Only failure is handled here, by hiding the loading indicator; otherwise loading is hidden
     * by the resource observers when their LiveData emits.
     */
    private fun fetchResources(isPublic: Boolean) {
        viewModel.fetchAlbum(UserIdUtils.getUserId(), object : DealResourceCallback {
            override fun dealFail(msg: String) {
                hideLoading()
            }
        }, isPublic)
    }

    private fun observeViewModel() {
        // Reset on every view creation; the gender and birthday updates set it to true.
        isUpdating = false
        // With no host activity nothing is observed and viewModel stays uninitialized.
        activity?.let { activity ->
            viewModel = ViewModelProviders.of(activity).get(PersonalViewModel::class.java)

            /**
             * 用户信息相关请求
             */
            viewModel.updatedUserInfo.observe(this, Observer { info ->
                info?.let {
                    // Each non-null profile refreshes every row, hides loading and broadcasts
                    // UpdateUserInfoMessage so other components see the same profile; a null
                    // emission is skipped.
                    userInfo = it
                    hideLoading()
                    updatePreferenceSummaries()
                    refreshI18nLabels()
                    ComponentRegistry.postMessage(UpdateUserInfoMessage(it))
                }
            })

            /**
             * 公共相册资源
             */
            viewModel.publicResources.observe(this, Observer { resources ->
                hideLoading()

                // The first delivery adopts the list; a null one leaves the field null, which
                // renders only the add tile. Later deliveries clear on null or empty and replace
                // otherwise. They then refetch the profile so that the incomplete-photo tips
                // driven by unsetBasicInfos are recomputed.
                if (this@EditPageFragment.publicResources == null) {
                    this@EditPageFragment.publicResources = resources ?: this@EditPageFragment.publicResources
                    updatePublicPhotos()
                } else {
                    if (resources == null || resources.size == 0)
                        this@EditPageFragment.publicResources?.clear()
                    else
                        this@EditPageFragment.publicResources = resources

                    fetchUserInfo()
                    updatePublicPhotos()
                }
            })

            /**
             * 私有相册资源
             */
            viewModel.privateResources.observe(this, Observer { resources ->
                hideLoading()
                // Same flow as the public observer, except that the first delivery is stored
                // directly even when null.
                if (this@EditPageFragment.privateResources == null) {
                    this@EditPageFragment.privateResources = resources
                    updatePrivatePhotos()
                } else {
                    if (resources == null || resources.size == 0)
                        this@EditPageFragment.privateResources?.clear()
                    else
                        this@EditPageFragment.privateResources = resources
                    fetchUserInfo()
                    updatePrivatePhotos()
                }
            })

            /**
             * 技能列表
             */
            viewModel.skills.observe(this@EditPageFragment, Observer { skills ->
                skills?.let { setSkillSummary(it) }
            })
        }
    }

    /**
     * 获取数据
     */
    fun refreshI18nLabels() {
        // Supported skills are needed to translate the user's skill keys. Cached ones are applied
        // now; otherwise fetchSupportSkills is started and the skills observer applies any list
        // the LiveData later delivers.
        if (viewModel.skills.value != null) {
            viewModel.skills.value?.apply {
                setSkillSummary(this)
            }
        } else {
            viewModel.fetchSupportSkills() // 获取数据
        }
    }

    /**
     * 更新页面
     */
    private fun updatePreferenceSummaries() {
        // 昵称
        personal_page_preference_nickname?.let {
            // A field counts as unset when there is no user, its key is in unsetBasicInfos, or the
            // value is null; unset rows show a hint in summaryColor.
            if (userInfo == null || userInfo?.unsetBasicInfos?.contains("nickname") == true || userInfo?.nickname == null) {
                it.setSummary(getString(ResourceIds.Str.input_nickname_tip))
                it.setSummaryColor(summaryColor)
            } else {
                val nickname = userInfo?.nickname ?: getString(ResourceIds.Str.input_nickname_tip)
                it.setSummary(nickname)
                it.setSummaryColor(ResourceIds.Color2.color_textview_value)
            }
        }

        // 性别
        personal_page_preference_gender?.let {
            // sex 0 or no user shows the hint; any other value shows male unless it is 2, so only
            // 2 maps to female.
            if (userInfo == null || userInfo?.sex == 0) {
                it.setSummary(getString(ResourceIds.Str.input_gender_tip))
                it.setSummaryColor(summaryColor)
            } else {
                var summary = getString(ResourceIds.Str.edit_gender_male)
                if (userInfo?.sex == 2) summary = getString(ResourceIds.Str.edit_gender_female)
                it.setSummary(summary)
                it.setSummaryColor(summaryColor)
            }
        }

        // 生日
        personal_page_preference_birthday?.let {
            if (userInfo == null || userInfo?.unsetBasicInfos?.contains("birthday") == true || userInfo?.birthday == null) {
                it.setSummary(getString(ResourceIds.Str.input_birthday_tip))
                it.setSummaryColor(summaryColor)
            } else {
                // birthday is epoch milliseconds; the null check in the condition above is what
                // makes the !! hold.
                val date = Date(userInfo?.birthday!!)
                val birthdayStr = dateFormat.format(date)
                it.setSummary(birthdayStr)
                it.setSummaryColor(ResourceIds.Color2.color_textview_value)
            }
        }

        // 国家
        personal_page_preference_country?.let {
            if (userInfo == null || userInfo?.unsetBasicInfos?.contains("region") == true || userInfo?.region == null) {
                it.setSummary(getString(ResourceIds.Str.input_country_tip))
                it.setSummaryColor(summaryColor)
            } else {
                val region = userInfo?.region ?: getString(ResourceIds.Str.input_country_tip)
                it.setSummary(region)
                // A set region uses a gray summary color, unlike the other filled rows.
                it.setSummaryColor(ResourceIds.Color2.black_B3B3B3)
            }
        }

        // 语言
        personal_page_preference_language?.let {
            // Starts from the hint and switches to the first language only when the list has one.
            // Later languages are not shown, and a null first entry shows an empty summary.
            it.setSummary(getString(ResourceIds.Str.input_language_tip))
            it.setSummaryColor(summaryColor)
            if (userInfo != null && userInfo?.languages != null) {
                userInfo?.languages?.let { languages ->
                    if (languages.size > 0) {
                        val iterator: Iterator<String?> = languages.iterator()
                        if (iterator.hasNext()) {
                            it.setSummary(iterator.next() ?: "")
                            it.setSummaryColor(ResourceIds.Color2.color_textview_value)
                        }
                    }
                }
            }
        }

        // 签名
        personal_page_preference_signature?.let {
            if (userInfo == null || userInfo?.unsetBasicInfos?.contains("signature") == true || userInfo?.signature == null) {
                it.setSummary(getString(ResourceIds.Str.apply_anchor_remarks_hint))
                it.setSummaryColor(summaryColor)
            } else {
                val signature = userInfo?.signature ?: getString(ResourceIds.Str.apply_anchor_remarks_hint)
                it.setSummary(signature)
                it.setSummaryColor(ResourceIds.Color2.color_textview_value)
                // Limits the shown signature through setSummaryMaxLength(12), as setSkillSummary
                // does for skills.
                it.setSummaryMaxLength(12)
            }
        }

        // Photo tips are managed here only outside anchor application, and only when
        // BasicConfig.instance.isLoggingEnabled is false or showIncompleteTip is set; in anchor
        // mode applyApplyingAnchorVisibility has already shown them.
        if (!isApplyingAnchor && (!BasicConfig.instance.isLoggingEnabled || showIncompleteTip)) {
            // publicImage and privateAlbum in unsetBasicInfos mark the matching album as
            // incomplete.
            if (userInfo?.unsetBasicInfos?.contains("publicImage") == true) {
                edit_photo_tip.visibility = View.VISIBLE
                edit_photo_tip.text = getString(ResourceIds.Str.edit_photo_not_complete_tip)
                edit_photo_tip.setTextColor(resources.getColor(ResourceIds.Color2.edit_page_summary_cloor))
            } else {
                edit_photo_tip.visibility = View.GONE
            }

            if (userInfo?.unsetBasicInfos?.contains("privateAlbum") == true) {
                edit_private_photo_tip.visibility = View.VISIBLE
                edit_private_photo_tip.text = getString(ResourceIds.Str.edit_photo_not_complete_tip)
                edit_private_photo_tip.setTextColor(resources.getColor(ResourceIds.Color2.edit_page_summary_cloor))
            } else {
                edit_private_photo_tip.visibility = View.GONE
            }
        }
    }

    /**
     * Builds a comma-joined list of translated names for the user's skills. For each user skill
     * key, the supported skill whose key is a substring of it supplies the i18n text. If several
     * match, the last one wins, and no match adds an empty name.
     */
    fun setSkillSummary(skills: List<I18nVO>) {
        personal_page_preference_skills?.let {
            if (userInfo == null || userInfo?.unsetBasicInfos?.contains("skills") == true
                    || skills.isEmpty() || userInfo?.skills == null || userInfo?.skills?.size!! <= 0) {
                it.setSummary(getString(ResourceIds.Str.input_tags_tip))
                it.setSummaryColor(summaryColor)
            } else {
                var summary = ""
                val iterator = userInfo?.skills?.iterator()!!
                while (iterator.hasNext()) {
                    // The comma is added only when summary is already non-empty, so an unmatched
                    // first skill adds nothing. Trace: user keys sing and dance with only
                    // sing→Singing supported; the first pass gives Singing, and the second adds a
                    // comma and an empty name, giving Singing,.
                    if ("" != summary) summary += ","
                    var text = ""
                    val skillKey = iterator.next().key
                    for (skill in skills) {
                        if (skillKey != null && skill.key != null && skillKey.contains(skill.key!!)) {
                            text = skill.i18n ?: ""
                        }
                    }
                    summary += text
                    // The row is rewritten on every iteration, and the final pass leaves the full
                    // string.
                    it.setSummary(summary)
                    it.setSummaryColor(ResourceIds.Color2.color_textview_value)
                }
                it.setSummaryMaxLength(12)
            }
        }
    }

    /**
     * Hint color for unset rows: color_textview_hint when BasicConfig.instance.isLoggingEnabled,
     * otherwise edit_page_summary_cloor.
     */
    private val summaryColor: Int
        get() = if (BasicConfig.instance.isLoggingEnabled) ResourceIds.Color2.color_textview_hint else ResourceIds.Color2.edit_page_summary_cloor


    /**
     * 初始化照片列表
     */
    private fun updatePublicPhotos() {
        LogHelper.logInfo("EditPageFragment", "initPhotoList")

        // Rebuilds publicPhotos from publicResources. Index 0 is always an isDataEmpty add tile,
        // followed by at most Constants.MAX_PHOTO_AMOUNT media items in server order.
        publicResources?.let { resources ->
            if (resources.size == 0) {
                publicPhotos.clear()
                var firstPhoto = AnchorPhotoBean()
                firstPhoto.isDataEmpty = true
                publicPhotos.add(firstPhoto)

                publicPhotosAdapter?.notifyDataSetChanged()
                return
            }

            // i counts the media added, and the check runs before each add. The list therefore
            // ends with at most MAX_PHOTO_AMOUNT + 1 entries, including the tile.
            var i = 0
            publicPhotos.clear()
            var firstPhoto = AnchorPhotoBean()
            firstPhoto.isDataEmpty = true
            publicPhotos.add(firstPhoto)

            for (value in resources) {
                if (i >= Constants.MAX_PHOTO_AMOUNT) break

                val anchorPhotoBean = AnchorPhotoBean()
                anchorPhotoBean.photoType = 1
                // Type 1 is treated as a photo and every other type is marked as video, but only
                // type 2 takes the thumbnail path below.
                anchorPhotoBean.isVideo = value.type != 1
                anchorPhotoBean.opStatus = value.opStatus
                if (value.type == 2) {
                    anchorPhotoBean.photoUrl = value.thumbnailUrl
                    anchorPhotoBean.httpUrl = value.url
                    publicPhotos.add(anchorPhotoBean)
                    // Video tiles show thumbnailUrl, while httpUrl keeps the playable url.
                    publicPhotosAdapter?.notifyDataSetChanged()

                    // 视频没有缩略图时取一帧作为封面
                    if (TextUtils.isEmpty(anchorPhotoBean.photoUrl)) {
                        // Without a thumbnail, a frame is fetched asynchronously; its callback
                        // sets the cover on the bean already placed in the list and refreshes the
                        // adapter.
                        this@EditPageFragment.context?.let {
                            PersonalUtils.fetchVideoFrame(it, value.url, object : GetUrlCallback {
                                override fun getUrl(videoUrl: String) {
                                    LogHelper.logInfo("EditPageFragment", "frameUrl:$videoUrl")
                                    anchorPhotoBean.photoUrl = videoUrl
                                    anchorPhotoBean.httpUrl = value.url
                                    publicPhotosAdapter?.notifyDataSetChanged()
                                }
                            })
                        }
                    }
                } else {
                    // Photos, and types other than 1 and 2, use the resource url for both the
                    // shown image and httpUrl.
                    anchorPhotoBean.photoUrl = value.url
                    anchorPhotoBean.httpUrl = value.url
                    publicPhotos.add(anchorPhotoBean)
                    publicPhotosAdapter?.notifyDataSetChanged()
                }
                i++
            }
        }

        // A list that was never loaded still shows the lone add tile.
        if (publicResources == null) {
            publicPhotos.clear()
            var firstPhoto = AnchorPhotoBean()
            firstPhoto.isDataEmpty = true
            publicPhotos.add(firstPhoto)

            publicPhotosAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * 初始化照片列表
     */
    private fun updatePrivatePhotos() {
        LogHelper.logInfo("EditPageFragment", "initPhotoList")

        // Mirror of the public rebuild for the private album; here the frame callback sets only
        // photoUrl, since httpUrl was set when the bean was created.
        privateResources?.let { resources ->
            if (resources.size == 0) {
                privatePhotos.clear()
                var firstPhoto = AnchorPhotoBean()
                firstPhoto.isDataEmpty = true
                privatePhotos.add(firstPhoto)

                privatePhotosAdapter?.notifyDataSetChanged()
                return
            }

            var i = 0
            privatePhotos.clear()
            var firstPhoto = AnchorPhotoBean()
            firstPhoto.isDataEmpty = true
            privatePhotos.add(firstPhoto)

            for (value in resources) {
                if (i >= Constants.MAX_PHOTO_AMOUNT) break

                val anchorPhotoBean = AnchorPhotoBean()
                anchorPhotoBean.photoType = 1
                anchorPhotoBean.isVideo = value.type != 1
                anchorPhotoBean.opStatus = value.opStatus
                if (value.type == 2) {
                    anchorPhotoBean.photoUrl = value.thumbnailUrl
                    anchorPhotoBean.httpUrl = value.url
                    privatePhotos.add(anchorPhotoBean)
                    privatePhotosAdapter?.notifyDataSetChanged()

                    // 视频没有缩略图时取一帧作为封面
                    if (TextUtils.isEmpty(anchorPhotoBean.photoUrl)) {
                        this@EditPageFragment.context?.let {
                            PersonalUtils.fetchVideoFrame(it, value.url, object : GetUrlCallback {
                                override fun getUrl(videoUrl: String) {
                                    LogHelper.logInfo("EditPageFragment", "frameUrl:$videoUrl")
                                    anchorPhotoBean.photoUrl = videoUrl
                                    privatePhotosAdapter?.notifyDataSetChanged()
                                }
                            })
                        }
                    }
                } else {
                    anchorPhotoBean.photoUrl = value.url
                    anchorPhotoBean.httpUrl = value.url
                    privatePhotos.add(anchorPhotoBean)
                    privatePhotosAdapter?.notifyDataSetChanged()
                }
                i++
            }
        }

        if (privateResources == null) {
            privatePhotos.clear()
            var firstPhoto = AnchorPhotoBean()
            firstPhoto.isDataEmpty = true
            privatePhotos.add(firstPhoto)

            privatePhotosAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 公开相册初始化
     */
    private fun setupPublicPhotoGrid() {
        // The add tile is inserted before the adapter is created. With no activity the adapter
        // stays null and the grid gets no adapter.
        activity?.let {
            var firstPhoto = AnchorPhotoBean()
            firstPhoto.isDataEmpty = true
            publicPhotos.add(firstPhoto)
            publicPhotosAdapter = PhotosAdapter(it, publicPhotos)
        }
        public_medias_rv.adapter = publicPhotosAdapter

        // Four columns with 8f spacing from SpaceGridItemDecoration.
        public_medias_rv.layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        public_medias_rv.addItemDecoration(SpaceGridItemDecoration(4, 8f))
        publicPhotosAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                publicPhotosAdapter?.let {
                    // Position 0 is the add tile. When lastIndex is at or past MAX_PHOTO_AMOUNT it
                    // opens the album instead of the picker. Otherwise the picker allows the
                    // remaining room capped at 9: a remaining room of 4 allows 4, and 12 allows 9.
                    if (position == 0) {
                        if (it.lastIndex >= Constants.MAX_PHOTO_AMOUNT) {
                            openAlbum(true, true)
                        } else {
                            // Request code 1010 routes the result to a public upload in
                            // onActivityResult.
                            pickPhotos(1010, if (Constants.MAX_PHOTO_AMOUNT - it.lastIndex <= 9) Constants.MAX_PHOTO_AMOUNT - it.lastIndex else 9)
                        }
                    } else {
                        // A tile whose data index is 2 opens the whole album when lastIndex is
                        // above 3; any other tile browses that item.
                        if (it.toDataIndex(position) == 2 && it.lastIndex > 3) {
                            openAlbum(true, false)
                        } else {
                            browsePhoto(it.toDataIndex(position), true)
                        }
                    }
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) = false
        })
    }

    /**
     * 私密相册初始化
     */
    private fun setupPrivatePhotoGrid() {
        // Same grid setup as the public one, except that request code 1011 routes picks to the
        // private album.
        activity?.let {
            var firstPhoto = AnchorPhotoBean()
            firstPhoto.isDataEmpty = true
            privatePhotos.add(firstPhoto)
            privatePhotosAdapter = PhotosAdapter(it, privatePhotos)
        }
        private_medias_rv.adapter = privatePhotosAdapter

        private_medias_rv.layoutManager = GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        private_medias_rv.addItemDecoration(SpaceGridItemDecoration(4, 8f))
        privatePhotosAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                LogHelper.logInfo("MyFragment", "private onclick position" + position)
                privatePhotosAdapter?.let {
                    if (position == 0) {
                        if (it.lastIndex >= Constants.MAX_PHOTO_AMOUNT) {
                            openAlbum(false, true)
                        } else {
                            pickPhotos(1011, if (Constants.MAX_PHOTO_AMOUNT - it.lastIndex <= 9) Constants.MAX_PHOTO_AMOUNT - it.lastIndex else 9)
                        }
                    } else {
                        if (it.toDataIndex(position) == 2 && it.lastIndex > 3) {
                            openAlbum(false, false)
                        } else {
                            browsePhoto(it.toDataIndex(position), false)
                        }
                    }
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) = false
        })
    }

    /**
     * Copies the chosen album and clamps the index into range: index 5 on a 3-item list opens item
     * 2, and -1 opens item 0. An empty album opens nothing.
     */
    private fun browsePhoto(i: Int, fromPublic: Boolean) {
        val list = ArrayList<Resource>()
        if (fromPublic) {
            if (!publicResources.isNullOrEmpty()) {
                publicResources!!.forEach { item -> list.add(item) }
            }
        } else {
            if (!privateResources.isNullOrEmpty()) {
                privateResources!!.forEach { item -> list.add(item) }
            }
        }

        if (list.size > 0) {
            var realPos = i
            if (realPos < 0) {
                realPos = 0
            } else if (realPos >= list.size) {
                realPos = list.size - 1
            }
            val resource = list[realPos]
            LogHelper.logInfo("EditPageFragment", "url:" + resource.url)
            // Starts the gallery for a result, passing the full list and the clamped start
            // position.
            AnchorGalleryBrowserActivity.startForResult(this, list, UserIdUtils.getUserId(), realPos, fromPublic)
        }
    }

    private fun showGenderPicker() {
        // Without a host activity the picker is not shown.
        val activity = activity ?: return
        val datingSinglePicker = DatingSinglePicker<String>(activity)
        val dataSource = mutableListOf<String>().also {
            it.add(activity.getString(ResourceIds.Str.edit_gender_male))
            it.add(activity.getString(ResourceIds.Str.edit_gender_female))
        }

        datingSinglePicker.setItems(dataSource)
        datingSinglePicker.setOnItemSelectedListener(OnItemSelectedListener<String> { index, item ->
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.showToast(ResourceIds.Str.home_net_work_error_1)
            } else {
                val userInfo = UserInfo()
                // index + 1 gives sex: the male label at index 0 becomes 1 and female at index 1
                // becomes 2, matching the summary mapping.
                userInfo.sex = index + 1
                // The update object carries only the changed field, with skills set to null.
                userInfo.skills = null
                isUpdating = true
                viewModel.updateUserInfo(userInfo, object : UpdateCallback {
                    // On failure, summaries are rebuilt from userInfo, which replaces the summary
                    // that was set below before the server answered.
                    override fun uploadFail(errorCode: Int) {
                        ToastUtil.showToast(ResourceIds.Str.personal_upload_fail)
                        updatePreferenceSummaries()
                    }
                })
                // The row is updated right away, before the server answers.
                val genderPreference: SettingPreference? = activity.findViewById(ResourceIds.Id2.personal_page_preference_gender)
                genderPreference?.setSummary(item)
                genderPreference?.setSummaryColor(ResourceIds.Color2.color_textview_value)
            }
        })

        datingSinglePicker.setSelectedIndex(0)
        datingSinglePicker.show()
        datingSinglePicker.titleTextView.setText(activity.getString(ResourceIds.Str.edit_gender_title))
        // After show(), the cancel and confirm buttons become 24 dp icon squares with no text.
        datingSinglePicker.cancelTextView.layoutParams.height = dpToPx(24)
        datingSinglePicker.cancelTextView.layoutParams.width = dpToPx(24)
        datingSinglePicker.cancelTextView.text = ""
        datingSinglePicker.cancelTextView.setBackgroundResource(ResourceIds.Drawable2.timer_picker_cancel)
        datingSinglePicker.confirmTextView.layoutParams.height = dpToPx(24)
        datingSinglePicker.confirmTextView.layoutParams.width = dpToPx(24)
        datingSinglePicker.confirmTextView.text = ""
        datingSinglePicker.confirmTextView.setBackgroundResource(ResourceIds.Drawable2.timer_picker_completed)
    }

    private fun showBirthdayPicker(timeMillis: Long) {
        val datePicker = DatingDateTimePicker(activity)
        // The initial date and the upper bound both go through birthdayEntity, so each becomes
        // January 1 of the current year minus 18. The lower bound is 86,400,000 ms, one day after
        // the epoch.
        datePicker.setSelectedDate(birthdayEntity(DateTimeEntity.timeMillisToEntity(timeMillis)))
        datePicker.setDateRange(DateTimeEntity.timeMillisToEntity(86400000), birthdayEntity(DateTimeEntity.timeMillisToEntity(DateUtil.getTodayEndTimeStamp() - 1000)))
        datePicker.show()
        datePicker.cancelTextView.layoutParams.height = dpToPx(24)
        datePicker.cancelTextView.layoutParams.width = dpToPx(24)
        datePicker.cancelTextView.setText("")
        datePicker.cancelTextView.setBackgroundResource(ResourceIds.Drawable2.timer_picker_cancel)
        datePicker.confirmTextView.layoutParams.height = dpToPx(24)
        datePicker.confirmTextView.layoutParams.width = dpToPx(24)
        datePicker.confirmTextView.setText("")
        datePicker.confirmTextView.setBackgroundResource(ResourceIds.Drawable2.timer_picker_completed)

        datePicker.setOnDateSelectedListener(OnDateSelectedListener { year, month, day ->
            val timeStamp = DateUtil.getTimeStamp(year, month, day)
            LogHelper.logWarning("EditPageFragment", "setOnDateSelectedListener,timeStamp = $timeStamp"
                    + ",year = " + year
                    + ",month = " + month
                    + ",day = " + day)
            // Offline picks show a toast and send nothing.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtil.showToast(ResourceIds.Str.home_net_work_error_1)
            } else {
                val userInfo = UserInfo()
                userInfo.birthday = timeStamp
                userInfo.skills = null
                isUpdating = true
                viewModel.updateUserInfo(userInfo, object : UpdateCallback {
                    override fun uploadFail(errorCode: Int) {
                        ToastUtil.showToast(ResourceIds.Str.personal_upload_fail)
                        updatePreferenceSummaries()
                    }
                })

                // The summary shows the picked date at once, in the same format as
                // updatePreferenceSummaries; a failed update rebuilds it from userInfo.
                val personalPageBirthday = personal_page_preference_birthday
                val date = Date(timeStamp)
                val birthdayStr = dateFormat.format(date)
                personalPageBirthday.setSummary(birthdayStr)
                personalPageBirthday.setSummaryColor(ResourceIds.Color2.color_textview_value)
            }
        })
    }

    /**
     * Overwrites the year, month and day of the given entity in place and returns the same object:
     * the current year minus 18, month 1, day 1, whatever date it held before.
     */
    private fun birthdayEntity(entity: DateTimeEntity): DateTimeEntity {
        // 默认最小年份
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        entity.setYear(year - 18)
        entity.setMonth(1)
        entity.setDay(1)
        return entity
    }

    /**
     * 图片选择
     */
    private fun pickPhotos(requestCode: Int, maxCount: Int) {
        // In anchor mode, the first pick for each user and request code shows a notice dialog
        // first. The dialog calls this method again, which then goes through because the flag was
        // already cleared.
        if (showUnacceptDialog(requestCode, maxCount)) return
        // Limit of 50 * 1024 * 1024 = 52,428,800 bytes, applied through
        // TotalFileLengthSelectableFilter; the suffix filter admits the listed image and video
        // extensions.
        val singleFileSizeFilter = TotalFileLengthSelectableFilter(50 * 1024 * 1024)
        val suffixFilter = FileTypeSelectableFilter(
                1,
                "jpg", "jpeg", "png", "gif", "webp", "bmp",
                "mp4", "3gp"
        )

        // Multi-select up to maxCount; the selection returns to onActivityResult under
        // requestCode.
        ResourceSelectorAPI.from(this)
                .imageLoader(ImageSelectorLoader::class.java)
                .selectMode(3)
                .multiSelect(true)
                .maxCount(maxCount)
                .selectedList(null)
                .requestCode(requestCode)
                .filters(singleFileSizeFilter, suffixFilter)
                .start()
    }

    private fun capturePhoto() {
        // Image capture under request code 2010; called from TakePhotoClickListener.
        PhotoPickServiceImpl.takePhoto(null, this, 2010,
                2,
                PhotoCode.Style.image(),
                ArrayList<String>(),
                1,
                0,
                false
        )
    }

    private fun recordVideo() {
        // Video capture under request code 2012; called from TakeVideoClickListener.
        PhotoPickServiceImpl.takePhoto(null, this, 2012,
                2,
                PhotoCode.Style.video(),
                ArrayList<String>(),
                1,
                0,
                true
        )
    }

    private fun chooseFromGallery() {
        // Same request code 2010 as capturePhoto but a different second argument; called from
        // PickPhotoClickListener.
        PhotoPickServiceImpl.takePhoto(null, this, 2010,
                1,
                PhotoCode.Style.image(),
                ArrayList<String>(),
                1,
                0,
                false
        )
    }

    /**
     * Returns true when it has taken over the pick. The key joins the literal prefix,
     * userInfo?.uid and the request code: uid 42 with 1010 gives showUnacceptPhotosDialog421010,
     * and a missing user puts null into the key.
     */
    private fun showUnacceptDialog(requestCode: Int, maxCount: Int): Boolean {
        if (isApplyingAnchor) {
            val preference = PrefManager.instance()!!
            val key = "showUnacceptPhotosDialog" + userInfo?.uid + requestCode
            val firstInsert = preference.getBoolean(key, true)
            if (firstInsert) {
                UnacceptPhotosDialog(this@EditPageFragment,
                        Runnable { pickPhotos(requestCode, maxCount) })
                        .show()
                // Cleared before the user acts, so the Runnable's pickPhotos call skips the dialog
                // instead of looping.
                preference.putBoolean(key, false)
                return true
            }
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Parsed for every request code, but only 1010 and 1011 lead to an upload; an empty or
        // null selection does nothing.
        val photoList = ResourceSelectorAPI.parseResult(resultCode, data)
        when (requestCode) {
            1010 -> {
                // 上传public照片
                if (photoList != null && photoList.size > 0) uploadPhotos(photoList, true)
            }
            1011 -> {
                // 上传private照片
                if (photoList != null && photoList.size > 0) uploadPhotos(photoList, false)
            }
        }
    }

    /**
     * 批量上传照片
     */
    private fun uploadPhotos(photoList: List<LocalResource>, isPublic: Boolean) {
        // Sends the local file paths to viewModel.uploadPhotos, then registers the returned URLs
        // as album resources.
        val urlList = mutableListOf<String>()
        for (item in photoList) {
            urlList.add(item.path)
        }

        val size = (if (isPublic) publicPhotos else privatePhotos).size
        showLoading()

        viewModel.uploadPhotos(*urlList.toTypedArray(), callback = object : UploadPhotosCallback {
            override fun uploadSuccess(urls: List<String>) {
                hideLoading()
                // An empty URL list counts as failure.
                if (urls.size == 0) {
                    ToastUtil.showToast(ResourceIds.Str.personal_upload_fail)
                    return
                }

                val list = mutableListOf<ADDResourceDTO>()

                // Each returned URL is paired with the photoList item at the same index, so urls
                // must not be longer than photoList. Album type is 1 for public and 2 for private;
                // resource type is 2 when the local item's type is 2, else 1.
                urls.forEachIndexed { index, url ->
                    val type = if (isPublic) 1 else 2
                    val resourceType = if (photoList[index].type == 2) 2 else 1
                    list.add(ADDResourceDTO(url, "", type, resourceType, index, 2))
                }
                LogHelper.logError("EditPageFragment", "upload photo success")
                addResources(isPublic, list)
            }

            override fun uploadFail(err: Int, exMSg: Exception?) {
                hideLoading()
                ToastUtil.showToast(ResourceIds.Str.personal_upload_fail)
                LogHelper.logWithoutThrowable("EditPageFragment", "upload photo failed, err = " + err + ", exMSg = " + exMSg?.message)
            }
        })
    }

    /**
     * 上传照片
     */
    private fun addResources(isPublic: Boolean, urls: MutableList<ADDResourceDTO>) {
        // Loading is not hidden on success here; the refetch triggered by AddResourceMessage ends
        // in the resource observer, which hides it.
        showLoading()
        viewModel.addResources(urls, object : IAddResourceCallback {
            override fun addSuccess() {
                // Posted through ComponentRegistry; the binder delivers it to onMessageEvent,
                // which refetches the album named by isPublic.
                ComponentRegistry.postMessage(AddResourceMessage(isPublic))
                LogHelper.logError("EditPageFragment", "add resource success")
            }

            override fun addFail(msg: String) {
                ToastUtil.showToast(msg)
                LogHelper.logError("EditPageFragment", "add resource failed, err = " + msg)
                hideLoading()
            }
        }, isPublic = isPublic)
    }

    /**
     * Uses the system display density and truncates: 24 dp at density 2.75 gives 66 px.
     */
    private fun dpToPx(dp: Int): Int {
        val r = Resources.getSystem()
        return (dp * r.displayMetrics.density).toInt()
    }

    /**
     * Invoked through EditPageFragment$$SlyBinder; it refetches the album the message names so the
     * grid reflects the deletion.
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(deleteResourceMessage: DeleteResourceMessage) {
        fetchResources(deleteResourceMessage.isPublic)
    }

    /**
     * Invoked through the binder after addResources succeeds; the refetch ends in the observer,
     * which rebuilds the grid and hides loading.
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(addResourceMessage: AddResourceMessage) {
        fetchResources(addResourceMessage.isPublic)
    }

    /**
     * Copies the chosen album and opens PersonalAlbumActivity; fromAddButton tells whether the add
     * tile or the index-2 tile led here. An empty album opens nothing, and activity!! requires an
     * attached host.
     */
    private fun openAlbum(isPublic: Boolean, fromAddButton: Boolean) {
        val list = ArrayList<Resource>()

        if (isPublic) {
            if (!publicResources.isNullOrEmpty()) {
                publicResources!!.forEach { publicResource ->
                    list.add(publicResource)
                }
            }
        } else {
            if (!privateResources.isNullOrEmpty()) {
                privateResources!!.forEach { privateResource ->
                    list.add(privateResource)
                }
            }
        }

        if (list.size > 0) {
            PersonalAlbumActivity.start(
                    activity!!,
                    list,
                    isPublic,
                    fromAddButton
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * On a failed removal, hides loading and drops the public grid item at position, then notifies
     * photoAdapter. position indexes publicPhotos, which holds the add tile at 0.
     */
    private class RemovePhotoCallback(private val page: EditPageFragment, private val position: Int) : DealResourceCallback {
        override fun dealFail(msg: String) {
            page.hideLoading()
            LogHelper.logInfo("EditPageFragment", "addPicture fail msg:$msg")
            page.publicPhotos.removeAt(position)
            page.photoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Failure handler that only hides loading and logs the message.
     */
    private class AddPhotoFailCallback(private val page: EditPageFragment) : DealResourceCallback {
        override fun dealFail(msg: String) {
            page.hideLoading()
            LogHelper.logInfo("EditPageFragment", "addPicture fail msg:$msg")
        }
    }

    /**
     * Runs capturePhoto, then dismisses the dialog it was built with.
     */
    private class TakePhotoClickListener(private val dialog: AlertDialog, private val page: EditPageFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            page.capturePhoto()
            dialog.dismiss()
        }
    }

    /**
     * Runs recordVideo, then dismisses the dialog.
     */
    private class TakeVideoClickListener(private val dialog: AlertDialog, private val page: EditPageFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            page.recordVideo()
            dialog.dismiss()
        }
    }

    /**
     * Runs chooseFromGallery, then dismisses the dialog.
     */
    private class PickPhotoClickListener(private val dialog: AlertDialog, private val page: EditPageFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            page.chooseFromGallery()
            dialog.dismiss()
        }
    }

    /**
     * Only closes the dialog.
     */
    private class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
}
