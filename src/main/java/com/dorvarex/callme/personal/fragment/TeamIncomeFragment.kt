/*
 * Shows a team's earnings, split into a per-week view and a per-day view, plus the current
 * withdrawable balance. Each period choice, refresh, retry or load-more sends a request to the
 * IncomeApi service with the shared selectedRange and pageIndex. The callback passes the result to
 * renderAchievement, which replaces or appends adapter rows and switches the refresh layout
 * between content, empty, error and loading states. pageIndex is the paging cursor: every new
 * selection resets it to 1, and only a non-empty page moves it forward. The withdraw balance comes
 * separately from TeamIncomeViewModel LiveData and is fetched again on every onResume.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.IncomeApi
import com.selnovel.live.gift.TeamIncomeCallback
import com.selnovel.live.gift.bean.MemberAchievement
import com.selnovel.live.gift.bean.MyTeamAchievement
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.framework.widget.EmptyDataView
import com.dorvarex.callme.framework.widget.picker.DatingDateTimePicker
import com.dorvarex.callme.framework.widget.picker.DatingSinglePicker
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnDateSelectedListener
import com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.contract.OnItemSelectedListener
import com.dorvarex.callme.operation.IOperationApi
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.TeamIncomeViewModel
import com.dorvarex.callme.personal.adapter.TeamIncomeAdapter
import com.dorvarex.callme.personal.model.DateRangeBean
import com.dorvarex.callme.personal.model.MyWithdrawInfoVO
import com.dorvarex.callme.personal.utils.PersonalUtils
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.fragment_team_income.*
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.NetworkUtils
import tv.athena.util.common.SizeUtils

/**
 *
 * @Description: 团队总收益
 */
class TeamIncomeFragment : BaseFragment() {
    /**
     * Position in showTimeList and weekList of the chosen week. It starts at the last index, so
     * weekList must not be empty.
     */
    private var selectedWeekIndex: Int = 0
    /**
     * Labels for the week picker, one per weekList entry in the same order, so a picker position
     * can index weekList directly.
     */
    private val showTimeList: List<String> by lazy {
        val timeList = ArrayList<String>()
        weekList.forEach { timeList.add(it.toString()) }
        timeList
    }
    /**
     * Weekly ranges computed from a fixed start date. They are computed once, so the list does not
     * grow while the fragment lives.
     */
    private val weekList by lazy {
        PersonalUtils.splitWeeklyRanges(SimpleDateFormat("yyyy-MM-dd").parse("2019-12-02"))
    }
    /**
     * Computed once on first use as yyyy-MM-dd and only shown as the initial day label.
     */
    private val todayDate by lazy {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        formatter.format(Date(System.currentTimeMillis()))
    }
    /**
     * Chooses which query refresh, load-more and retry send. It is true at first, so the first
     * load is a week query.
     */
    var weekMode: Boolean = true
    /**
     * The range that refresh, load-more and retry query again. Those listeners use !!, so
     * initTabListeners sets it before any of them can fire.
     */
    var selectedRange: DateRangeBean? = null
    /**
     * Passed to the adapter's constructor. Every new selection clears it and calls
     * notifyDataSetChanged so old rows disappear before the response arrives.
     */
    val members: MutableList<MemberAchievement> = ArrayList()
    var adapter: TeamIncomeAdapter? = null
        private set
    /**
     * The next page to request. It is 1 for a fresh query and is raised only after a non-empty
     * page.
     */
    var pageIndex = 1
    /**
     * The day used by day mode. begTime and endTime are both set to this same instant.
     */
    var selectedDateMillis = System.currentTimeMillis()
    private lateinit var teamIncomeViewModel: TeamIncomeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(ResourceIds.Layout.fragment_team_income, container, false)

    /**
     * initTabListeners creates the adapter and starts the first query. The ViewModel is wired
     * last, and onResume, which comes after this, relies on it being set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initTabListeners()
        initRefreshListeners()
        initViewModel()
    }

    /**
     * The observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed.
     */
    private fun initViewModel() {
        teamIncomeViewModel = ViewModelProviders.of(this).get(TeamIncomeViewModel::class.java)
        with(teamIncomeViewModel) {
            withdrawInfo.observe(viewLifecycleOwner, Observer<MyWithdrawInfoVO> { vo ->
                if (vo != null) {
                    withdrawal_count.text = "${vo.dollar.toDouble()}"
                    // The listener is bound again on each emission, so the button always opens the
                    // latest withdrawUrl.
                    withdraw_bt.setOnClickListener {
                        // 提现页
                        val api = ServiceAxis.getService(IOperationApi::class.java)
                        api?.startWebView(vo.withdrawUrl, this@TeamIncomeFragment.activity!!)
                    }
                    exchange_rate.text = String.format(this@TeamIncomeFragment.getString(ResourceIds.Str.exchange_rate), vo.coinToDollar)
                }
            })
        }
    }

    private fun refreshData(){
        teamIncomeViewModel.fetchWithdrawInfo()
    }

    /**
     * The withdraw balance is fetched again each time the fragment resumes, not only once.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    private fun initTabListeners() {
        // An empty listener makes the root view consume taps, so they do not fall through to views
        // underneath.
        view?.setOnClickListener { }
        // Acts only when switching from day mode, because the day button is still checked at that
        // point. The unchecking this triggers reaches the day listener with isChecked false, which
        // ignores it, so the listeners do not loop.
        week_radioBtn.setOnCheckedChangeListener { _, isChecked ->
            if (day_radioBtn.isChecked && isChecked) {
                weekMode = true
                week_radioBtn.isChecked=true
                day_radioBtn.isChecked=false
                week_radioBtn.setTextColor(resources.getColor(ResourceIds.Color.black_1A1A1A))
                day_radioBtn.setTextColor(resources.getColor(ResourceIds.Color.white_B3B3B3))
                week_tv.setTextColor(resources.getColor(ResourceIds.Color.black_1A1A1A))
                day_tv.setTextColor(resources.getColor(ResourceIds.Color.white_B3B3B3))
                week_tv.isClickable = true
                day_tv.isClickable = false
                // Returns to the week last chosen in the picker, not always the latest week.
                val range = weekList[selectedWeekIndex]
                members.clear()
                adapter?.notifyDataSetChanged()
                selectedRange = range
                pageIndex = 1
                queryWeekAchievement(range, pageIndex)
            }
        }

        // Mirrors the week listener. It acts only when leaving week mode.
        day_radioBtn.setOnCheckedChangeListener { _, isChecked ->
            if (week_radioBtn.isChecked && isChecked) {
                weekMode = false
                week_radioBtn.isChecked=false
                day_radioBtn.isChecked=true
                week_radioBtn.setTextColor(resources.getColor(ResourceIds.Color.white_B3B3B3))
                day_radioBtn.setTextColor(resources.getColor(ResourceIds.Color.black_1A1A1A))
                week_tv.setTextColor(resources.getColor(ResourceIds.Color.white_B3B3B3))
                day_tv.setTextColor(resources.getColor(ResourceIds.Color.black_1A1A1A))
                week_tv.isClickable = false
                day_tv.isClickable = true
                // Day mode queries a range where the start and end are the same instant,
                // selectedDateMillis.
                var range = DateRangeBean()
                members.clear()
                adapter?.notifyDataSetChanged()
                range.begTime = Date(selectedDateMillis).time
                range.endTime = Date(selectedDateMillis).time
                selectedRange = range
                pageIndex = 1
                queryRangeAchievement(range, pageIndex)
            }
        }

        title.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.onBackPressed()
            }
        })

        // The adapter is created only when an activity is attached. Otherwise it stays null and
        // every adapter?. call is skipped.
        activity?.let {
            adapter = TeamIncomeAdapter(it, members)
        }
        team_income_rv.setAdapter(adapter)
        team_income_rv.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        week_tv.setOnClickListener { showWeekPicker() }
        day_tv.setOnClickListener { showDatePicker() }
        //屏蔽EditText的光标
        week_tv.isCursorVisible = false
        // Without focus, a tap on week_tv goes to its click listener and opens the picker instead
        // of starting text editing.
        week_tv.isFocusable = false
        week_tv.isFocusableInTouchMode = false
        // The newest week is selected by default. With 5 ranges, index 4 is both shown and
        // queried.
        selectedWeekIndex = showTimeList.size - 1
        week_tv.text = showTimeList[selectedWeekIndex]
        day_tv.text = todayDate
        selectedRange = weekList[weekList.size - 1]
        pageIndex = 1
        // weekMode is still true here, so the week branch runs on first display.
        if (weekMode) {
            queryWeekAchievement(weekList[weekList.size - 1], pageIndex)
        } else {
            queryRangeAchievement(weekList[weekList.size - 1], pageIndex)
        }

        refresh_layout.setCustomEmptyView(context?.getString(ResourceIds.Str.str_empty),
            ResourceIds.Drawable.ic_state_layout_common_lack_content)

        // Only shows the loading view while the adapter has no rows.
        showEmptyState(EmptyDataView.Model.LOADING)
    }

    private fun initRefreshListeners() {
        refresh_layout.setEnableLoadMore(true)
        // Turns load-more back on, since an empty page turns it off, and restarts from page 1 so
        // the result replaces the rows.
        refresh_layout.setOnRefreshListener {
            refresh_layout.setEnableLoadMore(true)
            pageIndex = 1
            if (weekMode) {
                queryWeekAchievement(selectedRange!!, pageIndex)
            } else {
                queryRangeAchievement(selectedRange!!, pageIndex)
            }

        }

        // Uses pageIndex as it stands. renderAchievement has already moved it past the last page
        // that loaded.
        refresh_layout.setOnLoadMoreListener {
            if (weekMode) {
                queryWeekAchievement(selectedRange!!, pageIndex)
            } else {
                queryRangeAchievement(selectedRange!!, pageIndex)
            }

        }

        // Shows the loading view first, then repeats the current query from page 1.
        refresh_layout.setRetryListener {
            showEmptyState(EmptyDataView.Model.LOADING)
            pageIndex = 1
            if (weekMode) {
                queryWeekAchievement(selectedRange!!, pageIndex)
            } else {
                queryRangeAchievement(selectedRange!!, pageIndex)
            }
        }
    }

    /**
     * Skipped once the fragment is no longer alive, so a late callback does not touch detached
     * views. A null count shows as 0.
     */
    private fun showMemberCount(numStr: Int?) {
        if (this.isFragmentAlive()) {
            team_income_title.text = "${resources.getString(ResourceIds.Str.personal_team_member_num)}(${
            numStr ?: 0 ?: 0
            })"
        }
    }

    /**
     * Picking an item clears the rows, saves the position and label, and queries that week from
     * page 1.
     */
    private fun showWeekPicker() {
        activity?.let {
            val datingSinglePicker = DatingSinglePicker<String>(it)
            datingSinglePicker.setItems(showTimeList)
            datingSinglePicker.setOnItemSelectedListener(object : OnItemSelectedListener<String> {
                override fun onItemSelected(position: Int, item: String) {
                    members.clear()
                    adapter?.notifyDataSetChanged()
                    selectedWeekIndex = position
                    it.week_tv.text = item
                    selectedRange = weekList[position]
                    pageIndex = 1
                    queryWeekAchievement(weekList[position], pageIndex)
                }
            })
            // Opens on the week picked last time.
            datingSinglePicker.setSelectedIndex(selectedWeekIndex)
            datingSinglePicker.show()
            // The title and the cancel and confirm texts are blanked, and the two buttons become
            // 24dp icon buttons.
            datingSinglePicker.titleTextView.text = ""
            datingSinglePicker.cancelTextView.layoutParams.height = SizeUtils.dp2px(24f)
            datingSinglePicker.cancelTextView.layoutParams.width = SizeUtils.dp2px(24f)
            datingSinglePicker.cancelTextView.text = ""
            datingSinglePicker.cancelTextView.setBackgroundResource(ResourceIds.Drawable.ic_match_timer_picker_cancel)
            datingSinglePicker.confirmTextView.layoutParams.height = SizeUtils.dp2px(24f)
            datingSinglePicker.confirmTextView.layoutParams.width = SizeUtils.dp2px(24f)
            datingSinglePicker.confirmTextView.text = ""
            datingSinglePicker.confirmTextView.setBackgroundResource(ResourceIds.Drawable.ic_match_timer_picker_completed)
        }
    }

    /**
     * Opens on selectedDateMillis. A chosen day becomes a single-instant range and is queried in
     * day mode from page 1.
     */
    private fun showDatePicker() {
        val datePicker = DatingDateTimePicker(activity)
        datePicker.setOnDateSelectedListener(object : OnDateSelectedListener {
            override fun onItemSelected(year: Int, month: Int, day: Int) {
                members.clear()
                adapter?.notifyDataSetChanged()
                // The label and the range both come from these millis, so they always agree.
                selectedDateMillis = DateUtil.toMillis(year, month, day)
                val date = Date(selectedDateMillis)
                var range = DateRangeBean()
                day_tv.text = SimpleDateFormat("yyyy-MM-dd").format(date)
                range.begTime = date.time
                range.endTime = date.time
                selectedRange = range
                pageIndex = 1
                queryRangeAchievement(range, pageIndex)

            }
        })
        datePicker.setSelectedDate(com.dorvarex.callme.framework.widget.picker.wheelpicker.wheelview.entity.DateTimeEntity.timeMillisToEntity(selectedDateMillis))
        datePicker.show()
        datePicker.cancelTextView.layoutParams.height = SizeUtils.dp2px(24f)
        datePicker.cancelTextView.layoutParams.width = SizeUtils.dp2px(24f)
        datePicker.cancelTextView.text = ""
        datePicker.cancelTextView.setBackgroundResource(ResourceIds.Drawable.ic_match_timer_picker_cancel)
        datePicker.confirmTextView.layoutParams.height = SizeUtils.dp2px(24f)
        datePicker.confirmTextView.layoutParams.width = SizeUtils.dp2px(24f)
        datePicker.confirmTextView.text = ""
        datePicker.confirmTextView.setBackgroundResource(ResourceIds.Drawable.ic_match_timer_picker_completed)
    }

    /**
     * Requests pages of 10 members for begTime to endTime. Success and failure both go through
     * renderAchievement, with failure passing null.
     */
    private fun queryRangeAchievement(range: DateRangeBean, pageIndex: Int = 1) {
        showLoading()
        if (pageIndex == 0) {
            members.clear()
        }
        val achievementService = ServiceAxis.getService(IncomeApi::class.java)
        // If the service lookup returns null, no request is sent and no callback runs.
        achievementService?.queryMyTeamAchievement(pageIndex, 10, range.begTime, range.endTime, object :
            TeamIncomeCallback {
            override fun onSuccess(achievement: MyTeamAchievement?) {
                LogHelper.logInfo("TeamIncomeFragment", "queryTeamIncome onSuccess")
                renderAchievement(achievement)
                hideLoading()
            }

            override fun onFail(errorCode: Int, ex: Exception?) {
                LogHelper.logInfo("TeamIncomeFragment", "queryTeamIncome onFail")
                renderAchievement(null)
                hideLoading()
            }

        })
    }

    /**
     * The week is sent only as an integer taken from begTime. endTime is ignored.
     */
    private fun queryWeekAchievement(range: DateRangeBean, pageIndex: Int = 1) {
        if (pageIndex == 0) {
            members.clear()
        }
        val begTime = range.begTime
        val time = Date(begTime)
        // The begin date is formatted as eight digits, year then month then day, then parsed to
        // Int, so it is always eight digits.
        val format = SimpleDateFormat("yyyyMMdd")
        val weekParamStr = format.format(time)
        val weekParamInt = weekParamStr.toInt()
        val achievementService = ServiceAxis.getService(IncomeApi::class.java)
        achievementService?.queryMyTeamWeekAchievement(pageIndex, weekParamInt, object :
            TeamIncomeCallback {
            override fun onSuccess(achievement: MyTeamAchievement?) {
                LogHelper.logInfo("TeamIncomeFragment", "queryTeamIncome onSuccess")
                renderAchievement(achievement)
                hideLoading()
            }

            override fun onFail(errorCode: Int, ex: Exception?) {
                LogHelper.logInfo("TeamIncomeFragment", "queryTeamIncome onFail")
                renderAchievement(null)
                hideLoading()
            }

        })
    }

    /**
     * Returns at once if the fragment has died. Otherwise every path except that one ends with
     * finishRefresh.
     */
    private fun renderAchievement(myTeamAchievement: MyTeamAchievement?) {
        if (!this.isFragmentAlive()) {
            return
        }
        val memberAchievements = myTeamAchievement?.memberAchievements
        if (memberAchievements != null) {
            if (memberAchievements.isNotEmpty()) {
                // pageIndex above 1 means page 1 is already shown. Example: a refresh sets 1, so
                // page 1 calls setData and pageIndex becomes 2. Load-more then asks for page 2,
                // which calls addData and makes it 3.
                if (isLoadingMore()) {
                    adapter?.addData(memberAchievements)
                    refresh_layout.finishLoadMore()
                } else {
                    adapter?.setData(memberAchievements)
                }

                // Raised only on a non-empty page. An empty page leaves it unchanged, so the same
                // page is asked for again next time.
                pageIndex++
                refresh_layout.showContentView()
                for (memberAchievement in memberAchievements) {
                    memberAchievement.setWeek(weekMode)
                }
            } else {
                // An empty page during load-more means there is nothing further, so load-more is
                // turned off until the next refresh.
                if (isLoadingMore()) {
                    refresh_layout.finishLoadMore()
                    refresh_layout.setEnableLoadMore(false)
                } else {
                    showEmptyState(EmptyDataView.Model.NO_DATA)
                }
            }
            showMemberCount(myTeamAchievement?.memberCount!! + 0)
        } else {
            // After a failure or a null result, rows already shown are kept. Only an empty list
            // gets an error or empty view, chosen by network availability.
            if (hasData()) {
                refresh_layout.finishLoadMore()
            } else {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showEmptyState(EmptyDataView.Model.NETWORK_ERROR)
                } else {
                    showEmptyState(EmptyDataView.Model.NO_DATA)
                }
            }
        }
        // Ends the pull-to-refresh indicator whichever branch ran.
        refresh_layout.finishRefresh()
    }


    /**
     * True only when an adapter exists and has at least one item.
     */
    private fun hasData(): Boolean {
        return adapter != null && (adapter?.itemCount ?: 0) > 0
    }

    /**
     * False for page 1, so the next result replaces the rows instead of appending them.
     */
    private fun isLoadingMore(): Boolean {
        return pageIndex > 1
    }

    /**
     * Does nothing while rows are present, so a failed load-more never hides content.
     * NETWORK_ERROR, or any model other than LOADING and NO_DATA, shows the error view.
     */
    private fun showEmptyState(model: EmptyDataView.Model?) {
        if (!hasData()) {
            if (model == EmptyDataView.Model.LOADING) {
                refresh_layout.showLoadingView(1000)
            } else if (model == EmptyDataView.Model.NO_DATA) {
                refresh_layout.showCommonEmptyView()
            } else {
                refresh_layout.showErrorView()
            }
        }
    }

    /**
     * Only calls super; no extra cleanup happens here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
