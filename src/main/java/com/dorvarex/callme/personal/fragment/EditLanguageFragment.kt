/*
 * Offers a fixed set of languages as a multi-choice list and saves the checked ones as the user's
 * languages. onViewCreated builds one row per tag in LANGUAGE_TAGS, naming each language in itself
 * and in English. It checks the rows whose English name is already among the user's languages in
 * the activity-scoped PersonalViewModel. save sends the English names of the checked rows. An
 * observer on updatedUserInfo closes the page when that save comes back, guarded by the submitting
 * flag.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.ChooseLanguageAdapter
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.model.ChooseLanguageBean
import java.util.Locale
import tv.athena.util.NetworkUtils
import tv.athena.util.toast.ToastUtil

/**
 * Picks the languages the user speaks (several may be chosen) and saves them, by English name, as
 * the user's languages.
 */
class EditLanguageFragment(fixPlaceToStatusBarProblem: Boolean = false) : BaseEditFragment() {

    companion object {
        /**
         * Rows appear in this order. What is stored and matched is each language's English display
         * name, not the tag.
         */
        private val LANGUAGE_TAGS = arrayOf("en", "hi", "es", "pt", "ar", "id", "th", "vi", "tr", "ru", "fr", "de", "it",
            "ja", "ko", "zh", "bn", "ta", "te", "ur", "ms", "fil")

        fun newInstance(fixPlaceToStatusBarProblem: Boolean) = EditLanguageFragment(fixPlaceToStatusBarProblem)
    }

    private lateinit var viewModel: PersonalViewModel
    private val languages = mutableListOf<ChooseLanguageBean>()
    private var adapter: ChooseLanguageAdapter? = null
    /**
     * True from a save request until its reply, so the updatedUserInfo observer ignores the value
     * it receives on subscription and closes the page only for this page's save.
     */
    private var submitting = false

    init {
        setFixPlaceToStatusBarProblem(fixPlaceToStatusBarProblem)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<CommonTitleView>(R.id.title)
        // Pushes the title below the status bar when the page was added over the activity's
        // content.
        if (isFixPlaceToStatusBarProblem()) title.adjustTopMargin()
        title.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.onBackPressed()
            }
        })
        // Without an attached activity no rows, list or observer are set up.
        val activity = activity ?: return
        viewModel = ViewModelProviders.of(activity).get(PersonalViewModel::class.java)
        // The user's current languages as a set of English names, with null entries dropped; it is
        // empty when user info is not loaded.
        val current = viewModel.userInfo.value?.languages?.filterNotNull()?.toSet() ?: emptySet()
        LANGUAGE_TAGS.forEach { tag ->
            val locale = Locale(tag)
            languages.add(ChooseLanguageBean().apply {
                languageKey = tag
                // For tag es, the first name is the language shown in Spanish itself and the
                // second is "Spanish"; only the English one is matched and saved.
                languageOrigin = locale.getDisplayLanguage(locale)
                languageEn = locale.getDisplayLanguage(Locale.ENGLISH)
                // A stored name that no tag produces checks no row, and so it is left out of the
                // next save, which sends checked rows only.
                hasChoose = languageEn in current
            })
        }
        adapter = ChooseLanguageAdapter(activity, languages).apply {
            setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    // Multi choice: a tap toggles only that row, so only that row is redrawn.
                    languages[position].hasChoose = !languages[position].hasChoose
                    notifyItemChanged(position)
                }

                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) = false
            })
        }
        view.findViewById<RecyclerView>(R.id.edit_list_rv).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@EditLanguageFragment.adapter
        }
        view.findViewById<ImageView>(R.id.edit_choose_completed_iv).setOnClickListener { save() }
        // Closes the page only while a save started here is pending.
        viewModel.updatedUserInfo.observe(viewLifecycleOwner, Observer {
            if (submitting) {
                submitting = false
                hideLoading()
                activity.onBackPressed()
            }
        })
    }

    private fun save() {
        val chosen = languages.filter { it.hasChoose }.mapNotNull { it.languageEn }
        // With nothing checked the save is never sent and the tap does nothing.
        if (chosen.isEmpty()) return
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil.showShort(R.string.home_net_work_error_1)
            return
        }
        val userInfo = UserInfo()
        // The UserInfo sent carries only the languages field.
        userInfo.languages = ArrayList(chosen)
        submitting = true
        showLoading()
        viewModel.updateUserInfo(userInfo, object : UpdateCallback {
            // On failure the page stays open and the user can save again; the error code is not
            // shown.
            override fun uploadFail(errorCode: Int) {
                submitting = false
                hideLoading()
            }
        })
    }
}
