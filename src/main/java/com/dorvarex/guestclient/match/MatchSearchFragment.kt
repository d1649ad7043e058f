/*
 * Runs the searching screen shown while a random match is pending: looping music, an endlessly
 * scrolling background, a per-second counter in the title, and a goddess dialog and side panel
 * that appear at set seconds. A match ends the search by one of two paths, a "connect" unicast
 * from RxBus whose id equals the view model's userMatchId, or the view model's videoCacheEvent,
 * which fires a success after at least 1500 ms using the stored matchInfo. Both paths build a
 * LiveInviteInfo and pass it to handleMatchSuccess, which hands it to the activity when it
 * implements IMatchSuccessCallback and otherwise enters the live room itself. onViewCreated must
 * set both view models before initViews, observeMatchEvents and startMatching run, and
 * startMatching must run before the lifecycle callbacks that use gameMusicHelper. Avatar URLs from
 * LiveCardViewModel are split into two lists for the dialog, and scroll progress is kept in an
 * activity-scoped view model.
 */
package com.dorvarex.guestclient.match

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.selnovel.live.gift.CoinsChargeListener
import com.selnovel.live.gift.FreeCouponApi
import com.selnovel.live.gift.event.FreeCouponDataCallBack
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.commonresource.entity.MatchInfoBean
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.JsonUtils
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.pb.nano.Broadcast
import com.dorvarex.callme.personal.api.IABTestService
import com.dorvarex.callme.personal.api.OnValueListener
import com.dorvarex.callme.personal.api.bean.RandomMatchAbDetailVO
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.BooleanVO
import com.dorvarex.guestclient.bean.MatchTypeBean
import com.dorvarex.guestclient.utils.MatchUtils
import com.dorvarex.guestclient.utils.SoundPlayer
import com.dorvarex.guestclient.viewmodel.LiveCardViewModel
import com.dorvarex.hostclient.IHostClientService
import com.dorvarex.live.MatchShareDataViewModel
import com.dorvarex.live.api.ILiveService
import com.dorvarex.live.api.IMatchSuccessCallback
import com.dorvarex.live.api.LiveInviteInfo
import com.dorvarex.live.bean.UserMatchUnicast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.event.ServiceUnicastEvent
import tv.athena.util.ToastUtils

/**
 * 匹配搜索页
 */
class MatchSearchFragment : BaseFragment() {
    /**
     * Fragment-scoped; it receives matchInfo and userMatchId from the arguments in onViewCreated
     * and exposes the LiveData this screen observes (video cache result, goddess visibility,
     * random-match AB info).
     */
    private lateinit var matchSearchViewModel: MatchSearchViewModel
    /**
     * Activity-scoped, so its shareData scroll progress outlives this fragment's view and is seen
     * by any fragment of the same activity.
     */
    private lateinit var matchSharedDataViewModel: MatchShareDataViewModel

    /**
     * Kept so a second dialog is not opened while one shows, and so it can be dismissed before
     * leaving for the live room or when the view is destroyed.
     */
    private var goddessDialog: MatchChatGoddessDialog? = null

    /**
     * Assigned only in startMatching; onPause, onResume and onDestroyView read it without a check,
     * so they rely on onViewCreated having run first.
     */
    private lateinit var gameMusicHelper: SoundPlayer
    /**
     * Captured in onPause so onResume restarts the music only when it had been playing.
     */
    private var wasMusicPlaying: Boolean = false

    /**
     * True when the current match type id is 1 or after selectMatchType(1); it selects the female
     * title text and moves the goddess dialog threshold from 20 s to 10 s.
     */
    private var isFemale = false
    /**
     * Seconds shown in the title, incremented once per tick by the runnable in startMatching;
     * selectMatchType resets it to 0 so the 10 s and 20 s thresholds can fire again.
     */
    private var countdownSeconds = 0

    /**
     * Set when the ticking starts; scheduleMatchTimeout subtracts it from the current time to
     * enforce the 1500 ms minimum before entering the room.
     */
    private var startTime = 0L

    /**
     * Infinite background scroll; its last animatedValue is copied into the shared view model in
     * onDestroyView.
     */
    private var scrollAnimator: ValueAnimator? = null
    /**
     * Sweep over the free-match card; updateFreeMatchTimes cancels the old one before creating a
     * new one so two never run together.
     */
    private var highLightAnimator: ObjectAnimator? = null

    /**
     * Set by the free coupon callback and reported as "key3" when the goddess card is clicked.
     */
    private var freeCouponActive: Boolean = false

    /**
     * Set only by showMaleView; when true a goddess click switches the match to type 2 instead of
     * opening the goddess page.
     */
    private var isMaleView = false


    /**
     * Filled with the first half of the anchor list and passed to MatchChatGoddessDialog as its
     * left column.
     */
    private val leftAvatarUrls = ArrayList<String>()

    /**
     * Filled with the second half of the anchor list; for an odd count it gets the extra entry.
     */
    private val rightAvatarUrls = ArrayList<String>()

    private val bitmapCache: MutableMap<String, WeakReference<Bitmap>> = HashMap()

    companion object {

        // The bean is stored under "key_match_info", the same key onViewCreated reads back into
        // the view model.
        fun newInstance(matchInfoBean: MatchInfoBean): MatchSearchFragment {
            return MatchSearchFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_match_info", matchInfoBean)
                }
            }
        }

    }

    /**
     * Evaluated once on first use; it is true when BasicConfig's isLoggingEnabled is false and
     * gates the fold button, the ticking counter, video caching and the female title variant.
     */
    private val isHostClient by lazy { !BasicConfig.instance.isLoggingEnabled }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_match_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProviders returns the same instance across view recreation, but matchInfo is
        // re-read from the arguments each time; userMatchId falls back to 0 when no bean was
        // passed.
        val svm = ViewModelProviders.of(this).get(MatchSearchViewModel::class.java).apply {
            matchInfo = arguments?.getParcelable("key_match_info")
            userMatchId = matchInfo?.matchId ?: 0L
        }
        matchSearchViewModel = svm
        matchSharedDataViewModel = ViewModelProviders.of(requireActivity()).get(MatchShareDataViewModel::class.java)
        // initViews registers observers and click handlers before startMatching starts timers, so
        // nothing emitted by the view model during matching is missed.
        initViews()
        observeMatchEvents()
        startMatching()                        //开始匹配
        startBackgroundScroll()
    }

    /**
     * 监听单播事件并加载主播头像
     */
    private fun observeMatchEvents() {
        FrameworkLog.logWarning("MatchSearchFragment", " MatchSearchFragment::监听匹配单播和对方接受上麦邀请的事件")
        // The subscription is handed to addDisposable together with the delayed tasks scheduled
        // later in this class.
        addDisposable(
            RxBus.getDefault().observe(ServiceUnicastEvent::class.java).subscribe(
                Consumer {
                    FrameworkLog.logWarning("MatchSearchFragment", " ServiceUnicastEvent")
                    dispatchUnicastEvent(it)
                }
            )
        )

        // Fragment-scoped; loadAnchorCards(null, -1) at the end of this method is what triggers
        // pageData.
        val liveCardViewModel = ViewModelProviders.of(this).get(LiveCardViewModel::class.java)
        liveCardViewModel.pageData.observe(this, Observer { data ->
            if (data.anchorList.size < 2) {
                //至少需要两条主播数据
                return@Observer
            }

            // Split example: 5 anchors give size / 2 = 2, so indices 0 and 1 go left and 2, 3 and
            // 4 go right; each emission appends to the lists rather than replacing them.
            val leftResults = data.anchorList.subList(0,data.anchorList.size / 2).map {
                leftAvatarUrls.add(it.avatarUrl!!)
            }
            val rightResults = data.anchorList.subList(data.anchorList.size / 2,data.anchorList.size).map {
                rightAvatarUrls.add(it.avatarUrl!!)
            }
        })

        liveCardViewModel.loadAnchorCards(null, -1)
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // Type id 1 is the same value selectMatchType(1) uses to set isFemale, so both places
        // agree on what the female search is.
        val match = MatchUtils.getCurrentMatchType(context!!)
        isFemale = match?.id == 1
        var searchTitle = view?.findViewById<AppCompatTextView>(R.id.lookTitleTv)
        searchTitle?.text = getString(
            if (isFemale && !isHostClient) R.string.match_search_title_female_tips else R.string.match_search_title_tips
        )

        // The dating package relabels the goddess card for a male match, and the isCharged query
        // at the end of this method runs only for it.
        if (BasicConfig.instance.isDatingPackage) {
            showMaleView()
        }

        //视频缓冲结束后执行
        matchSearchViewModel.videoCacheEvent.observe(this, Observer {
            FrameworkLog.logWarning("MatchSearchFragment", "视频缓冲完毕，进入直播间, 缓冲结果是 -》 $it")
            scheduleMatchTimeout() //无论缓冲是否成功，到点就发生
        })

        // Shows or hides the goddess card directly from the boolean the view model emits.
        matchSearchViewModel.goddessOpenLiveData.observe(this, Observer {
            if (it) {
                val femaleView = requireView().findViewById<ConstraintLayout>(R.id.goddessView)
                femaleView.visibility = View.VISIBLE

            } else {
                val femaleView = requireView().findViewById<ConstraintLayout>(R.id.goddessView)
                femaleView.visibility = View.GONE
            }
        })

        //展示剩余免费次数
        matchSearchViewModel.randomMatchAbLiveData.observe(this, Observer {
            if (it.isGroupB()) {
                val bean = MatchUtils.getCurrentMatchType(context!!)
                updateFreeMatchTimes(it.getLeftTimesByMatchType(bean?.id ?: 0))
            }

        })

        //退出匹配界面
        requireView().findViewById<ImageView>(R.id.searchExit).setOnClickListener {
            //退出匹配页面
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10611", "0001", null)
            // Finishing the activity ends the search; the event is reported first.
            activity?.finish()
        }
        //搜索女主
        requireView().findViewById<ConstraintLayout>(R.id.femaleView).setOnClickListener {
            ServiceAxis.getService(IEventReporter::class.java)
                ?.reportEvent("10621", "0001", null)
            // changeUserMatch takes a charge listener and a success lambda; after a successful
            // payment performClick re-runs this same handler to retry the switch, and the lambda
            // applies type 1 only while the fragment is still active.
            val matchType = 1
            matchSearchViewModel.changeUserMatch(
                this@MatchSearchFragment,
                matchType,
                object : CoinsChargeListener {
                    override fun onPaySuccess() {
                        if (isFragmentActive()) {
                            view?.findViewById<ConstraintLayout>(R.id.femaleView)
                                ?.performClick()
                        }
                    }

                    override fun onPayFail(code: Int, failReason: String?) {

                    }

                    override fun onDisMiss() {

                    }

                },
                {
                    if (isFragmentActive()) {
                        selectMatchType(matchType)
                    }
                }
            )
        }
        // The report carries whether a free coupon is active at the moment of the click.
        requireView().findViewById<ConstraintLayout>(R.id.goddessView).setOnClickListener {
            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10622", "0001",
                    mapOf("key3" to freeCouponActive))
            // In the male view the card requests type 2 with the same retry-after-payment pattern
            // as the female card; otherwise it opens the goddess page.
            if (isMaleView){
                matchSearchViewModel.changeUserMatch(this, 2, object :
                    CoinsChargeListener {
                    override fun onPaySuccess() {
                        if (isFragmentActive()) {
                            view?.findViewById<ConstraintLayout>(R.id.goddessView)
                                ?.performClick()
                        }
                    }

                    override fun onPayFail(code: Int, failReason: String?) {

                    }

                    override fun onDisMiss() {

                    }

                }, {
                    if (isFragmentActive()) {
                        selectMatchType(2)
                    }
                })
            }else{
                ServiceAxis.getService(IHostClientService::class.java)
                        ?.moveToGoddessPage(it.context, source = "goddess")
            }
        }

        //返回首页
        if (isHostClient) {
            // The fold button is shown only when isHostClient is true and brings the home activity
            // to the foreground without ending the search.
            requireView().findViewById<ImageView>(R.id.searchFold).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.searchFold).setOnClickListener {
                ServiceAxis.getService(IHostClientService::class.java)?.moveHomeActivityToForeground(requireActivity(), true)
            }
        }
        //查询是否已充值
        else if (BasicConfig.instance.isDatingPackage) {
            // The isCharged call sends no extra parameters; a true boolVal shows the female group
            // and goddess frame, while false, null or a failure hides both.
            val extraMap = emptyMap<String, String>()
            val httpMessageCallBack = object :
                IMessageCallback3<BooleanVO?> {
                override fun onMessageSuccess(data: BooleanVO?, source: Int, msg: String) {
                    if (data?.boolVal == true) {
                        view?.findViewById<Group>(R.id.female_normal_group)?.visibility = View.VISIBLE
                        view?.findViewById<FrameLayout>(R.id.goddess_frame_layout)?.visibility =
                            View.VISIBLE
                    }else{
                        view?.findViewById<Group>(R.id.female_normal_group)?.visibility = View.GONE
                        view?.findViewById<FrameLayout>(R.id.goddess_frame_layout)?.visibility =
                            View.GONE
                    }
                }
                override fun onMessageFail(errorCode: Int, e: Exception?) {
                    view?.findViewById<Group>(R.id.female_normal_group)?.visibility = View.GONE
                    view?.findViewById<FrameLayout>(R.id.goddess_frame_layout)?.visibility = View.GONE
                }

            }
            ChannelService.callService(
                "callme_api",
                "isCharged",
                extraMap,
                httpMessageCallBack,"")
        }

    }

    /**
     * Swaps the icon and two labels of the search panel to male wording; called only for the
     * dating package.
     */
    private fun showMaleView() {
        isMaleView = true
        requireView().findViewById<ImageView>(R.id.imageView4).setImageResource(R.drawable.match_user_info_male)
        requireView().findViewById<TextView>(R.id.textView4).text = getString(R.string.male)
        requireView().findViewById<TextView>(R.id.textView2).text = getString(R.string.match)
    }
    /**
     * Resets the counter, shows a toast and, for type 1, marks the search as female; for both
     * types it reads cached AB info, persists the chosen type and hides the side panel.
     */
    private fun selectMatchType(type: Int) {
        countdownSeconds = 0
        if (type == 1) {
            isFemale = true
            ToastUtils.showToast(R.string.match_select_female_success)

            ServiceAxis.getService(
                IABTestService::class.java
            )?.getRandomMatchAbInfo(object :
                OnValueListener<RandomMatchAbDetailVO> {
                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                }

                // Only the cached value is acted on; the remote result and errors go to the
                // listener's defaults. The shown count comes from the view model's LiveData, while
                // the AB flag uses this callback's own leftTimesFemale.
                override fun onCache(randomMatchAbDetailVO: RandomMatchAbDetailVO?) {
                    super.onCache(randomMatchAbDetailVO)
                    if (randomMatchAbDetailVO?.isGroupB() == true) {
                        updateFreeMatchTimes(
                            matchSearchViewModel.randomMatchAbLiveData.value?.leftTimesFemale
                                ?: 0
                        )
                        MatchUtils.setAbTestEnabled(
                            randomMatchAbDetailVO.leftTimesFemale > 0
                        )
                    }
                }

                override fun onRemote(randomMatchAbDetailVO: RandomMatchAbDetailVO?) {
                    super.onRemote(randomMatchAbDetailVO)
                }
            })
        }
        // Type 2 mirrors type 1 with the male counts and leaves isFemale unchanged.
        if (type ==2){
            ServiceAxis.getService(
                IABTestService::class.java
            )?.getRandomMatchAbInfo(object :
                OnValueListener<RandomMatchAbDetailVO> {
                override fun onError(throwable: Throwable?) {
                    super.onError(throwable)
                }

                override fun onCache(randomMatchAbDetailVO: RandomMatchAbDetailVO?) {
                    super.onCache(randomMatchAbDetailVO)
                    if (randomMatchAbDetailVO?.isGroupB() == true) {
                        updateFreeMatchTimes(
                            matchSearchViewModel!!.randomMatchAbLiveData.value?.leftTimesMale
                                ?: 0
                        )
                        MatchUtils.setAbTestEnabled(
                            randomMatchAbDetailVO.leftTimesMale > 0
                        )
                    }
                }

                override fun onRemote(randomMatchAbDetailVO: RandomMatchAbDetailVO?) {
                    super.onRemote(randomMatchAbDetailVO)
                }
            })
        }


        // Stores the chosen type as JSON under a key from a string resource, then stores the type
        // number under a second key.
        MultiProcessSharedPref.getInstance().putString(
            context?.getString(R.string.match_cur_type) ?: "",
            JsonUtils.toJson(MatchTypeBean(type,context?.getString(R.string.match_drop_down_female)?:"",5,"",0))
        )
        MultiProcessSharedPref.getInstance().putInt(
                getString(R.string.match_cur_type_update_index), type)

        // Reverses the push-up done at 10 s in startMatching: the panel and wait tips slide down
        // and become invisible, with fillAfter keeping the final frame.
        context?.let {
            val inAnim = AnimationUtils.loadAnimation(it, R.anim.anim_dialog_push_down)
            inAnim.duration = 600
            inAnim.fillAfter = true
            view?.findViewById<ConstraintLayout>(R.id.constraintLayout)?.animation = inAnim
            view?.findViewById<ConstraintLayout>(R.id.constraintLayout)?.animation?.start()
            view?.findViewById<ConstraintLayout>(R.id.constraintLayout)?.visibility =
                View.INVISIBLE
            view?.findViewById<TextView>(R.id.waitTipsView)?.visibility = View.INVISIBLE
        }



    }

    /**
     * Reports the event, then starts a bounce on the coupon pop that repeats in reverse until
     * cleared.
     */
    private fun showFreeCouponAnimation() {
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("30336", "0002")
        AnimationUtils.loadAnimation(
            context,
            R.anim.anim_free_coupon_pop_y
        ).apply {
            repeatCount = Int.MAX_VALUE
            repeatMode = Animation.REVERSE
            // Clearing first stops an earlier bounce before a new one starts on repeated coupon
            // callbacks.
            view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop)?.clearAnimation()
            view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop)?.startAnimation(this)
        }
    }

    /**
     * Animates a value from 0 to 2 over 20 s, linearly and forever, and moves both background
     * images by the same amount.
     */
    private fun startBackgroundScroll() {
        // 背景图高度
        var translateHeight = requireView().findViewById<ImageView>(R.id.bg_scroll_iv).height
        var translationY = 0f
        scrollAnimator = ValueAnimator.ofFloat(0f, 2f).apply {
            duration = 20000
            addUpdateListener {
                if (translateHeight == 0){
                    translateHeight = requireView().findViewById<ImageView>(R.id.bg_scroll_iv).height
                }
                val value = it.animatedValue as Float
                // True when the previous stored value was above 1 and the new one is below 1, as
                // when the animator wraps from 2 back to 0 or a new view starts at 0 after an
                // earlier one stopped past 1; both images then return to 0.
                if ((matchSharedDataViewModel.shareData ?: 0f) > 1f && value < 1f){
                    //重置到0的位置
                    requireView().findViewById<ImageView>(R.id.bg_scroll_iv).translationY  = 0f
                    requireView().findViewById<ImageView>(R.id.bg_scroll_iv2).translationY  = 0f
                    translationY = 0f
                }
                //缓存当前滚动进度
                matchSharedDataViewModel.shareData = value
                // Offset is half the height times the value: for a 1200 px image, value 0.5 gives
                // -300 and value 2 gives -1200, one full image height per cycle.
                translationY = -(requireView().findViewById<ImageView>(R.id.bg_scroll_iv).height * value/2)
                requireView().findViewById<ImageView>(R.id.bg_scroll_iv).translationY  = translationY
                requireView().findViewById<ImageView>(R.id.bg_scroll_iv2).translationY  = translationY
            }
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
        }
        scrollAnimator?.start()
    }

    /**
     * Hides the free-match card for zero or negative counts, otherwise shows the count, picks a
     * background and restarts the highlight sweep; it does nothing once the fragment is inactive.
     */
    private fun updateFreeMatchTimes(freeTimes: Int) {
        if (!isFragmentActive()){
            return
        }
        if (freeTimes <= 0) {
            requireView().findViewById<View>(R.id.group_free_match).visibility = View.GONE
            return
        }

        requireView().findViewById<View>(R.id.group_free_match).visibility = View.VISIBLE
        // A count of 3 or less uses the first background, for example 2; 4 or more, for example 5,
        // uses the second.
        requireView().findViewById<View>(R.id.group_free_match).findViewById<View>(R.id.card_layout)
            .setBackgroundResource(if (freeTimes <= 3) R.drawable.gradient_fc4949_ff36af_corners_30_bg else R.drawable.commonresource_bg_half_ff6a0eff_ff950eff)
        val freeTimesTextView = requireView().findViewById<View>(R.id.group_free_match).findViewById<View>(R.id.times_free_num) as TextView
        freeTimesTextView?.text = "$freeTimes"

        val highLight = requireView().findViewById<View>(R.id.group_free_match).findViewById<View>(R.id.high_light)
        // The highlight starts one of its own widths left of the card and sweeps to the card's
        // right edge once per second, for 10000 repeats.
        val xFrom = -highLight.width.toFloat()
        val xTo = (requireView().findViewById<View>(R.id.group_free_match).findViewById<View>(R.id.card_layout).width).toFloat()
        highLightAnimator?.cancel()
        highLightAnimator = ObjectAnimator.ofFloat(highLight, "translationX", xFrom, xTo)
        highLightAnimator?.repeatCount = 10000
        highLightAnimator?.duration = 1000
        highLightAnimator?.interpolator = AccelerateDecelerateInterpolator()
        highLightAnimator?.start()

    }

    /**
     * 启动匹配
     */
    private fun startMatching() {
        // This runs after observeMatchEvents has subscribed, so sticky events re-posted here reach
        // that subscriber.
        RxBus.getDefault().repostStickyEvents()
        gameMusicHelper = SoundPlayer()
        gameMusicHelper.play("match_search_bgm.mp3", true)
        // Only when isHostClient is false does the screen cache the video, which later emits
        // videoCacheEvent, and tick the title every second.
        if (!isHostClient) {
            matchSearchViewModel.cacheVideo()
            startTime = System.currentTimeMillis()
            view?.postDelayed(object : Runnable {
                @SuppressLint("SetTextI18n")
                override fun run() {
                    var searchTitle = view?.findViewById<AppCompatTextView>(R.id.lookTitleTv)
                    searchTitle?.apply {
                        var baseString = getString(
                            if (isFemale) R.string.match_search_title_female_tips else R.string.match_search_title_tips
                        )
                        // The pre-increment shows the new count, for example base text plus "3s"
                        // on the third tick.
                        text = baseString + ++countdownSeconds + "s"
                    }
                    // The runnable schedules its next run before the threshold checks; once the
                    // view is gone view is null and the ticking stops.
                    view?.postDelayed(this, 1000)
                    // At 10 s, and only for a non-female search, the side panel slides up with the
                    // wait tips and an event is reported.
                    if (countdownSeconds == 10 && !isFemale) {
                        context?.let {
                            var inAnim = AnimationUtils.loadAnimation(it, R.anim.anim_dialog_push_up)
                            inAnim.duration = 600
                            inAnim.fillAfter = true
                            view?.findViewById<ConstraintLayout>(R.id.constraintLayout)?.animation = inAnim
                            view?.findViewById<ConstraintLayout>(R.id.constraintLayout)?.animation?.start()
                            view?.findViewById<ConstraintLayout>(R.id.constraintLayout)?.visibility =
                                View.VISIBLE
                            view?.findViewById<TextView>(R.id.waitTipsView)?.visibility = View.VISIBLE
                            ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10620", "0002", null)
                        }

                    }

                    // A female search shows the dialog at 10 s; any search also at 20 s, and
                    // showGoddessDialog skips it when one is already showing.
                    if ((isFemale && countdownSeconds == 10) || countdownSeconds == 20) {
                        showGoddessDialog()
                    }

                }
            }, 1000)
        }
        // Feeds randomMatchAbLiveData, whose group B value drives the free count in initViews.
        matchSearchViewModel.queryRandomMatchAb()
        //请求是否有免费时长
        fetchFreeCoupon()

    }

    /**
     * A positive minute count shows the coupon pop with that many minutes, switches the goddess
     * card to its free group and starts the bounce; zero or less shows the normal group and hides
     * and stops the pop.
     */
    private fun fetchFreeCoupon() {
        ServiceAxis.getService(FreeCouponApi::class.java)?.getFreeCouponData(object :
            FreeCouponDataCallBack {

            @SuppressLint("StringFormatMatches")
            override fun getFreeCouponData(minute: Int, freeTime: String) {
                if (!isFragmentActive()){
                    return
                }
                if (minute > 0) {
                    freeCouponActive = true

                    view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop)?.visibility = View.VISIBLE
                    view?.findViewById<Button>(R.id.free_coupon_btn)?.text =
                        getString(R.string.free_coupon_pop_tips,minute)
                    view?.findViewById<LinearLayout>(R.id.goddess_normal_group)?.visibility =
                        View.GONE
                    view?.findViewById<LinearLayout>(R.id.goddess_free_group)?.visibility =
                        View.VISIBLE
                    showFreeCouponAnimation()
                } else {
                    freeCouponActive = false
                    view?.findViewById<LinearLayout>(R.id.goddess_normal_group)?.visibility =
                        View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.goddess_free_group)?.visibility =
                        View.GONE
                    view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop)?.visibility = View.GONE
                    view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop)?.clearAnimation()
                }
            }
        })
    }

    /**
     * 单播事件
     */
    private fun dispatchUnicastEvent(it: ServiceUnicastEvent) {
        FrameworkLog.logWarning("MatchSearchFragment", " disPatchUnicastEvent event = $it")
        // Only "connect" events from "svc_callme_cast" are handled; the sticky copy is then
        // removed so a later repostStickyEvents does not replay it.
        if (it.serviceName == "svc_callme_cast" && it.funcName == "connect") {
            FrameworkLog.logWarning("MatchSearchFragment", " disPatchUnicastEvent 收到event = connect")
            handleConnectUnicast(it)
            RxBus.getDefault().removeSticky(ServiceUnicastEvent::class.java)
        }
    }

    /**
     * 连接事件单播
     */
    private fun handleConnectUnicast(it: ServiceUnicastEvent) {
        // The protobuf wrapper's content field holds JSON, which Gson decodes into
        // UserMatchUnicast.
        val broadcastMessage = Broadcast.BroadcastMessage.parseFrom(it.data)
        val data = broadcastMessage.content

        try {
            val unicastType: Type = object : TypeToken<UserMatchUnicast>() {}.type
            val userMatchUnicast: UserMatchUnicast =
                Gson().fromJson(
                    data,
                    unicastType
                )
            val sid = userMatchUnicast.sid
            val connectUserInfo = userMatchUnicast.connectUserInfo
            val inviteUid = connectUserInfo.uid
            val matchId = matchSearchViewModel.userMatchId
            // A unicast for another match is ignored: with userMatchId 42 and an id of 41, it is
            // logged and the search goes on.
            if (userMatchUnicast.id == null || matchId != userMatchUnicast.id) {
                FrameworkLog.logWarning("MatchSearchFragment", "matchId not equals，匹配失败!")
                return
            }

            dismissGoddessDialog()

            // roomType is 2 as in the timeout path; the room's matchId comes from the unicast's
            // matchId field, not from the id just compared, and defaults to 0.
            handleMatchSuccess(
                LiveInviteInfo(
                    sid = sid,
                    inviteUid = inviteUid,
                    roomType = 2,
                    matchId = userMatchUnicast.matchId ?: 0L
                )
            )

        } catch (e: Throwable) {
            e.printStackTrace()

        }


    }


    /**
     * 开始匹配至少1500ms后进入直播间
     */
    private fun scheduleMatchTimeout() {
        // Waits for the remainder of 1500 ms since startTime: 400 ms elapsed gives 1100 ms, while
        // 2000 ms elapsed gives -500, clamped to 0.
        var delayed =
            1500 - (System.currentTimeMillis() - startTime)
        if (delayed <= 0) {
            delayed = 0
        }

        val disposable =
            AndroidSchedulers.mainThread()
                .scheduleDirect({
                    // The task runs later on the main thread, so it checks that the fragment is
                    // still attached and active before dismissing the dialog and entering the room
                    // with the stored matchInfo.
                    if (activity != null && isFragmentActive()) {
                        dismissGoddessDialog()
                        val matchInfo = matchSearchViewModel.matchInfo
                        handleMatchSuccess(
                            LiveInviteInfo(
                                matchInfo?.sid ?: 0L,
                                matchInfo?.inviteUid ?: 0L,
                                null,
                                2,
                                matchInfo?.video_url
                            )
                        )
                    }
                }, delayed, TimeUnit.MILLISECONDS)

        addDisposable(disposable)

    }

    /**
     * 匹配成功回调
     */
    private fun handleMatchSuccess(liveInviteInfo: LiveInviteInfo) {
        // An IMatchSuccessCallback activity gets the invite 200 ms later on the main thread; any
        // other activity is logged, and the fragment then enters the live room itself through
        // ILiveService.
        var handled = false
        val callback = activity
        if (callback != null) {
            if (callback is IMatchSuccessCallback) {
                handled = true
                val disposable =
                    AndroidSchedulers.mainThread()
                        .scheduleDirect({
                            callback.onMatchSucceed(liveInviteInfo)
                        }, 200, TimeUnit.MILLISECONDS)
                addDisposable(disposable)

            } else {
                FrameworkLog.logWithoutThrowable(
                    "MatchSearchFragment",
                    " MatchSearchFragment must attach to an activity that implement IMatchSuccessCallback"
                )
            }
        }
        if (!handled) {
            FrameworkLog.logWarning(
                "MatchSearchFragment",
                " enter live room from match succeed, this seldom happens !!!"
            )
            ServiceAxis.getService(ILiveService::class.java)?.enterLiveRoom(
                requireActivity(),
                liveInviteInfo
            )

        }

    }

    override fun onPause() {
        super.onPause()
        // Records whether the music was playing before pausing it, for onResume to decide.
        wasMusicPlaying = gameMusicHelper.isPlaying()
        gameMusicHelper.pause()
    }

    override fun onResume() {
        super.onResume()
        if (wasMusicPlaying) {
            // Resumes only music that was playing at pause time.
            gameMusicHelper.startOrRestart(false)
        }

    }

    override fun onDestroyView() {
        FrameworkLog.logWarning("MatchSearchFragment", " MatchSearchFragment::onDestroyView")
        // Dismisses the dialog and releases the player, saves scroll progress (null when the value
        // is not a Float), and cancels animators and view animations before the view is torn down.
        dismissGoddessDialog()
        gameMusicHelper!!.release()
        matchSharedDataViewModel.shareData = scrollAnimator?.animatedValue as? Float

        scrollAnimator?.cancel()
        highLightAnimator?.cancel()
        view?.findViewById<ConstraintLayout>(R.id.free_coupon_pop)?.clearAnimation()

        view?.findViewById<ConstraintLayout>(R.id.constraintLayout)?.clearAnimation()
        super.onDestroyView()
    }

    private fun showGoddessDialog() {
        // No dialog while the fragment is hidden, not added or detached.
        if (isHidden || !isAdded || isDetached) {
            return
        }
        // The double negation returns when the current dialog is showing, so at most one is open.
        if (!(goddessDialog?.isShowing != true)) {
            return
        }

        // The lists are passed as they stand, so they may be empty if pageData has not delivered
        // anchors yet.
        goddessDialog = MatchChatGoddessDialog.newInstance(leftAvatarUrls, rightAvatarUrls)
        goddessDialog?.show(this)

    }

    private fun dismissGoddessDialog() {
        // Dismisses only a showing dialog, so repeated calls from the match paths and
        // onDestroyView are harmless.
        if (goddessDialog?.isShowing == true) {
            goddessDialog?.dismiss()
        }
    }


}
