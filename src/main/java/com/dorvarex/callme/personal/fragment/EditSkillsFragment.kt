/*
 * Lets the user choose skills from the supported list and save them to the user's profile. Two
 * label views show the chosen skills and the remaining ones, and tapping a label moves it from one
 * list to the other. Both lists are rebuilt from the `PersonalViewModel` shared with the hosting
 * activity. The supported skills come from `viewModel.skills`, either the value already held or a
 * fetch, and the current choice comes from `updatedUserInfo` or `userInfo`. The completion button
 * sends only the skills through `updateUserInfo`. Success arrives through the `updatedUserInfo`
 * observer, which reacts only while `submitting` is true.
 */
package com.dorvarex.callme.personal.fragment

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.I18nVO
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.LabelsView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_edit_skills.*
import tv.athena.util.NetworkUtils
import tv.athena.util.toast.ToastUtil

/**
 * The constructor flag is passed to the base class in `init`, so it applies before any view or
 * status-bar setup runs.
 */
class EditSkillsFragment(fixPlaceToStatusBarProblem: Boolean = false): BaseEditFragment() {

    companion object Factory {
        fun create(fixPlaceToStatusBarProblem: Boolean): EditSkillsFragment = EditSkillsFragment(fixPlaceToStatusBarProblem)
    }

    //已选中的skills
    private var selectedSkills: MutableList<I18nVO> = mutableListOf()
    //未被选中列表
    private val unselectedSkills = mutableListOf<I18nVO>()
    /**
     * Assigned in `initViewModel`, which `initViews` runs before anything else touches it.
     */
    private lateinit var viewModel: PersonalViewModel
    //是否正在提交服务端
    private var submitting = false

    init {
        setFixPlaceToStatusBarProblem(fixPlaceToStatusBarProblem)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).
                navigationBarColor(R.color.color_theme).
                statusBarColor(R.color.color_theme).
                fitsSystemWindows(true).
                statusBarDarkFont(BasicConfig.isVerbose).init()
    }

    override fun onDataReady() {
        //do nothing
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_skills, container, false)
    }

    /**
     * All of the setup runs here, because the synthetic view references need the inflated layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    private fun initViews() {
        initViewModel()

        if (isFixPlaceToStatusBarProblem()) {
            // 调整顶部页边距，状态栏的高度
            title.adjustTopMargin()
        }

        title.setBackListener(object : CommonTitleView.BackListener{
            //处理返回按钮监听事件
            override fun onBackPress() {
                LogHelper.logInfo("EditSkillsFragment", "edit_skills_back")
                activity?.onBackPressed()
            }
        })
        //选中框操作
        edit_label_completed_iv.setOnClickListener{
            LogHelper.logInfo("EditSkillsFragment", "edit_label_completed_iv")
            if(!NetworkUtils.isNetworkConnected(context)){
                ToastUtil.showShort(R.string.home_net_work_error_1)
            } else {
                val userInfo = UserInfo()
                // The sent `UserInfo` is new and carries only the skills field.
                userInfo.skills = selectedSkills
                // This lets the `updatedUserInfo` observer tell this submission's result apart
                // from a value it already held.
                submitting = true
                showLoading()
                viewModel.updateUserInfo(userInfo, object : UpdateCallback{
                    override fun uploadFail(errorCode: Int) {
                        LogHelper.logWithoutThrowable("EditSkillsFragment", "edit_label_completed fail: $errorCode")
                        //处理敏感词
                        if(errorCode == -42){
                            AndroidSchedulers.mainThread()
                            ToastUtil.showShort(R.string.container_sensitive_words)
                        }
                        // Every failure hides the loading indicator, and only code -42 also shows
                        // the sensitive-words toast.
                        hideLoading()
                    }
                })
            }
        }
        personal_skills_View.setVisibility(View.VISIBLE)
        personal_skills_View.setOnLabelClickListener(object : LabelsView.OnLabelClickListener{
            override fun onLabelClick(label: TextView?, data: Any?, position: Int) {
                // `position` indexes `unselectedSkills` because that same list was handed to this
                // view in `renderSkillLabels`. Both views must be re-rendered after every move to
                // keep the indexes aligned.
                val skillsVO = unselectedSkills.removeAt(position)
                selectedSkills.add(skillsVO)
                renderSkillLabels()
                edit_label_completed_iv?.setImageResource(R.drawable.common_choose_completed)
            }
        })
        //选中里面的
        select_skills_view.setOnLabelClickListener(object : LabelsView.OnLabelClickListener{
            override fun onLabelClick(label: TextView?, data: Any?, position: Int) {
                val skillsVO = selectedSkills.removeAt(position)
                unselectedSkills.add(skillsVO)
                edit_label_completed_iv?.setImageResource(R.drawable.common_choose_completed)
                renderSkillLabels()
            }
        })

        // If the shared view model already holds the supported skills, the lists are built at
        // once. Otherwise the fetch result arrives through the `skills` observer, which also hides
        // the loading indicator.
        if(viewModel.skills.value != null){
            val supportSkills = viewModel.skills.value
            if(supportSkills != null){
                unselectedSkills.clear()
                unselectedSkills.addAll(supportSkills)
                syncSkillLists()
                renderSkillLabels()
            }
        }else{
            showLoading()
            viewModel.fetchSupportSkills()
        }
        title.setTitleColor(resources.getColor(R.color.color_title))
        title.setBackIconResourceId(R.drawable.common_back_arrow)
    }

    private fun initViewModel() {
        // Reset before the observers attach, so a value already held by `updatedUserInfo` is not
        // taken as this screen's success.
        submitting = false
        val activity = activity ?: return
        val vm = ViewModelProviders.of(activity).get(PersonalViewModel::class.java)
        vm.updatedUserInfo.observe(viewLifecycleOwner, Observer {
            LogHelper.logInfo("EditSkillsFragment", "updateUserInfoData success")
            if(submitting){
                onUpdateSuccess()
            }
        })
        vm.skills.observe(viewLifecycleOwner, Observer {skills ->
            //处理技能回调
            if(skills != null) {
                LogHelper.logInfo("EditSkillsFragment", "get supportLabels ${skills.size}")
                //返回的支持技能列表, 去掉已经选择的
                unselectedSkills.clear()
                unselectedSkills.addAll(skills)
                syncSkillLists()
                renderSkillLabels()
            }
            hideLoading()
        })
        viewModel = vm
    }

    /**
     * Takes the selection from the last saved user info, falling back to the loaded profile, then
     * removes those skills from the unselected list. For example, supported [A, B, C] with saved
     * [B] leaves unselected [A, C]. If neither source has skills, the current `selectedSkills` is
     * kept as it is.
     */
    private fun syncSkillLists(){
        //所有的支持技能去掉已经有的
        val userInfo = viewModel.updatedUserInfo.value ?: viewModel.userInfo.value
        if(userInfo != null){
            //所有已经选择的
            val selected = userInfo.skills
            if(selected != null) {
                selectedSkills = selected.toMutableList()
            }
        }
        //所有的支持技能去掉已经有的
        for (skill in selectedSkills) {
            val iterator = unselectedSkills.iterator()
            while (iterator.hasNext()){
                val next = iterator.next()
                if (skill.key?.equals(next.key) == true) {
                    iterator.remove()
                }
            }
        }
        LogHelper.logInfo("EditSkillsFragment", "unSelectlist.size:${unselectedSkills.size}")
    }

    /**
     * Rebuilds both label views from the current lists and hides a group when its list is empty.
     */
    private fun renderSkillLabels(){
        // 选中视图
        if(selectedSkills.isNotEmpty()){
            select_skill_group.setVisibility(View.VISIBLE)
            select_skills_view.setLabels(selectedSkills, object : LabelsView.LabelTextProvider<I18nVO> {
                override fun getLabelText(label: TextView?, position: Int, data: I18nVO?): CharSequence? {
                    val skillsVO = data as I18nVO
                    LogHelper.logInfo("EditSkillsFragment", "update select item")
                    //设置每个标签不同的颜色
                    val drawable = label?.background as GradientDrawable
                    // The colours cycle every five labels. For example, position 7 gives 7 % 5 =
                    // 2, which uses `selected_skill_color_three`.
                    when(position % 5){
                        0 -> drawable.setColor(resources.getColor(R.color.selected_skill_color_one))
                        1 -> drawable.setColor(resources.getColor(R.color.selected_skill_color_two))
                        2 -> drawable.setColor(resources.getColor(R.color.selected_skill_color_three))
                        3 -> drawable.setColor(resources.getColor(R.color.selected_skill_color_four))
                        4 -> drawable.setColor(resources.getColor(R.color.selected_skill_color_five))
                    }
                    return skillsVO.i18n
                }
            })
        }else{
            select_skill_group.setVisibility(View.GONE)
        }

        // 可用技能
        if(unselectedSkills.isNotEmpty()){
            personal_skills_View.setVisibility(View.VISIBLE)
            personal_skills_View.setLabels(unselectedSkills, SkillLabelTextProvider)
        }else{
            personal_skills_View.setVisibility(View.GONE)
        }
    }

    /**
     * A stateless provider shared by every render of the unselected view. It only returns the text
     * and does not tint the background.
     */
    private object SkillLabelTextProvider: LabelsView.LabelTextProvider<I18nVO>{
        override fun getLabelText(label: TextView?, position: Int, data: I18nVO?): CharSequence? {
            LogHelper.logInfo("EditSkillsFragment", "update select item")
            val skillsVO = data as I18nVO
            return skillsVO.i18n

        }

    }

}
