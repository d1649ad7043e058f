/*
 * Shows the supported countries as a single-choice list and saves the chosen one as the user's
 * region. onViewCreated wires the list, then observes two LiveData fields of the activity-scoped
 * PersonalViewModel: countries fills the rows and updatedUserInfo closes the page after a save.
 * The country list is fetched only while the view model holds none, so reopening the page reuses
 * it. The submitting flag ties closing the page to a save started here; it is false when the
 * observer first receives the value LiveData already holds.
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
import com.dorvarex.callme.commonresource.entity.CountryI18nVO
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.ChooseCountryAdapter
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.model.ChooseCountryBean
import tv.athena.util.NetworkUtils
import tv.athena.util.toast.ToastUtil

/**
 * Picks the user's country from the supported countries and saves it as the user's region.
 */
class EditCountryFragment(fixPlaceToStatusBarProblem: Boolean = false) : BaseEditFragment() {

    companion object {
        /**
         * The flag goes through the constructor; when the system recreates the fragment with the
         * default false, BaseEditFragment.onCreate restores the saved flag.
         */
        fun newInstance(fixPlaceToStatusBarProblem: Boolean) = EditCountryFragment(fixPlaceToStatusBarProblem)
    }

    private lateinit var viewModel: PersonalViewModel
    private val countries = mutableListOf<ChooseCountryBean>()
    private var adapter: ChooseCountryAdapter? = null
    /**
     * True from a save request until its reply, so the updatedUserInfo observer closes the page
     * only for this page's own save.
     */
    private var submitting = false

    init {
        setFixPlaceToStatusBarProblem(fixPlaceToStatusBarProblem)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_country, container, false)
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
        val activity = activity ?: return
        adapter = ChooseCountryAdapter(activity, countries).apply {
            setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    // Single choice: tapping row 2 of 5 checks row 2 and unchecks the other four,
                    // so the whole list is redrawn.
                    countries.forEachIndexed { i, bean -> bean.hasChoose = i == position }
                    notifyDataSetChanged()
                }

                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) = false
            })
        }
        view.findViewById<RecyclerView>(R.id.edit_list_rv).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = this@EditCountryFragment.adapter
        }
        view.findViewById<ImageView>(R.id.edit_choose_completed_iv).setOnClickListener { save() }

        viewModel = ViewModelProviders.of(activity).get(PersonalViewModel::class.java)
        // Every emission hides the loading indicator, even a null list, which leaves the rows as
        // they were.
        viewModel.countries.observe(viewLifecycleOwner, Observer { list ->
            hideLoading()
            if (list != null) showCountries(list)
        })
        viewModel.updatedUserInfo.observe(viewLifecycleOwner, Observer {
            if (submitting) {
                submitting = false
                hideLoading()
                activity.onBackPressed()
            }
        })
        // Fetches once per view model; if the countries were loaded earlier, observe delivers them
        // straight away instead.
        if (viewModel.countries.value == null) {
            showLoading()
            viewModel.fetchSupportCountries()
        }
    }

    private fun showCountries(list: List<CountryI18nVO>) {
        // Preselects the row whose key equals the user's current regionKey; with no user info or
        // no region nothing is checked.
        val current = viewModel.userInfo.value?.regionKey
        countries.clear()
        list.forEach { vo ->
            countries.add(ChooseCountryBean().apply {
                countryKey = vo.key ?: ""
                countryName = vo.i18n
                flagIcon = vo.icon
                hasChoose = current != null && current == vo.key
            })
        }
        adapter?.notifyDataSetChanged()
    }

    private fun save() {
        // Saving with no country checked does nothing.
        val chosen = countries.firstOrNull { it.hasChoose } ?: return
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil.showShort(R.string.home_net_work_error_1)
            return
        }
        // The UserInfo sent carries only the three region fields.
        val userInfo = UserInfo()
        userInfo.regionKey = chosen.countryKey
        userInfo.region = chosen.countryName
        userInfo.regionIcon = chosen.flagIcon
        // Set before the request so that a success emission on updatedUserInfo closes the page.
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
