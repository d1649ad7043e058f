/*
 * Shows a list of recharge products with a countdown to the end of a cashback offer, both loaded
 * through ProductViewModel. After the view is created, initViewModel subscribes to the cashback
 * and error LiveData, then requests the product list and the cashback info. The product callback
 * converts each bean and builds the RecyclerView, while each cashback emission starts a one-second
 * ticker. The ticker writes the day, hour, minute and second into four TextViews and, on reaching
 * zero, publishes a refresh event on RxBus. Item clicks are forwarded to the host's
 * itemClickListener.
 */
package com.selnovel.live.gift.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.R
import com.selnovel.live.gift.adapter.RechargeCoinsCashbackAdapter
import com.selnovel.live.gift.bean.RechargeProductItem
import com.selnovel.live.gift.event.RefreshLargeCashBackEvent
import com.selnovel.live.gift.impl.ProductInfoConverter
import com.selnovel.live.gift.viewmodel.ProductViewModel
import com.dorvarex.callme.framework.FrameworkLog
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.DateUtil
import com.dorvarex.callme.framework.widget.LinearLayoutSpacesItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.util.common.SizeUtils
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@Deprecated(message = "Fragment in recyclerview will ")
class LargeCashbackFragment : BaseFragment() {

    companion object {
        private val TAG = LargeCashbackFragment::class.java.simpleName
    }

    private var adapter: RechargeCoinsCashbackAdapter? = null
    private var viewModel: ProductViewModel? = null
    /**
     * Set by the host to receive the clicked product and its row holder; clicks are dropped while
     * it is null.
     */
    var itemClickListener: ((RechargeProductItem,RecyclerView.ViewHolder?)->Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_large_cashback, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initViews()
    }

    private fun initViewModel() {
        val model = ViewModelProviders.of(this).get(ProductViewModel::class.java)
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed, not
        // when the fragment is.
        model.largeCashBackLiveData.observe(viewLifecycleOwner, Observer {
            startCountdown()
        })
        model.errorLiveData.observe(viewLifecycleOwner, Observer {
            onListFail(it.code, it.msg)
        })
        viewModel = model
        // The callback can arrive after the view is gone, hence the isFragmentActive check before
        // touching views; an empty result still builds the list, just with no rows.
        viewModel?.fetchProductListByChannel(BasicConfig.uploadLimit) {
            if (!isFragmentActive()) return@fetchProductListByChannel
            var list = mutableListOf<RechargeProductItem>()
            if (it.isNotEmpty()) {
                for (bean in it) {
                    ProductInfoConverter.toCoinsBean(bean).apply {
                        // Every converted item gets itemType 4 before it reaches the adapter.
                        itemType = 4
                        list.add(this)
                    }
                }
            }
            setupRecyclerView(list)
        }
        viewModel?.fetchLargeCashBackInfo()
    }

    private fun setupRecyclerView(list:MutableList<RechargeProductItem>) {
        //设置适配器
        val cashbackAdapter = RechargeCoinsCashbackAdapter(activity!!, list)
        cashbackAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // position indexes the same list instance that was handed to the adapter, so the
                // two must stay in step if that list is changed.
                itemClickListener?.invoke(list[position],holder)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        adapter = cashbackAdapter
        view?.findViewById<RecyclerView>(R.id.list_cashback)?.adapter = adapter

        //设置布局管理器
        val layoutManager = LinearLayoutManager(context)

        //添加分割线
        view?.findViewById<RecyclerView>(R.id.list_cashback)?.apply {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            val spaceHeight = SizeUtils.dp2px(8F)
            addItemDecoration(LinearLayoutSpacesItemDecoration(spaceHeight, 1, true))
        }
    }

    /**
     * 充值列表获取失败
     */
    private fun onListFail(code: Int, failReason: String?) {
        FrameworkLog.LogHelper.info(TAG, "onListFail failReason: $failReason,code:$code")
        if (!isFragmentActive()) return
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FrameworkLog.LogHelper.error(TAG, "onAttach")
    }

    override fun onDetach() {
        super.onDetach()
        FrameworkLog.LogHelper.error(TAG, "onDetach")
    }


    private fun initViews() {
    }

    private fun startCountdown(){
        // Seconds left are (endTime - now) / 1000, truncated; for example 90500 ms ahead gives 90,
        // shown as 90, 89 … 0 on successive ticks. A missing endTime becomes 0, which gives a
        // negative count and no ticker.
        var now = Calendar.getInstance(TimeZone.getTimeZone("GMT-8:00")).timeInMillis
        val endTime = viewModel?.largeCashBackLiveData?.value?.endTime?:0L
        var timeCountDown = ((endTime-now)/1000)
        if(timeCountDown< 0 ) return
        // The first tick runs at once and then one runs every second on the main thread. After
        // zero the task keeps firing but does nothing, so it stops only when its Disposable is
        // disposed. Each cashback emission starts another such task.
        val scheduleDispose = AndroidSchedulers.mainThread().schedulePeriodicallyDirect(Runnable {
            if (timeCountDown>=0){
                updateCountdownText(timeCountDown)
                timeCountDown--
            }
        },0,1,TimeUnit.SECONDS)
        addDisposable(scheduleDispose)
    }

    private fun updateCountdownText(time: Long){
        // The refresh event fires once, on the tick that shows zero.
        if(time == 0L) {
            RxBus.getDefault().publish(RefreshLargeCashBackEvent())
        }
        try{
            // The formatted string is split as "<day> <h>:<m>:<s>". Any other shape, or
            // requireView finding no view, throws, and the exception is only logged.
            val dayTime = DateUtil.formatCountdown(time)
            requireView().findViewById<TextView>(R.id.day_tv).text = dayTime.split(" ")[0]
            val split = dayTime.split(" ")[1].split(":")
            requireView().findViewById<TextView>(R.id.hour_tv).text = split[0]
            requireView().findViewById<TextView>(R.id.minute_tv).text = split[1]
            requireView().findViewById<TextView>(R.id.second_tv).text = split[2]
        }catch (e:Exception){
            FrameworkLog.LogHelper.logWithoutThrowable(TAG,e.message?:"")
        }
    }
}
