/*
 * Shows a match search fragment for a MatchInfoBean passed in the launching intent, and closes
 * itself once a call-state event reports that the call was accepted. onCreate prepares the
 * activity through ActivityUtils and then calls loadMatchInfo. The fragment is added and the RxBus
 * subscription is started only when the extra is present. The activity finishes in onPause, so it
 * lives only while in the foreground. onDestroy disposes the subscription and removes the sticky
 * ServiceEvent.
 */
package com.dorvarex.guestclient.match

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.framework.bean.CallStateEvent
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import tv.athena.service.api.event.ServiceEvent

@Deprecated("this activity never used now, it is the old way of matching")
class MatchSearchActivity : BaseActivity() {

    companion object

    /**
     * Created lazily on first access and scoped to this activity by ViewModelProviders.
     */
    private val matchSearchViewModel: MatchSearchViewModel by lazy {
        ViewModelProviders.of(this).get(MatchSearchViewModel::class.java)
    }
    /**
     * Stays null when the intent has no match bean, which is why onDestroy disposes it with a safe
     * call.
     */
    private var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.prepare(this)
        ActivityUtils.initialize(this)
        loadMatchInfo()
    }

    override fun onPause() {
        super.onPause()
        // Any pause, such as another screen opening, ends this activity and leads on to the
        // onDestroy cleanup.
        finish()
    }

    private fun loadMatchInfo() {
        val extraIntent = intent
        extraIntent?.let {
            // Both the intent and the parcelable may be null; in either case nothing is shown and
            // no subscription is made.
            val matchBean: MatchInfoBean? = it.getParcelableExtra<MatchInfoBean>("key_match_info")
            matchBean?.let { infoBean ->
                //显示匹配视频搜索专场界面
                val fragment = MatchSearchFragment.newInstance(infoBean)
                // commitAllowingStateLoss lets the add go through even after instance state has
                // been saved.
                supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss()
                // Events are delivered on the main thread, so finish() and the logging run on the
                // UI thread.
                subscription = RxBus.getDefault().observe<CallStateEvent>(CallStateEvent::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<CallStateEvent> { onCallStateEvent(it) })
            }
        }
    }

    private fun onCallStateEvent(event: CallStateEvent) {
        // Only an accepted call closes the screen; a refusal is just logged and the search stays
        // visible.
        if (event.isAccept) {
            LogHelper.logWarning("MatchSearchActivity", "已经进入直播间，销毁MatchSearchActivity")
            finish()
        } else {
            LogHelper.logWarning("MatchSearchActivity", "对方没有接受进入直播间")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
        // Clears any sticky ServiceEvent held by RxBus so later subscribers do not receive it.
        RxBus.getDefault().removeSticky(ServiceEvent::class.java)
    }
}
