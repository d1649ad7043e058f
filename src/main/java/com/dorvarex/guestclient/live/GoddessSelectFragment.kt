/*
 * Shows selection pages in a ViewPager2 that cannot be swiped, built from page entities carried in
 * the fragment arguments. The adapter's listener moves the pager forward and, when the flow ends,
 * submits the answers and publishes a CancelGoddessSelectEvent marked as finished. The close icon
 * also submits, but it publishes the event with its defaults. A submission collects the ids of
 * selected items per page into answerMap, keyed by page id, and passes the map to the view model.
 */
package com.dorvarex.guestclient.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.dorvarex.callme.commonresource.event.CancelGoddessSelectEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.GoddessPageAdapter
import com.dorvarex.guestclient.live.adapter.GoddessPageEntity
import com.dorvarex.guestclient.live.adapter.IGoPageListener
import com.dorvarex.guestclient.viewmodel.GoddessSelectViewModel
import com.gyf.immersionbar.ImmersionBar
import tv.athena.core.axis.ServiceAxis

/**
 * @Description 女神选择Fragment
 */

private const val TAG = "GoddessSelectFragment"

class GoddessSelectFragment : BaseImmersionFragment() {

    private lateinit var goddessSelectViewModel: GoddessSelectViewModel
    private lateinit var goddessPageAdapter: GoddessPageAdapter
    private var pageEntities: List<GoddessPageEntity>? = null
    /**
     * Kept for the fragment's lifetime, so entries from an earlier submission remain; a page with
     * no selection leaves an earlier entry for its id unchanged.
     */
    val answerMap: HashMap<String, List<String>> by lazy { HashMap<String, List<String>>() }

    /**
     * Must be called before the view is created, because onViewCreated reads this list back from
     * the arguments, where it is kept so that a fragment the system rebuilds gets its pages back.
     */
    fun setPageEntities(pageEntities: List<GoddessPageEntity>?) {
        // Copying into an ArrayList makes the value Serializable whatever List is passed; a null
        // list stores null. Any earlier arguments bundle is replaced.
        arguments = Bundle().apply { putSerializable("page_entities", pageEntities?.let { ArrayList(it) }) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_goddess_select, container, false)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarColor(R.color.purple).init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is unchecked; it reads back the ArrayList stored by setPageEntities and gives
        // null when no arguments were set.
        @Suppress("UNCHECKED_CAST")
        pageEntities = arguments?.getSerializable("page_entities") as List<GoddessPageEntity>?
        setupPager()
    }

    /**
     * 初始化ViewModel，ViewPager2
     */
    private fun setupPager() {

        // Created directly instead of through a ViewModelProvider, so each view setup gets a new
        // instance that is not kept across configuration changes.
        goddessSelectViewModel = GoddessSelectViewModel()
        goddessPageAdapter = GoddessPageAdapter(object : IGoPageListener {
            override fun goNextPage(pageNum: Int) {
                // Since swiping is disabled, this listener is the only thing that changes the
                // page; setCurrentItem(int) scrolls smoothly.
                requireView().findViewById<ViewPager2>(R.id.vp_goddess).setCurrentItem(pageNum)
            }

            override fun finish() {
                submitSelections()
                // selectFinish = true tells this completion apart from the close button's event,
                // which uses the default.
                RxBus.getDefault().publish(CancelGoddessSelectEvent(selectFinish = true))
                //统计
                ServiceAxis.getService<IEventReporter>(IEventReporter::class.java)?.reportEvent("10023", "0001")
                LogHelper.logError(TAG, "Finish goddess selection, close Page")
            }

        })
        requireView().findViewById<ViewPager2>(R.id.vp_goddess).let {
            it.adapter = goddessPageAdapter
            //禁止手动滑动ViewPager
            it.isUserInputEnabled = false
        }
        requireView().findViewById<ImageView>(R.id.iv_close).let {
            it.setOnClickListener {
                submitSelections()
                RxBus.getDefault().publish(CancelGoddessSelectEvent())
                //统计
                ServiceAxis.getService<IEventReporter>(IEventReporter::class.java)?.reportEvent("10025", "0001")
            }
        }

        // The data is set last, once the adapter is attached to the pager.
        goddessPageAdapter.setNewData(pageEntities)
    }

    /**
     * 提交选中的女神数据
     */
    private fun submitSelections() {
        // Example: page "p1" with items a (selected), b and c (selected) gives answerMap["p1"] =
        // [id of a, id of c]; a page with a null list or no selection adds nothing.
        pageEntities?.forEach {
            val list = it.goddessList?.filter { goddessSelectBean -> goddessSelectBean.isSelect }?.map {selectedItem->
                selectedItem.id
            }
            if (list?.isNotEmpty() == true) {
                answerMap[it.id] = list
            }

        }
        // The map is submitted even when it is empty.
        goddessSelectViewModel.submitUserAnswers(answerMap)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        fun newInstance(pageEntities: List<GoddessPageEntity>?): GoddessSelectFragment {
            val fragment = GoddessSelectFragment()
            fragment.setPageEntities(pageEntities)
            return fragment
        }
    }
}
