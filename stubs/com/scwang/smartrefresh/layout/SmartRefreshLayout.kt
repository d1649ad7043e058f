// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * A refresh layout around one content view: pulling down at the top of the content refreshes,
 * pulling up at its end loads more; the listeners are called and the finish calls end the state.
 */
open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    final override var state: RefreshState = RefreshState.None
        private set
    private var content: View? = null
    private var footer: RefreshFooter? = null
    val refreshFooter: RefreshFooter?
        get() = footer
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableRefresh = true
    private var enableLoadMore = true
    private var enableOverScrollBounce = true
    private var noMoreData = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 60 * resources.displayMetrics.density
    private var downY = 0f

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (content == null && childCount > 0) content = getChildAt(0)
    }

    fun setRefreshContent(view: View): SmartRefreshLayout {
        content?.let { removeView(it) }
        content = view
        addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return this
    }

    fun setRefreshFooter(footer: RefreshFooter): SmartRefreshLayout {
        this.footer?.let { removeView(it.view) }
        this.footer = footer
        footer.view.visibility = View.GONE
        addView(footer.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        return this
    }

    fun setEnableOverScrollBounce(enabled: Boolean): SmartRefreshLayout {
        enableOverScrollBounce = enabled
        return this
    }

    override fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout {
        refreshListener = listener
        return this
    }

    override fun setOnLoadMoreListener(listener: OnLoadMoreListener?): RefreshLayout {
        loadMoreListener = listener
        return this
    }

    override fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?): RefreshLayout {
        refreshListener = listener
        loadMoreListener = listener
        return this
    }

    override fun setEnableRefresh(enabled: Boolean): RefreshLayout {
        enableRefresh = enabled
        return this
    }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout {
        enableLoadMore = enabled
        return this
    }

    override fun setNoMoreData(noMoreData: Boolean): RefreshLayout {
        this.noMoreData = noMoreData
        return this
    }

    override fun finishRefresh(): RefreshLayout = finishRefresh(0, true, false)

    /**
     * The success flag is ignored in this stub, while in the library it decides whether the header
     * shows its finished or its failed look.
     */
    override fun finishRefresh(delayed: Int, success: Boolean, noMoreData: Boolean): RefreshLayout {
        postDelayed({
            if (state == RefreshState.Refreshing || state == RefreshState.PullDownToRefresh) settle()
            if (noMoreData) this.noMoreData = true
        }, delayed.toLong())
        return this
    }

    override fun finishLoadMore(): RefreshLayout = finishLoadMore(0, true, false)

    override fun finishLoadMore(delayed: Int, success: Boolean, noMoreData: Boolean): RefreshLayout {
        postDelayed({
            if (state == RefreshState.Loading || state == RefreshState.PullUpToLoad) settle()
            this.noMoreData = noMoreData
        }, delayed.toLong())
        return this
    }

    override fun finishLoadMoreWithNoMoreData(): RefreshLayout = finishLoadMore(0, true, true)

    /**
     * The refresh listener runs at once, inside this call, where the library first animates the
     * header open and calls onRefresh afterwards.
     */
    override fun autoRefresh(): Boolean {
        if (!enableRefresh || state != RefreshState.None) return false
        startRefresh()
        return true
    }

    private fun startRefresh() {
        state = RefreshState.Refreshing
        refreshListener?.onRefresh(this)
    }

    private fun startLoadMore() {
        state = RefreshState.Loading
        footer?.view?.visibility = View.VISIBLE
        loadMoreListener?.onLoadMore(this)
    }

    private fun settle() {
        state = RefreshState.None
        content?.translationY = 0f
        footer?.view?.visibility = View.GONE
    }

    private fun canPullDown() = enableRefresh && content?.canScrollVertically(-1) == false

    /**
     * Loading starts here only from a pull past the trigger distance, while the library by default
     * also loads on its own once the content is scrolled to its end.
     */
    private fun canPullUp() = enableLoadMore && !noMoreData && content?.canScrollVertically(1) == false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> if (state == RefreshState.None) {
                val dy = ev.y - downY
                if (dy > touchSlop && canPullDown()) state = RefreshState.PullDownToRefresh
                else if (dy < -touchSlop && canPullUp()) state = RefreshState.PullUpToLoad
                return state != RefreshState.None
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dy = event.y - downY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                if (state == RefreshState.PullDownToRefresh) content?.translationY = dy.coerceAtLeast(0f) / 2
                else if (state == RefreshState.PullUpToLoad && enableOverScrollBounce) content?.translationY = dy.coerceAtMost(0f) / 2
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                content?.translationY = 0f
                val cancelled = event.actionMasked == MotionEvent.ACTION_CANCEL
                when {
                    state == RefreshState.PullDownToRefresh && !cancelled && dy >= triggerDistance -> startRefresh()
                    state == RefreshState.PullUpToLoad && !cancelled && -dy >= triggerDistance -> startLoadMore()
                    state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad -> settle()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
