/*
 * An adapter for a RecyclerView that lists anchor cards. It can put a promotion banner row at
 * position 0 and can also show group-party entries that loop a cached video. Callers fill
 * anchorList through setAnchors, addAnchors, addCoupon and insertGroupChat, and set promotions
 * through setPromotions. Whenever promotions is non-empty, every anchor sits one adapter position
 * later (bannerSlots). The snap helper, the touch listener, the 5-second countdown and the dot
 * indicators all share currentBannerIndex. One ExoPlayer is shared by every group entry. The
 * adapter observes the supplied Lifecycle so that ON_DESTROY stops the countdown and releases that
 * player. It also feeds Glide's ListPreloader with one avatar request per position, at a fixed
 * size.
 */
package com.dorvarex.guestclient.live.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.dorvarex.callme.framework.bean.Promotion
import com.dorvarex.callme.framework.exo.VideoCache
import com.dorvarex.callme.framework.glide.GlideUtils
import com.dorvarex.callme.framework.http.HttpClientProvider
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.personal.api.IPersonalService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.DisplayUtils
import com.dorvarex.guestclient.utils.LogUtils
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import tv.athena.auth.api.AccountProvider
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.AppInfo
import tv.athena.util.common.SizeUtils

/**
 * from == 1 turns on the "self" tag for the logged-in account's own card. isAnchorList == true
 * always hides the skills line.
 */
class AnchorListAdapter(
        private var context: Context,
        private var lifecycle: Lifecycle?,
        private var anchorClickListener: IAnchorClickListener? = null,
        private val from: Int = 0,
        private var groupClickListener : IGroupCLickListener? = null,
        private var isAnchorList: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), LifecycleObserver, ListPreloader.PreloadModelProvider<AnchorBean>, ListPreloader.PreloadSizeProvider<AnchorBean> {

    init {
        // Registration is what lets onDestroy run on ON_DESTROY. With a null lifecycle, nothing
        // here disposes the countdown or releases the player.
        lifecycle?.addObserver(this)
    }

    override fun getPreloadItems(position: Int): MutableList<AnchorBean> =
            if (anchorList.isEmpty()) {
                anchorList
            } else {
                // This shifts the adapter position back past the banner slot and returns at most
                // one anchor. For example, with a banner, position 0 gives index -1, which is
                // clamped to 0, and endIndex 0 gives an empty list. Position 3 gives index 2 and
                // endIndex 3, which returns anchorList[2]. The result is a subList view of
                // anchorList, not a copy.
                val index = position - bannerSlots
                val endIndex = Math.min(index + 1, anchorList.size)
                FrameworkLog.logError(TAG, "convert getPreloadItems position $position endIndex $endIndex")
                anchorList.subList(Math.max(index, 0), endIndex)
            }

    /**
     * This uses the same avatar URL, placeholder and cornerRadius that onBindViewHolder passes to
     * GlideUtils.loadRounded.
     */
    override fun getPreloadRequestBuilder(item: AnchorBean): RequestBuilder<*>? = buildPreloadRequest(item)

    /**
     * Every item gets the same fixed preloadSize, whatever its position.
     */
    override fun getPreloadSize(item: AnchorBean, adapterPosition: Int, itemPosition: Int): IntArray? = getPreloadSizeFor(item, adapterPosition, itemPosition)

    fun getAnchorClickListener(): IAnchorClickListener? {
        return anchorClickListener
    }

    fun getGroupClickListener(): IGroupCLickListener? {
        return groupClickListener
    }

    private var bannerRecycler: RecyclerView? = null
    private var pointRecycler: RecyclerView? = null
    private var bannerPointAdapter: BannerPointListAdapter? = null
    private var countdownDisposable: Disposable? = null

    // 创建一个待预处理的主播列表
    private val anchorList = ArrayList<AnchorBean>()
    /**
     * A null argument does nothing. itemCount is read after addAll and already includes the banner
     * slot, so itemCount - size is the first new adapter position. For example, with a banner and
     * 10 anchors, adding 5 gives itemCount 16, and the insert is reported at 11 with a count of 5.
     */
    fun addAnchors(anchors: ArrayList<AnchorBean>?) {
        anchors?.let {
            anchorList.addAll(it)
            notifyItemRangeInserted(itemCount - it.size, it.size)
        }
    }

    /**
     * The parameter shadows the field, hence this.anchorList. A null argument still clears the
     * list and triggers a full refresh.
     */
    fun setAnchors(anchorList: ArrayList<AnchorBean>?) {
        this.anchorList.clear()
        anchorList?.let {
            this.anchorList.addAll(anchorList)
        }
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean {
        return anchorList.size == 0
    }

    /**
     * Puts the free-call coupon cards at the front of the list, once each (a card already listed
     * under the same uid is skipped).
     */
    fun addCoupon(coupons: List<AnchorBean>?) {
        // A coupon is dropped only if anchorList already holds the same uid. Duplicates inside the
        // coupons argument itself are not filtered. Null input or an all-duplicate list returns
        // without notifying.
        val fresh = coupons?.filter { c -> anchorList.none { it.uid == c.uid } } ?: return
        if (fresh.isEmpty()) return
        anchorList.addAll(0, fresh)
        // The coupons become anchorList[0..], so their adapter positions start right after the
        // banner slot.
        notifyItemRangeInserted(bannerSlots, fresh.size)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // Only a GridLayoutManager gets the span lookup. Empty and banner rows take 2 spans, which
        // is the whole row when the grid has two columns. Every other type takes one cell.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    LogUtils.logDebug(TAG, "getSpanSize " + getItemViewType(position))
                    return when (getItemViewType(position)) {
                        VIEW_TYPE_EMPTY, VIEW_TYPE_BANNER -> 2
                        else -> 1
                    }
                }
            }
        }
    }

    /**
     * The same radius goes to onBindViewHolder's loadRounded and to buildPreloadRequest.
     */
    private val cornerRadius = DisplayUtils.dpToPx(15f)

    private val drawablePadding = DisplayUtils.dpToPx(4f)
    private val skillsPadding = DisplayUtils.dpToPx(8f)

    /**
     * Anchor, group and empty rows come from XML layouts. The banner row is built in code.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_EMPTY -> {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_empty_data, parent, false)
                return EmptyPageVH(view)
            }
            VIEW_TYPE_ANCHOR -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_anchor_card, parent, false)
                return AnchorVH(view)
            }
            VIEW_TYPE_GROUP -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_group_party, parent, false)
                return GroupPartyVH(view)
            }
            VIEW_TYPE_BANNER -> {
                // The pager must be added as child 0 and the dots as child 1. The BannerVH branch
                // of onBindViewHolder reads the children in that order and requires exactly two.
                val containerLayout = FrameLayout(context)

                // Each banner holder created replaces bannerPointAdapter, pointRecycler and
                // bannerRecycler. The countdown and the indicators then act only on the most
                // recently created banner.
                bannerPointAdapter = BannerPointListAdapter()
                pointRecycler = RecyclerView(context).apply {
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    adapter = bannerPointAdapter
                }

                val list = RecyclerView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(96f))
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    adapter = BannerListAdapter()

                    // Every fling's snap target is stored as the shared currentBannerIndex, so the
                    // timer continues from wherever the user left the pager, and the dots follow
                    // at once.
                    object : PagerSnapHelper() {
                        override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
                            return super.findTargetSnapPosition(layoutManager, velocityX, velocityY).also {
                                this@AnchorListAdapter.currentBannerIndex = it
                                refreshBannerIndicators()
                            }
                        }
                    }.attachToRecyclerView(this)
                    // Auto-advance pauses while a finger is down and restarts on ACTION_UP or
                    // ACTION_CANCEL. Returning false means the pager still receives every touch.
                    addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                            if (e.action == MotionEvent.ACTION_DOWN) {
                                countdownDisposable?.dispose()
                            } else if (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL)
                                startCountdown()
                            return false
                        }

                        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

                        }

                        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

                        }
                    })
                    // A banner that is recreated opens at the shared index instead of at 0.
                    scrollToPosition(currentBannerIndex)
                }
                bannerRecycler = list

                containerLayout.addView(list)

                val point = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    bottomMargin = SizeUtils.dp2px(10f)
                }
                containerLayout.addView(pointRecycler, point)
                refreshBannerIndicators()
                return BannerVH(containerLayout)
            }
            else -> {
                // Any viewType other than the four constants fails fast here.
                throw UnsupportedOperationException("AnchorListAdapter not support the type $viewType")
            }
        }
    }

    /** The banner's slot ahead of the anchors: 1 while promotions exist, else 0. */
    private val bannerSlots: Int
        get() = if (promotions.isNotEmpty()) 1 else 0

    /**
     * This is the list size plus one row for the banner while promotions exist. With no anchors
     * and no promotions, it is 0.
     */
    override fun getItemCount(): Int {
        return if (promotions.isNotEmpty()) {
            anchorList.size + 1
        } else {
            anchorList.size
        }
    }

    /**
     * This maps an adapter position to an anchor, or null for the banner row or an empty list. For
     * example, with promotions, position 1 is anchorList[0]. Without promotions, position 1 is
     * anchorList[1].
     */
    private fun getAnchor(position: Int): AnchorBean? {
        return if (anchorList.size == 0) {
            null
        } else if (promotions.isNotEmpty()) {
            if (position == 0) {
                null
            } else {
                anchorList[position - 1]
            }
        } else {
            anchorList[position]
        }
    }

    override fun getItemViewType(position: Int): Int {

        val anchor = getAnchor(position)
        // The checks run in order: position 0 with promotions is always the banner. After that, an
        // anchor whose region is "promotion" also gets a banner row, and one whose region is
        // "group" gets a group-party row. Everything else is an anchor card.
        return when {
            (position == 0 && promotions.isNotEmpty()) -> VIEW_TYPE_BANNER
            anchor == null -> VIEW_TYPE_EMPTY
            anchor.region == "promotion" -> VIEW_TYPE_BANNER
            anchor.region == "group" -> VIEW_TYPE_GROUP
            else -> VIEW_TYPE_ANCHOR
        }
    }

    fun buildPreloadRequest(item: AnchorBean): RequestBuilder<Drawable>? {
        // indexOf scans anchorList on every call just to log a position.
        FrameworkLog.logWarning(TAG, "getPreloadRequestBuilder position = ${anchorList.indexOf(item)}")
        return GlideUtils.buildRoundedRequest(context, item.avaterQuicUrl(), R.drawable.bg_anchor_place_holder, cornerRadius, 0)
    }

    /**
     * The arguments are ignored, and the one shared array is returned.
     */
    fun getPreloadSizeFor(item: AnchorBean, adapterPosition: Int, perItemColumnPosition: Int): IntArray? {
        return preloadSize
    }

    /**
     * Icon resource 0 clears both the left drawable and its padding. Otherwise the icon sits on
     * the left with the given padding.
     */
    private fun setIconDrawable(textView: TextView, iconRes: Int, padding: Int) {
        if (iconRes == 0) {
            textView.compoundDrawablePadding = 0
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val icon = context.getDrawable(iconRes)
            textView.compoundDrawablePadding = padding
            textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AnchorVH) {
            FrameworkLog.logError(TAG, "onBindViewHolder position $position")
            // getAnchor applies the same banner offset as getItemViewType, so this anchor matches
            // the view type that chose AnchorVH.
            val anchor = getAnchor(position)
            if (anchor != null) {
                with(holder.itemView) {
                    GlideUtils.loadRounded(findViewById(R.id.iv_anchor), anchor.avaterQuicUrl(), R.drawable.bg_anchor_place_holder, cornerRadius, 0)
                    findViewById<TextView>(R.id.tv_name).text = anchor.nickname?.trim()

                    findViewById<LinearLayout>(R.id.layout_attrs).visibility = View.VISIBLE

                    // Dating and GP packages show the attribute row (age and sex, flag, country)
                    // and hide tv_info. Other packages do the reverse.
                    if (BasicConfig.isDatingPackage() || BasicConfig.isGpPackage()) {
                        findViewById<TextView>(R.id.tv_info).visibility = View.GONE
                        val tvSex = findViewById<TextView>(R.id.tv_like_sex)
                        val tvCountry = findViewById<TextView>(R.id.tv_country)
                        val ivFlag = findViewById<ImageView>(R.id.iv_like_country_flag)
                        val like = findViewById<ImageView>(R.id.like_icon)

                        // The age/sex chip appears only when both age and sex are positive. Sex 1
                        // picks the male icon and blue background, and sex 2 picks the female icon
                        // and red background. Any other positive value shows the age with no icon.
                        if (anchor.age > 0 && anchor.sex > 0) {
                            tvSex.visibility = View.VISIBLE
                            tvSex.text = anchor.age.toString()


                            val sexRes: Int
                            if (anchor.sex == 1) {
                                sexRes = R.drawable.anchor_list_male_icon

                                tvSex.setBackgroundResource(R.drawable.bg_rect12_4eb4ff)
                            } else if (anchor.sex == 2) {
                                sexRes = R.drawable.anchor_list_female_icon

                                tvSex.setBackgroundResource(R.drawable.bg_rect12_ff7a7a)
                            } else {
                                sexRes = 0
                            }
                            setIconDrawable(tvSex, sexRes, iconPadding)
                        } else {
                            tvSex.visibility = View.GONE
                        }

                        if(!TextUtils.isEmpty(anchor.regionIcon)) {
                            ivFlag.visibility = View.VISIBLE
                            GlideUtils.load(ivFlag, anchor.regionIcon)
                        } else {
                            // INVISIBLE keeps the flag's space, so the country text does not shift
                            // when there is no icon.
                            ivFlag.visibility = View.INVISIBLE
                        }

                        val countryStr = anchor.region
                        if (countryStr.isNullOrEmpty()) {
                            tvCountry.visibility = View.GONE
                        } else {
                            tvCountry.visibility = View.VISIBLE
                            tvCountry.text = anchor.region
                        }

                        // Only the GP package shows the like toggle. Its icon starts from the
                        // anchor's current isLiked.
                        if (BasicConfig.isGpPackage()) {
                            like.visibility = View.VISIBLE
                            setLikeIcon(like, anchor.isLiked)
                            like.setOnClickListener(LikeClickListener(anchor, like, this@AnchorListAdapter, holder, position))
                        } else {
                            like.visibility = View.GONE
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.layout_attrs).visibility = View.GONE
                        // This joins age and region with a bullet, for example age 23 with region
                        // "BR" gives "23•BR".
                        findViewById<TextView>(R.id.tv_info).text = anchor.age?.toString()?.plus("•")?.plus(anchor.region)

                    }

                    // The bottom padding (skillsPadding) follows whichever line is last. It goes
                    // on tv_skills when skills are shown and on tv_info when they are hidden.
                    if (isAnchorList || TextUtils.isEmpty(anchor.skills)) {
                        findViewById<TextView>(R.id.tv_skills).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_skills).setPaddingRelative(0, 0, 0, 0)
                        findViewById<TextView>(R.id.tv_info).setPaddingRelative(0, 0, 0, skillsPadding)
                    } else {
                        findViewById<TextView>(R.id.tv_skills).text = anchor.skills?.trim()
                        findViewById<TextView>(R.id.tv_skills).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_skills).setPaddingRelative(0, 0, 0, skillsPadding)
                        findViewById<TextView>(R.id.tv_info).setPaddingRelative(0, 0, 0, 0)
                    }
                    findViewById<TextView>(R.id.tv_current_state).visibility = View.VISIBLE
                    // The listener captures this bind's position and anchor. A later structural
                    // change that does not rebind this view leaves the old position in place.
                    setOnClickListener(AnchorClickListener(anchor, this@AnchorListAdapter, holder, position))

                    if (AppInfo.isDebug) {
                        findViewById<TextView>(R.id.bt_anchor_uid).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.bt_anchor_uid).text = "uid => ${anchor.uid}"
                    } else {
                        findViewById<TextView>(R.id.bt_anchor_uid).visibility = View.GONE
                    }
                    when {
                        // Status 0, 1 and 2 map to offline, online and busy. Any other value
                        // leaves the label untouched.
                        anchor.status == 0 -> {
                            setStatusLabel(findViewById(R.id.tv_current_state), R.drawable.gc_anchor_offline, R.string.gc_offline)
                        }
                        anchor.status == 1 -> {
                            setStatusLabel(findViewById(R.id.tv_current_state), R.drawable.gc_icon_anchor_online, R.string.gc_online)
                        }
                        anchor.status == 2 -> {
                            setStatusLabel(findViewById(R.id.tv_current_state), R.drawable.gc_anchor_busy, R.string.gc_busy)
                        }
                    }
                    // The medal image is shown only when the privilege object exists and gives a
                    // non-empty medal string.
                    val mediaLabel = anchor.privilege?.getHeadEffectMedalIfAny()
                    if (!mediaLabel.isNullOrEmpty()) {
                        GlideUtils.load(findViewById(R.id.iv_rank), mediaLabel)
                        findViewById<ImageView>(R.id.iv_rank).visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.iv_rank).visibility = View.GONE
                    }

                    // The self tag requires both from == 1 and a uid equal to the logged-in
                    // account's uid.
                    if (anchor.uid == AccountProvider.uid && from == 1) {
                        findViewById<TextView>(R.id.tv_self_tag).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_self_tag).visibility = View.GONE
                    }
                }
            }
        } else if (holder is GroupPartyVH) {
            bindGroupParty(holder, position)
        } else if (holder is EmptyPageVH) {
            // Tapping the empty page is forwarded to clickBlank when a listener is set.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    anchorClickListener?.clickBlank()
                }
            })
        } else if (holder is BannerVH) {
            (holder.itemView as? ViewGroup)?.apply {
                // This depends on the child order built in onCreateViewHolder: the pager is child
                // 0 and the dots are child 1. Both receive the adapter's current promotions on
                // every bind.
                if (childCount == 2) {
                    val img = getChildAt(0)
                    val point = getChildAt(1)
                    if (img is RecyclerView) {
                        when (img.adapter) {
                            is BannerListAdapter -> {
                                (img.adapter as BannerListAdapter).setPromotions(promotions)
                            }
                        }
                    }
                    if (point is RecyclerView) {
                        when (point.adapter) {
                            is BannerPointListAdapter -> {
                                (point.adapter as BannerPointListAdapter).setPromotions(promotions)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The application context is used to load the icons, not the adapter's context.
     */
    private fun setLikeIcon(like: ImageView, isLiked: Boolean) {
        if (isLiked) {
            like.setImageDrawable(ContextCompat.getDrawable(BasicConfig.requireAppContext(), R.drawable.like_icon))
        } else {
            like.setImageDrawable(ContextCompat.getDrawable(BasicConfig.requireAppContext(), R.drawable.unlike_icon))
        }
    }

    /**
     * The like state flips only after the service reports success. Until then isLiked and the icon
     * stay unchanged. If IPersonalService is not found, the click does nothing.
     */
    private class LikeClickListener(private val anchor: AnchorBean, private val like: ImageView, private val adapter: AnchorListAdapter, private val holder: RecyclerView.ViewHolder, private val position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (anchor.isLiked) {
                ServiceAxis.getService(IPersonalService::class.java).let {
                    it?.unLikeUser(anchor.uid, object : IPersonalService.IUserLikeCallback {
                        override fun isSuccess(isSuccess: Boolean) {
                            if (isSuccess) {
                                anchor.isLiked = false
                                adapter.setLikeIcon(like, false)
                            }
                        }
                    })
                }
            } else {
                ServiceAxis.getService(IPersonalService::class.java).let {

                    it?.likeUser(anchor.uid, object : IPersonalService.IUserLikeCallback {
                        override fun isSuccess(isSuccess: Boolean) {
                            if (isSuccess) {
                                anchor.isLiked = true
                                adapter.setLikeIcon(like, true)
                            }
                        }

                    })
                }

            }
        }
    }

    /**
     * The anchor listener is looked up on the adapter at click time, so when it is null the click
     * does nothing.
     */
    private class AnchorClickListener(private val anchor: AnchorBean, private val adapter: AnchorListAdapter, private val holder: RecyclerView.ViewHolder, private val position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            adapter.getAnchorClickListener()?.let {
                it.clickAnchor(position, anchor)
            }
        }
    }

    /**
     * The thumbnail shows first and the video view stays INVISIBLE, so it still takes up its
     * layout space. PlayerStateListener swaps them once the player reaches STATE_READY. The cover
     * field is used as the video URL, and coverThumbnail as the still image.
     */
    private fun bindGroupParty(vh: GroupPartyVH, position: Int) {
        val anchor = getAnchor(position)
        if (anchor != null) {
            val multiRoomEntrance = anchor.multiRoomEntrance
            if (multiRoomEntrance != null) {
                vh.itemView.findViewById<View>(R.id.click_view).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        groupClickListener?.clickGroupParty()
                    }
                })
                vh.itemView.findViewById<TextView>(R.id.group_party_title).text = multiRoomEntrance.title
                vh.itemView.findViewById<ImageView>(R.id.iv_cover_thumbnail).visibility = View.VISIBLE
                vh.itemView.findViewById<PlayerView>(R.id.video_play_view).visibility = View.INVISIBLE
                GlideUtils.load(vh.itemView.findViewById<ImageView>(R.id.iv_cover_thumbnail), multiRoomEntrance.coverThumbnail)
                if (!multiRoomEntrance.cover.isNullOrEmpty()) {
                    // Because one player serves every group row, each bind re-prepares it with
                    // this cover and moves it onto this row's PlayerView.
                    playVideo(multiRoomEntrance.cover)
                    vh.itemView.findViewById<PlayerView>(R.id.video_play_view)?.player = player
                    // The previous row's listener is removed first, so only the most recently
                    // bound holder reacts to state changes.
                    playerStateListener?.let { player?.removeListener(it) }
                    playerStateListener = PlayerStateListener(vh).also { player?.addListener(it) }
                }
            }
        }
    }

    /**
     * The player is created lazily on the first group bind and released in onDestroy. It lives as
     * long as the adapter does, not a single row.
     */
    private var player: SimpleExoPlayer? = null
    private var playerStateListener: PlayerStateListener? = null
    private var cacheDataSource: CacheDataSourceFactory? = null
    /**
     * The cache factory is built once and reused. FLAG_BLOCK_ON_CACHE makes reads wait while
     * another reader holds the cache span. FLAG_IGNORE_CACHE_ON_ERROR reads from the network when
     * the cache fails. A max file size of Long.MAX_VALUE means cached data is never split into
     * size-limited files.
     */
    private fun playVideo(videoUrl: String?) {
        if (cacheDataSource == null) {
            //设置缓存文件大小
            val cache = VideoCache.getCache(context)
            cacheDataSource = CacheDataSourceFactory(cache, HttpClientProvider.getDataSourceFactory(context),
                    FileDataSource.Factory(), CacheDataSinkFactory(cache, Long.MAX_VALUE),
                    CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
        }
        // The new player loops forever and starts as soon as it is ready. Later calls keep these
        // settings and only prepare a new source.
        if (player == null) {
            player = SimpleExoPlayer.Builder(context).build()
            player?.let {
                it.repeatMode = Player.REPEAT_MODE_ALL
                it.playWhenReady = true
            }
        }
        val mediaSource = ExtractorMediaSource.Factory(cacheDataSource).createMediaSource(Uri.parse(videoUrl))
        player?.prepare(mediaSource)
    }

    /**
     * This runs on every transition into STATE_READY, including after rebuffering. Each time it
     * shows the video over the thumbnail.
     */
    class PlayerStateListener(private val holder: GroupPartyVH): Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                FrameworkLog.logInfo(TAG, "STATE_READY")
                holder.itemView.findViewById<PlayerView>(R.id.video_play_view).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_cover_thumbnail).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * This matches setIconDrawable, except that it uses drawablePadding and ContextCompat. It
     * always sets the text before the icon.
     */
    private fun setStatusLabel(targetView: TextView, labelRes: Int, strRes: Int) {
        targetView.setText(strRes)
        if (labelRes == 0) {
            targetView.compoundDrawablePadding = 0
            targetView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            val drawable = ContextCompat.getDrawable(context, labelRes)
            targetView.compoundDrawablePadding = drawablePadding
            targetView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
    }

    /**
     * The countdown restarts first, and a full refresh follows. Adding the first promotion or
     * clearing the last one moves every anchor's adapter position by one.
     */
    fun setPromotions(promotions: List<Promotion>) {
        this.promotions = promotions
        startCountdown()
        notifyDataSetChanged()
    }

    fun insertGroupChat(bean: AnchorBean) {
        // 找到活动位，只能数活动位的长度，不能看list的size
        var promotionCount = 0
        // Every anchor whose region is "promotion" is counted, wherever it sits. The group entry
        // goes in at that index.
        anchorList.forEach {
            if (it.region == "promotion")
                promotionCount++
        }
        anchorList.add(promotionCount, bean)
        // 只通知加入，不通知组件position
        notifyItemInserted(promotionCount + bannerSlots)
    }

    private fun startCountdown() {
        // The old timer is always disposed first, so at most one runs. With fewer than two
        // promotions, auto-advance just stays off.
        countdownDisposable?.dispose()
        if (promotions.size < 2) {
            return
        }
        // auto-advance the banner every 5 seconds while it is visible
        countdownDisposable = Observable.interval(5L, 5L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> {
                // Ticks are delivered on the main thread. A tick is skipped while the banner is
                // not on screen, so the index does not advance in the background.
                if (bannerRecycler?.isShown != true) {
                    return@Consumer
                }
                bannerRecycler?.let {
                    currentBannerIndex++
                    it.smoothScrollToPosition(currentBannerIndex)
                }
                refreshBannerIndicators()
            })
    }

    /**
     * The dot index is the shared index modulo the number of promotions. For example, the start
     * value 1073741823 with 3 promotions gives dot 0, and the next tick gives dot 1.
     */
    private fun refreshBannerIndicators() {
        // With no promotions there are no dots, and the modulo divides by their size. The same
        // index drives both the selected dot and the dot list's scroll position.
        if (promotions.isEmpty()) return
        bannerPointAdapter?.setSelectedPosition(currentBannerIndex % promotions.size)
        pointRecycler?.smoothScrollToPosition(currentBannerIndex % promotions.size)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        countdownDisposable?.dispose()
        player?.release()
        player = null
        playerStateListener = null
    }

    /**
     * This starts empty, so there is no banner slot until setPromotions is called.
     */
    private var promotions: List<Promotion> = ArrayList()
    private val bannerSpacing = SizeUtils.dp2px(4f)
    private val iconPadding = SizeUtils.dp2px(2f)
    /**
     * This is Integer.MAX_VALUE / 2, which is 1073741823. It is shared by the pager's scroll
     * position, the countdown and the dot selection.
     */
    private var currentBannerIndex = Integer.MAX_VALUE / 2
    /**
     * Glide receives this as width 164 and height 226 for every preloaded avatar.
     */
    private val preloadSize = intArrayOf(164, 226)

    companion object {

        private const val TAG = "AnchorListAdapter"

        // EMPTY and BANNER take a full grid row in the span lookup. ANCHOR and GROUP take one
        // cell.
        private const val VIEW_TYPE_EMPTY = 20
        private const val VIEW_TYPE_ANCHOR = 21
        private const val VIEW_TYPE_GROUP = 22
        private const val VIEW_TYPE_BANNER = 30

    }

}
