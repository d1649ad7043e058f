/*
 * A FrameLayout that takes its one declared child as content and switches between it and five
 * generated panels: loading, two empty variants, a generic error and a network error. On attach it
 * builds the panels through CompositeViewFactory, optionally wraps the child in a
 * SmartRefreshLayout, adds everything as children and shows the content. Each show method posts a
 * visibility change to the view's message queue. Once showLoadingView has recorded a start time,
 * later switches wait until the minimum loading time has passed. A custom listener can take over
 * any switch, and the refresh and load-more methods forward to the refresh layout when it exists.
 */
package com.dorvarex.callme.framework.widget.datingstatelayout

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.ResourceIds
import com.dorvarex.callme.framework.widget.datingstatelayout.DatingStateLayout.Companion.State
import com.dorvarex.callme.framework.widget.datingstatelayout.impl.CompositeViewFactory
import com.opensource.svgaplayer.SVGAImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import tv.athena.util.NetworkUtils

/**
 * The constructor needs the AttributeSet so the smart_refresh styled attribute can be read; it
 * defaults to true when absent.
 */
class DatingStateLayout constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    companion object {
        /**
         * There is one value per panel; showView maps the target panel back to one of these before
         * consulting customStateListener.
         */
        enum class State {
            content, loading, commonEmpty, memberEmpty, commonError, netError
        }
    }


    private val commonViewCreateDelegateLazy = lazy {
        CompositeViewFactory()
    }
    private val commonViewCreateDelegate by commonViewCreateDelegateLazy


    private var retryListener: (() -> Unit)? = null
    /**
     * Receives the target state, then the content, loading, common-empty, member-empty,
     * common-error and net-error views in that order. Returning true skips the default visibility
     * changes and the start or stop of the loading animation.
     */
    private var customStateListener: ((
        State,
        View?,
        View?,
        View?,
        View?,
        View?,
        View?,
    ) -> Boolean)? = null
    private var inflater: LayoutInflater
    private var refreshLayout: SmartRefreshLayout? = null
    private var contentView: View? = null
    private var loadingView: View? = null
    private var loadingSvgaView: SVGAImageView? = null
    private var commonEmptyView: View? = null
    private var commonErrorView: View? = null
    private var memberEmptyView: View? = null
    private var netErrorView: View? = null
    // Minimum time the loading view stays visible, counted from showStartMillis
    private var delayMillis = 0L
    private var showStartMillis = 0L
    private var emptyText: String? = null
    private var emptyImage: Drawable? = null
    private var smartRefreshEnabled = true

    init {
        inflater = LayoutInflater.from(context)
        context.obtainStyledAttributes(
            attrs,
            ResourceIds.styleable.DatingStateLayout
        ).apply {
            smartRefreshEnabled =
                getBoolean(ResourceIds.styleable.DatingStateLayout_smart_refresh, true)
        }.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Setup runs only when the declared content is the sole child. Afterwards the layout holds
        // six children in either mode, so a later reattach skips this and the panels are not
        // rebuilt.
        if (childCount != 1) return
        setupContentView()
        createLoadingView()
        initCommonEmptyView()
        initMemberEmptyView()
        initErrorView()
        initNetworkErrorView()
        addChildViews()
        showView(contentView)

        if (isInEditMode) {
            showView(contentView)
        }
    }

    private fun setupContentView() {
        val child = getChildAt(0)
        // The params are read before setRefreshContent and reassigned after it, so the child keeps
        // the layout parameters it had in this layout.
        if (smartRefreshEnabled) {
            refreshLayout =
                inflater.inflate(
                    ResourceIds.layout.state_layout_warp,
                    this,
                    false
                ) as SmartRefreshLayout
            removeView(child)
            val params = child.layoutParams
            refreshLayout?.setRefreshContent(child)
            refreshLayout?.setRefreshFooter(ClassicsFooter(getContext()))
            child.layoutParams = params
            // contentView becomes the wrapper, so showing content toggles the wrapper rather than
            // the original child.
            contentView = refreshLayout
        } else {
            // Unwrapped, the child is already a child of this layout, which is why addChildViews
            // only adds contentView in refresh mode.
            contentView = child
        }
    }

    private fun createLoadingView() {
        loadingView =
            commonViewCreateDelegate.createCommonLoadingView(
                inflater,
                this
            )
        // This may be null if the loading layout has no such id; every animation call on it is
        // null-safe.
        loadingSvgaView = loadingView?.findViewById(ResourceIds.id.loading_svga)
    }

    private fun initCommonEmptyView() {
        commonEmptyView =
            commonViewCreateDelegate.createCommonEmptyView(
                inflater,
                this,
                false
            )

        commonEmptyView?.findViewById<View>(ResourceIds.id.tv_retry)?.setOnClickListener {
            retryListener?.invoke()
        }

        // Text and image are applied only when present; otherwise the inflated panel keeps what it
        // already shows.
        if (!TextUtils.isEmpty(emptyText)) {
            commonEmptyView?.findViewById<TextView>(ResourceIds.id.framework_textview)
                ?.text = emptyText
        }

        if (emptyImage != null) {
            commonEmptyView?.findViewById<ImageView>(ResourceIds.id.framework_imageview)
                ?.setImageDrawable(emptyImage)
        }
    }

    private fun initMemberEmptyView() {
        // The same factory method with true produces the member variant of the empty panel.
        memberEmptyView =
            commonViewCreateDelegate.createCommonEmptyView(
                inflater,
                this,
                true
            )
        memberEmptyView?.findViewById<View>(ResourceIds.id.tv_retry)?.setOnClickListener {
            retryListener?.invoke()
        }
    }

    private fun initErrorView() {
        commonErrorView = commonViewCreateDelegate.createCommonErrorView(inflater, this)
        commonErrorView?.findViewById<View>(ResourceIds.id.tv_retry)?.setOnClickListener {
            retryListener?.invoke()
        }
    }

    private fun initNetworkErrorView() {
        netErrorView = commonViewCreateDelegate.createCommonNetworkErrorView(inflater, this)
        netErrorView?.findViewById<View>(ResourceIds.id.tv_retry)?.setOnClickListener {
            retryListener?.invoke()
        }
    }

    private fun addChildViews() {
        if (smartRefreshEnabled) {
            addView(contentView)
        }
        addView(loadingView)
        addView(commonEmptyView)
        addView(memberEmptyView)
        addView(commonErrorView)
        addView(netErrorView)
    }

    // Moves a child that already belongs to another ViewGroup into this layout
    override fun addView(child: View?) {
        // A child already in this layout is ignored, which makes repeated adds harmless. A child
        // whose parent is not a ViewGroup is not added at all.
        val oldParent: ViewParent? = child?.parent
        if (oldParent != null) {
            if (oldParent === this) {
                return
            }
            if (oldParent !is ViewGroup) {
                return
            }
            oldParent.removeView(child)
            super.addView(child)
        } else {
            super.addView(child)
        }
    }


    private fun showView(view: View?) {
        // Any unrecognised view, null included, maps to State.content. This is why showErrorView's
        // showView(null) reports content to the listener.
        val state = when (view) {
            contentView -> State.content
            loadingView -> State.loading
            commonEmptyView -> State.commonEmpty
            memberEmptyView -> State.memberEmpty
            commonErrorView -> State.commonError
            netErrorView -> State.netError
            else -> State.content
        }
        if (customStateListener?.invoke(
                state,
                contentView,
                loadingView,
                commonEmptyView,
                memberEmptyView,
                commonErrorView,
                netErrorView
            ) == true
        ) {
            return
        }
        // Every child is hidden first, the content included, so exactly the target ends up
        // visible; a null target leaves everything hidden.
        val count = childCount
        for (i in 0 until count) {
            getChildAt(i)?.visibility = GONE
        }
        view?.visibility = VISIBLE


        // The SVGA animation runs only while the loading panel is shown and is stopped on every
        // other switch.
        if (view == loadingView) {
            loadingSvgaView?.startAnimation()
        } else {
            loadingSvgaView?.stopAnimation(true)
        }
    }

    /**
     * Example: showLoadingView() at t=1000 stores start=1000 and delay=500. A showContentView at
     * t=1200 gives diff 500-200=300 and posts after 300 ms; at t=1700 diff is -200 and it posts at
     * once. Passing 0 keeps the old start time but disables the wait.
     */
    fun showLoadingView(delayed: Long = 500L) {
        Log.i("DatingStateLayout", "showLoadingView,delayed=$delayed")
        this.delayMillis = delayed
        if (delayed > 0) this.showStartMillis = System.currentTimeMillis()
        // Clears any earlier no-more-data state so load-more works again after a fresh load.
        refreshLayout?.setNoMoreData(false)
        post { showView(loadingView) }
    }

    fun showContentView() {
        Log.i("DatingStateLayout", "showContentView")
        // This is the same wait as the other show methods: the remaining part of delayMillis since
        // showStartMillis, else an immediate post.
        val action = { post { showView(contentView) } }
        if (delayMillis > 0 && showStartMillis > 0) {
            val diff = delayMillis - (System.currentTimeMillis() - showStartMillis)
            if (diff <= 0) {
                action()
            } else {
                postDelayed({
                    action()
                }, diff)
            }
        } else {
            action()
        }
    }

    fun showMemberEmptyView() {
        Log.i("DatingStateLayout", "showMemberEmptyView")
        // The same minimum-loading wait as showContentView applies here, targeting the
        // member-empty panel.
        val action = { post { showView(memberEmptyView) } }
        if (delayMillis > 0 && showStartMillis > 0) {
            val diff = (delayMillis - (System.currentTimeMillis() - showStartMillis))
            if (diff <= 0) {
                action()
            } else {
                postDelayed({
                    action()
                }, diff)
            }
        } else {
            action()
        }
    }


    fun showCommonEmptyView() {
        Log.i("DatingStateLayout", "showCommonEmptyView")
        // The same minimum-loading wait as showContentView applies here, targeting the
        // common-empty panel.
        val action = { post { showView(commonEmptyView) } }
        if (delayMillis > 0 && showStartMillis > 0) {
            val diff = delayMillis - (System.currentTimeMillis() - showStartMillis)
            if (diff <= 0) {
                action()
            } else {
                postDelayed({
                    action()
                }, diff)
            }
        } else {
            action()
        }
    }

    fun showErrorView() {
        Log.i("DatingStateLayout", "showErrorView")
        val action = {
            post {
                // showView(null) hides every panel and stops the animation. The panel to reveal is
                // chosen by connectivity when the post runs, not when showErrorView was called. If
                // the listener returns true, the hiding is skipped but the error panel is still
                // made visible.
                showView(null)
                if (getContext().isNetworkConnected()) {
                    commonErrorView?.visibility = VISIBLE
                } else {
                    netErrorView?.visibility = VISIBLE
                }
            }
        }
        if (delayMillis > 0 && showStartMillis > 0) {
            val diff = delayMillis - (System.currentTimeMillis() - showStartMillis)
            if (diff <= 0) {
                action()
            } else {
                postDelayed({
                    action()
                }, diff)
            }
        } else {
            action()
        }
    }


    fun setShowCustomListener(showCustomListener: (
        State,
        View?,
        View?,
        View?,
        View?,
        View?,
        View?,
    ) -> Boolean) {
        // The listener is read on every switch, so setting it at any time affects the next one.
        this.customStateListener = showCustomListener
    }

    fun setRetryListener(retryListener: (() -> Unit)) {
        this.retryListener = retryListener
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        // Posting lets this be called before attach: the call runs later, once onAttachedToWindow
        // may have created refreshLayout. With smart_refresh off it does nothing.
        post { refreshLayout?.setOnRefreshListener(listener) }
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        post { refreshLayout?.setOnLoadMoreListener(listener) }
    }

    @JvmOverloads
    fun finishRefresh(success: Boolean = true) {
        // The refresh finishes after a 500 ms delay with the given success flag and no
        // no-more-data state.
        post { refreshLayout?.finishRefresh(500, success, false) }
    }

    @JvmOverloads
    fun finishLoadMore(success: Boolean = true, noMoreData: Boolean = false) {
        post {
            // When noMoreData is true the success flag is ignored and load-more is marked
            // exhausted.
            if (noMoreData) {
                refreshLayout?.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout?.finishLoadMore(500, success, noMoreData)
            }
        }
    }

    fun setEnableRefresh(enableRefresh: Boolean) {
        post { refreshLayout?.setEnableRefresh(enableRefresh) }
    }

    fun setEnableLoadMore(enableLoadMore: Boolean) {
        post { refreshLayout?.setEnableLoadMore(enableLoadMore) }
    }

    fun autoRefresh() {
        post { refreshLayout?.autoRefresh() }
    }

    /**
     * Connectivity is checked through NetworkUtils on each error switch.
     */
    private fun Context.isNetworkConnected() = NetworkUtils.isNetworkAvailable(this)


    fun setCustomEmptyView(emptyText: String?, drawableRes: Int?) {
        // This only forwards to the factory. The empty panels are built in onAttachedToWindow, and
        // this class does not rebuild them here.
        commonViewCreateDelegate.setCustomEmptyView(emptyText, drawableRes)
    }
}
