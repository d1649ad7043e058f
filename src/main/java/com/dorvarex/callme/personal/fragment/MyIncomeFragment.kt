/*
 * Shows a person's daily and weekly income as a horizontal strip of date cells with a details
 * panel below it. initViews wires up the list, seeds it with one empty cell for today through
 * initToday, then asks IncomeApi for the day records. showAchievements rebuilds items from those
 * records, walking back one day at a time and inserting a week cell every eight slots that adds up
 * the days after it. Tapping a cell moves the hasSelectedItem flags in items and scrolls to that
 * cell. selectItem, the SelectCallback handed to the adapter, fills the panel either from a day
 * cell's own figures or, for a week cell, through queryWeeklyAchievement and showWeeklyIncome.
 */
package com.dorvarex.callme.personal.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.IncomeApi
import com.selnovel.live.gift.PersionIncomeCallback
import com.selnovel.live.gift.bean.AchievementItem
import com.selnovel.live.gift.bean.AchievementWeekBean
import com.selnovel.live.gift.event.PersionWeeklyIncomeCallback
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.adapter.MyIncomeAdapter
import com.dorvarex.callme.personal.callback.SelectCallback
import com.dorvarex.callme.personal.model.MyIncomeBean
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dorvarex.callme.personal.widget.CenterLayoutManager
import com.gyf.immersionbar.ImmersionBar
import tv.athena.core.axis.ServiceAxis
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 我的收益界面
 */
class MyIncomeFragment : BaseImmersionFragment(), SelectCallback {
    /**
     * Cells behind the adapter, with index 0 the newest. The list is never reassigned, only filled
     * in place with clear and add, and each change is followed by notifyDataSetChanged.
     */
    val items = mutableListOf<MyIncomeBean>()
    /**
     * Index that was selected before the latest tap; it is used to clear that cell's
     * hasSelectedItem flag.
     */
    var lastSelectedPosition = 0
    /**
     * Index of the selected cell; it is reset to 0 whenever items is rebuilt.
     */
    var selectedPosition = 0
    /**
     * Created in initViews only when the fragment has an activity. The other uses are null-safe
     * calls, apart from the !! in the click handler.
     */
    var adapter: MyIncomeAdapter?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_income, container, false)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Transparent status bar and white navigation bar for this screen.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .statusBarColor(R.color.transparent)
                .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation because initViews reads every widget through requireView.
        initViews()
    }

    private fun initViews() {
        this.requireView().findViewById<CommonTitleView>(R.id.title).setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                activity?.onBackPressed()
            }
        })
        // The adapter gets the activity as its context and this fragment as its SelectCallback, so
        // selections come back to selectItem.
        activity?.apply {
            adapter = MyIncomeAdapter(this, items)
            adapter?.selectCallback = this@MyIncomeFragment
        }
        context?.apply {
            // Horizontal and reversed, so index 0 (today) sits at the end side of the strip and
            // older cells follow towards the start.
            val layoutManager = CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, true)
            adapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {

                    LogHelper.logInfo("MyIncomeFragment", "position:$position")
                    // Nothing can be selected before any cell exists.
                    if (items.size == 0) {
                        return
                    }
                    lastSelectedPosition = selectedPosition
                    // A negative position, such as RecyclerView.NO_POSITION (-1), falls back to
                    // the first cell.
                    selectedPosition = if (position < 0) {
                        0
                    } else position
                    items[selectedPosition].hasSelectedItem = true
                    // The old flag is cleared only when it differs; otherwise tapping the same
                    // cell would unmark it right after marking it.
                    if (lastSelectedPosition != selectedPosition) {
                        items[lastSelectedPosition].hasSelectedItem = false
                    }
                    // Both the old and the new cell change, so the whole list is redrawn.
                    adapter!!.notifyDataSetChanged()
                    // A fresh RecyclerView.State is passed in place of the list's own state.
                    layoutManager.smoothScrollToPosition(requireView().findViewById(R.id.my_income_rv), RecyclerView.State(), selectedPosition)
                }

                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                    // Long clicks are not consumed.
                    return false
                }
            })
            requireView().findViewById<RecyclerView>(R.id.my_income_rv).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.my_income_rv).layoutManager = layoutManager
            // Today's empty cell is shown first so the strip isn't blank while the query runs; a
            // non-empty reply replaces it.
            initToday()
            queryAchievements()
        }
    }

    //查询日成就
    private fun queryAchievements() {
        // When no IncomeApi is registered, nothing is queried and only today's cell stays.
        var incomeApi = ServiceAxis.instance.getService(IncomeApi::class.java) ?: return
        incomeApi.queryMyAchievement(object : PersionIncomeCallback {
            override fun onSuccess(t: List<AchievementItem>) {
                LogHelper.logInfo("MyIncomeFragment", "queryIncome success")
                // The reply can arrive after the fragment is gone, so it is applied only while
                // isFragmentAlive() returns true.
                if (isFragmentAlive()) {
                    showAchievements(t)
                }
            }

            override fun onFail(code: Int, exception: java.lang.Exception?) {

            }

        })
    }

    //填充今天的空数据
    private fun initToday() {
        // Resets the strip to a single selected cell: today as an eight-digit yyyyMMdd integer
        // with no figures.
        selectedPosition = 0
        val sdf = SimpleDateFormat("yyyyMMdd")
        val dateString = sdf.format(Date())
        val todayInt = dateString.toInt()
        val myIncomeBean = MyIncomeBean()
        myIncomeBean.date = todayInt
        // Clearing first lets this also serve as the fallback when showAchievements ends with an
        // empty list.
        items.clear()
        items.add(myIncomeBean)
        items[selectedPosition].hasSelectedItem = true
        adapter?.notifyDataSetChanged()

    }

    /**
     * Rebuilds items using todayInt as a cursor that starts at today and steps back one day per
     * day cell, so days with no record still get an empty cell. A week cell is inserted whenever
     * items is non-empty and (items.size - weeklyTailFlag) is a multiple of eight; adding a week
     * cell doesn't move the cursor. Example with weeklyTailFlag 3: day cells take indices 0 to 2,
     * a week cell lands at 3, days fill 4 to 10, and the next week cell comes at 11.
     */
    private fun showAchievements(list: List<AchievementItem>) {

        LogHelper.logInfo("MyIncomeFragment", "list:" + list.size)
        val sdf = SimpleDateFormat("yyyyMMdd")
        val dateString = sdf.format(Date())
        var todayInt = dateString.toInt()
        val weeklyTailFlag = PersonalUtils.getWeekDay()
        // An empty reply leaves the current cells, including today's placeholder, untouched.
        if (list.isNotEmpty()) {
            items.clear()
            // Counts the day cells added since the last week cell, so items.size - weeklyHeadFlag
            // points back at that week cell.
            var weeklyHeadFlag = 0
            for (i in list) {
                // Records dated after today are skipped.
                if (i.date.toInt() > todayInt) {
                    continue
                }
                var breakFlag = false
                // Adds cells until the cursor reaches this record's date, and leaves only through
                // breakFlag. Records must therefore come newest first, each dated on or before the
                // cursor.
                while (true) {
                    val myIncomeBean = MyIncomeBean()
                    //8个格子为一周
                    if (items.isNotEmpty()&&(items.size-weeklyTailFlag)%8==0){
                        // A week cell starts with no date or figures and restarts the day count.
                        myIncomeBean.weekFlag=true
                        weeklyHeadFlag =0
                    }else{
                        weeklyHeadFlag++
                        if ( i.date == null || i.date.toInt() != todayInt) {
                            // No record exists for the cursor's day, so this becomes an empty cell
                            // dated with the cursor.
                            myIncomeBean.date = todayInt
                        } else {
                            //如果日期存在，填充数据
                            myIncomeBean.date = i.date

                            // Null figures become 0, liveFreeCount is stored as matchTimes, and
                            // income is copied as is.
                            myIncomeBean.duration = i.duration ?: 0
                            myIncomeBean.totalAccept = i.totalAccept ?: 0
                            myIncomeBean.totalBeCall = i.totalBeCall ?: 0
                            myIncomeBean.totalReject = i.totalReject ?: 0
                            myIncomeBean.otherIncome = i.otherIncome ?: 0
                            myIncomeBean.matchTimes = i.liveFreeCount ?: 0
                            myIncomeBean.giftIncome = i.giftIncome ?: 0
                            myIncomeBean.officialReward = i.officialReward ?: 0
                            myIncomeBean.officialPunish = i.officialPunish ?: 0
                            myIncomeBean.income = i.income
                            // Only days after a week cell are folded into it. Before the first
                            // week cell (indices 0 to 2 in the example) items.size never exceeds
                            // weeklyHeadFlag.
                            if (items.size > weeklyHeadFlag) {
                                val last = items.size - weeklyHeadFlag
                                val weekBean =  items[last]
                                // The week cell takes the date of each day added to it, so it ends
                                // up with the earliest such day. selectItem later passes that date
                                // to queryWeeklyAchievement.
                                weekBean.date = myIncomeBean.date
                                weekBean.totalBeCall=weekBean.totalBeCall+myIncomeBean.totalBeCall
                                weekBean.totalAccept=weekBean.totalAccept+myIncomeBean.totalAccept
                                weekBean.totalReject=weekBean.totalReject+myIncomeBean.totalReject
                                weekBean.duration=weekBean.duration+myIncomeBean.duration
                                weekBean.income=weekBean.income+myIncomeBean.income
                                weekBean.giftIncome=weekBean.giftIncome+myIncomeBean.giftIncome
                                weekBean.matchTimes=weekBean.matchTimes+myIncomeBean.matchTimes
                                weekBean.otherIncome=weekBean.otherIncome+myIncomeBean.otherIncome
                                items.removeAt(last)
                                items.add(last, weekBean)

                            }
                            // The record is consumed; this cell ends the walk for it.
                            breakFlag = true
                        }
                        // Only day cells move the cursor back one day.
                        todayInt = PersonalUtils.getPreviousDay(todayInt)
                    }
                    items.add(myIncomeBean)
                    if (breakFlag) {
                        break
                    }
                }
            }
            // The rebuilt list starts with index 0 selected. If every record was in the future,
            // items stays empty and falls back to today's cell.
            selectedPosition = 0
            if (items.isNotEmpty()) {
                items[selectedPosition].hasSelectedItem = true
                adapter?.notifyDataSetChanged()
            } else {
                initToday()
            }
        }
    }

    /**
     * Fills the panel for the chosen cell. The header shows month/year cut from the eight-digit
     * date: characters 4 to 5, a slash, then characters 0 to 3. A week cell is fetched from the
     * server; a day cell is shown from its own figures.
     */
    @SuppressLint("SimpleDateFormat")
    override fun selectItem(t: MyIncomeBean) {
        LogHelper.logInfo("MyIncomeFragment", "totalBeCall:" + t.totalBeCall)
        // A date shorter than eight characters keeps the previous header. This includes a null
        // date, whose toString is "null".
        if (t.date.toString().length >= 8) {
            requireView().findViewById<TextView>(R.id.yyyy_mm_tv).text = t.date.toString().substring(4, 6)+"/"+t.date.toString().substring(0, 4)

        }
        if (t.weekFlag){
          // A week cell with no day data has no date, so nothing is queried for it.
          t.date?.let {
              queryWeeklyAchievement(it.toInt())
          }

        }
        else
        {
        var percent = 0f
        // With no received calls the rate stays 0 instead of dividing by zero. For example, 3
        // accepted of 4 gives 0.75, formatted as a percent with at least two decimals.
        if(t.totalBeCall != 0L)
        {
           percent = t.totalAccept.toFloat()/t.totalBeCall
        }
        val numberFormat = NumberFormat.getPercentInstance()
        numberFormat.minimumFractionDigits = 2

        val totalTime = DateUtil.formatDuration(t.duration)
        val inconCount = t.income.toString()
        val matchTimes = t.matchTimes.toString()
        LogHelper.logInfo("MyIncomeFragment", "income:" + t.income + "  iconCount:" + inconCount)
        LogHelper.logWarning("MyIncomeFragment", "percent:$percent totalTime:$totalTime  inconCount:$inconCount")
        val giftIncome = t.giftIncome.toString()
        val otherIncome = t.otherIncome.toString()
        requireView().findViewById<TextView>(R.id.other_income_value_tv).text = otherIncome
        requireView().findViewById<TextView>(R.id.response_rate_value_tv).text = numberFormat.format(percent)
        requireView().findViewById<TextView>(R.id.video_call_duration_value_tv).text = totalTime
        requireView().findViewById<TextView>(R.id.total_income_value_tv).text = inconCount
        requireView().findViewById<TextView>(R.id.match_times_value_tv).text = matchTimes
        LogHelper.logInfo("MyIncomeFragment", "matchTimes(livefreecount):$matchTimes")
        requireView().findViewById<TextView>(R.id.gift_income_value_tv).text = giftIncome
        requireView().findViewById<TextView>(R.id.officialReward_income_value_tv).text = t.officialReward.toString()
        requireView().findViewById<TextView>(R.id.officialPunish_income_value_tv).text = t.officialPunish.toString()
        // Rows that only weekly data fills are hidden, and dividers 1 and 4 are shown instead of 2
        // and 3; showWeeklyIncome does the reverse.
        requireView().findViewById<TextView>(R.id.durationIncome_income_key_tv).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.durationIncome_layout).visibility = View.GONE
        requireView().findViewById<View >(R.id.line1).visibility =  View.VISIBLE
        requireView().findViewById<View >(R.id.line3).visibility =  View.GONE
        requireView().findViewById<View >(R.id.line2).visibility =  View.GONE
        requireView().findViewById<View >(R.id.line4).visibility =  View.VISIBLE
        requireView().findViewById<TextView>(R.id.liveFreeCount_income_key_tv).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.liveFreeCount_layout).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.weeklyAct_income_key_tv).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.weeklyAct_layout).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.acceptRatePunish_key_tv).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.acceptRatePunish_layout).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.inComeDollar_tv).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.inComeDollar_value_tv).visibility = View.GONE
    }
    }
    /**
     * Fetches the totals for the week of the given yyyyMMdd date. A failure is only logged, and
     * the panel keeps its previous content.
     */
    private fun queryWeeklyAchievement(data: Int){
        var incomeApi = ServiceAxis.instance.getService(IncomeApi::class.java) ?: return
        incomeApi.queryMyWeeklyAchievement(data,object : PersionWeeklyIncomeCallback{
            override fun onSuccess(t: AchievementWeekBean) {
                if (isFragmentAlive()) {
                    showWeeklyIncome(t)
                }
            }
            override fun onFail(code: Int, exception: java.lang.Exception?) {
                LogHelper.logWarning("MyIncomeFragment","queryWeekIncome---$code")
            }

        })
    }
    @SuppressLint("SetTextI18n")
    private fun showWeeklyIncome(t :AchievementWeekBean){
        // The rate is accepted calls over received calls, or 0 when none were received. Both
        // totals must be non-null otherwise, because !! throws on null.
        var  percent = if (t.totalBeCall==0L)
                        0f
                    else (t.totalBeCall?.toFloat() )?.let {
                        t.totalAccept?.div(
                            it
                        )
                    }!!
        val numberFormat = NumberFormat.getPercentInstance()
        numberFormat.minimumFractionDigits = 2

        // A missing duration is shown as zero.
        val totalTime = DateUtil.formatDuration(t.duration ?: 0L)
        val inconCount = t.income.toString()
        val matchTimes = t.liveFreeCount.toString()
        LogHelper.logInfo("MyIncomeFragment", "income:" + t.income + "  iconCount:" + inconCount)
        LogHelper.logWarning("MyIncomeFragment", "percent:$percent totalTime:$totalTime  inconCount:$inconCount")
        val giftIncome = t.giftIncome.toString()
        val otherIncome = t.otherIncome.toString()
        requireView().findViewById<TextView>(R.id.other_income_value_tv).text = otherIncome
        requireView().findViewById<TextView>(R.id.response_rate_value_tv).text = numberFormat.format(percent)
        requireView().findViewById<TextView>(R.id.video_call_duration_value_tv).text = totalTime
        requireView().findViewById<TextView>(R.id.total_income_value_tv).text = inconCount
        requireView().findViewById<TextView>(R.id.match_times_value_tv).text = matchTimes
        LogHelper.logInfo("MyIncomeFragment", "matchTimes(livefreecount):" + matchTimes)
        requireView().findViewById<TextView>(R.id.gift_income_value_tv).text = giftIncome
        requireView().findViewById<TextView>(R.id.officialReward_income_value_tv).text = t.officialReward.toString()
        requireView().findViewById<TextView>(R.id.officialPunish_income_value_tv).text = t.officialPunish.toString()
        //周数据新增
        requireView().findViewById<TextView>(R.id.durationIncome_income_key_tv).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.durationIncome_layout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.durationIncome_income_value_tv).text = t.durationIncome.toString()
        // 周数据增加分割线位置不同
        requireView().findViewById<View >(R.id.line1).visibility =  View.GONE
        requireView().findViewById<View >(R.id.line3).visibility =  View.VISIBLE
        requireView().findViewById<View >(R.id.line2).visibility =  View.VISIBLE
        requireView().findViewById<View >(R.id.line4).visibility =  View.GONE



        // Each weekly-only row is made visible and filled from the matching AchievementWeekBean
        // field.
        requireView().findViewById<TextView>(R.id.liveFreeCount_income_key_tv).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.liveFreeCount_layout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.liveFreeCount_income_value_tv).text = t.liveFreeCountIncome.toString()


        requireView().findViewById<TextView>(R.id.weeklyAct_income_key_tv).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.weeklyAct_layout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.weeklyAct_income_value_tv).text = t.weeklyActIncome.toString()


        requireView().findViewById<TextView>(R.id.acceptRatePunish_key_tv).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.acceptRatePunish_layout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.acceptRatePunish_value_tv).text = t.acceptRatePunish.toString()
        requireView().findViewById<TextView>(R.id.inComeDollar_tv).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.inComeDollar_value_tv).visibility = View.VISIBLE
        // Shows "$ " followed by inComeDollar.
        requireView().findViewById<TextView>(R.id.inComeDollar_value_tv).text = "$ "+ t.inComeDollar

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object{

    }
}
