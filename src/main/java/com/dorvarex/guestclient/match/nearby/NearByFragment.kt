/*
 * Shows the nearby-anchors screen. onViewCreated wires clicks, observes NearByAnchorViewModel,
 * starts background music and loads data when the login service reports a bus login; an
 * UnbindGoogleEvent also triggers loadData. Both LiveData values lead to refreshViews, which
 * updates anim2 only once both are set. vipListener, registered in loadData, stays active until
 * onDestroyView unregisters it and releases the player, and music follows pause, resume and hidden
 * state.
 */
package com.dorvarex.guestclient.match.nearby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.VipChangedListener
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.message.UnbindGoogleEvent
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.SoundPlayer
import com.dorvarex.guestclient.viewmodel.NearByAnchorViewModel
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_nearby.*
import tv.athena.core.axis.ServiceAxis

class NearByFragment : BaseImmersionFragment(){
    companion object {
        fun newInstance(): NearByFragment {
            return NearByFragment()
        }
    }
    private var bgmPlayer: SoundPlayer? = null
    private var mViewModel: NearByAnchorViewModel? = null

    /**
     * Held in a field so the same instance can be unregistered in onDestroyView; changes are
     * ignored unless isFragmentActive returns true.
     */
    private val vipListener = object : VipChangedListener {
        override fun onChanged(isVip: Boolean) {
            if (isFragmentActive()) {
                anim2.setVIP(isVip)
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(if (isVip) "15002" else "15001", "0002")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_nearby,
            container, false
        )
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .navigationBarColor(R.color.black)
            .titleBar(contentView)
            .statusBarDarkFont(BasicConfig.isVerbose())
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
        startBgm()
        // With no login service or no bus login, nothing loads here, and loadData then runs only
        // on a later UnbindGoogleEvent.
        ServiceAxis.getService(ILoginService::class.java)?.let { loginService ->
            if(loginService.isBusLogin()){
                loadData()
            }
        }
        subscribeEvents()
    }

    private fun initView() {
        anim2.setClickListener {
            // A missing WalletApi counts as non-VIP, since only an explicit true takes this
            // branch; VIP users open the clicked item's personal page by its uid.
            if(ServiceAxis.getService(WalletApi::class.java)?.isVip() == true){
                activity?.let { activity ->
                    ServiceAxis.getService(IPersonalPageService::class.java)?.toPersonalPage(activity,it.uid)
                }
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("15004", "0001")
            }else{
                activity?.let { activity ->
                    ServiceAxis.getService(WalletApi::class.java)?.toVipPage(activity, 8)
                    ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("15003", "0001")
                }
            }
        }
        near_back.setOnClickListener {
            activity?.finish()
        }

    }

    /**
     * Both LiveData values must be present, so whichever of user info and anchor list arrives last
     * triggers the actual update.
     */
    private fun refreshViews() {
        val user = mViewModel?.userInfo?.value
        if (user == null) {
            return
        }
        val list = mViewModel?.anchorList?.value
        if (list == null) {
            return
        }
        anim2.setMInfo(user)
        anim2.setData(list)
    }



    private fun initViewModel() {
        // Scoped to this fragment, so the view model survives configuration changes; both
        // observers use the fragment as lifecycle owner.
        mViewModel = ViewModelProviders.of(this).get(NearByAnchorViewModel::class.java).apply {
            anchorList.observe(this@NearByFragment, Observer { refreshViews() })
            userInfo.observe(this@NearByFragment, Observer { user ->
                user?.let { bindUserInfo(it) }
            })
        }
    }

    /**
     * Every call requests both data sets again, reposts sticky RxBus events and registers the same
     * vipListener again.
     */
    private fun loadData() {
        mViewModel?.loadUserInfo()
        mViewModel?.loadNearByAnchors()
        RxBus.getDefault().repostStickyEvents()
        ServiceAxis.getService(WalletApi::class.java)?.registerVipChangedListener(vipListener)
    }

    private fun startBgm() {
        bgmPlayer = SoundPlayer()
        bgmPlayer?.play("match_search_bgm.mp3", true)
    }

    private fun subscribeEvents() {
        // observeOn moves each event to the Android main thread before loadData runs, and the
        // subscription is handed to addDisposable.
        addDisposable(RxBus.getDefault().observe(UnbindGoogleEvent::class.java)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                loadData()
            }))
    }

    private fun bindUserInfo(user: UserInfo) {
        // Skips all view updates unless isFragmentActive returns true.
        if (!isFragmentActive()) return
        GlideUtils.loadCircle(userIconIv, user.avatar, R.drawable.default_img_avatar_bg)
        regionTv.text = user.region
        refreshViews()
    }

    override fun onPause() {
        super.onPause()
        pauseBgm()
    }

    override fun onResume() {
        super.onResume()
        updateBgmState()
    }

    private fun pauseBgm() {
        bgmPlayer?.pause()
    }

    /**
     * onResume can run while the fragment is hidden, so visibility decides between restarting and
     * keeping the music paused.
     */
    private fun updateBgmState() {
        if (!isHidden) {
            bgmPlayer?.startOrRestart(false)
        } else {
            bgmPlayer?.pause()
        }
    }

    /**
     * Showing or hiding through a transaction does not call onPause or onResume, so music is
     * switched here too.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pauseBgm()
        } else {
            updateBgmState()
        }
    }

    override fun onDestroyView() {
        LogHelper.logWarning("NearByFragment", " NearByFragment::onDestroyView")
        // Player release and listener removal happen before super.onDestroyView, so VIP changes
        // stop reaching the view once it is destroyed.
        bgmPlayer?.release()
        ServiceAxis.getService(WalletApi::class.java)?.unRegisterVipChangedListener(vipListener)
        super.onDestroyView()
    }

}
