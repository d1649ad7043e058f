/*
 * NestedScrollView that keeps the focused input visible while the soft keyboard is open and
 * reports the keyboard height. After the first layout it pads the Activity content's first child
 * by the keyboard height. It also hooks every EditText under it, recording which view near the top
 * of the scroll content holds the focused field. onLayout treats a bottom edge smaller than before
 * as the keyboard opening, scrolls that view to the top, and passes a height to the optional
 * listener. requestChildRectangleOnScreen no longer scrolls on its own, and touch scrolling can be
 * switched off.
 */
package com.dorvarex.callme.commonresource.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class KeyboardScrollView(context: Context, attrs: AttributeSet) : NestedScrollView(context, attrs) {
  private var scrollTarget: View? = null // 需要聚焦到的view
  /**
   * Time of the last posted scroll check, used for a 250 ms throttle.
   */
  private var lastAnimTime: Long = 0
  /**
   * Largest bottom edge seen; -1 lets the first layout record itself.
   */
  private var lastLayoutBottom = -1
  // 避免键盘未弹出时发生误判
  private var keyboardOffset = -1
  private var scrollingEnabled = true

  // 上一次计算出的键盘高度
  private var lastKeyboardHeight = 0
  // 视图高度变化监听器
  private var softInputListener: OnSoftInputChangedListener? = null

  init {
    // Posted so the children and the Activity content exist before they are scanned.
    post {
      // 需要Activity参数
      if (context is Activity) {
        setupPaddingAdjust(context)
      }
      scanEditTexts(this, 0)
    }
    // Returning true consumes the touch, so drag scrolling stops while disabled.
    setOnTouchListener { _, _ -> !scrollingEnabled }
  }

  fun setScrollingEnabled(scrollingEnabled: Boolean) {
    this.scrollingEnabled = scrollingEnabled
  }

  /**
   * 设置软键盘高度变化时的监听器
   */
  fun setOnSoftInputChangedListener(onSoftInputChangedListener: OnSoftInputChangedListener) {
    softInputListener = onSoftInputChangedListener
  }

  /**
   * 遍历获取子Views中编辑框Views
   */
  private fun scanEditTexts(child: ViewGroup, recursiveLevel: Int) {
    val total = child.childCount
    for (i in 0 until total) {
      val childAt = child.getChildAt(i)
      if (childAt is EditText) {
        var view: View = childAt

        // An EditText found at recursiveLevel n climbs n - 2 parents first; at level 3 that is one
        // parent, and levels 2 and below do not climb.
        for (it in 2 until recursiveLevel) {
          view = view.parent as View
        }

        // The layout listener also catches a field that is already focused without a focus change.
        childAt.viewTreeObserver.addOnGlobalLayoutListener {
          if (childAt.isFocused) {
            scrollTarget = getNestedScrollViewChildOfView(view, this)
          }
        }

        childAt.setOnFocusChangeListener { _, hasFocus ->
          if (hasFocus) {
            scrollTarget = getNestedScrollViewChildOfView(view, this)
          }
        }
      } else if (childAt is ViewGroup) {
        scanEditTexts(childAt, recursiveLevel + 1)
      }
    }
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    super.onLayout(changed, l, t, r, b)

    // lastLayoutBottom never goes down, so every layout shorter than the tallest one triggers a
    // scroll.
    if (b >= lastLayoutBottom) {
      lastLayoutBottom = b
    } else {
      // 键盘从隐藏状态变成显示状态
      scrollToFocused()
    }

    val listener = softInputListener
    if (listener != null) {
      // Posted so the gap is measured after this layout pass completes.
      post {
        // 键盘显示时，Root View 底部和实际屏幕底部之间的距离
        val inputHeight = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight(context) - b

        if (keyboardOffset == -1) {
          // 初次加载
          keyboardOffset = inputHeight
        }

        // 告诉接口调用方，键盘是否显示和键盘显示时的高度
        listener.onSoftInputChanged(if (inputHeight == keyboardOffset) 0 else inputHeight)
      }
    }
  }

  /**
   * 只判断子 View 的区域是否需要滚动才能显示，不实际滚动
   */
  override fun requestChildRectangleOnScreen(child: View?, rectangle: Rect?, immediate: Boolean): Boolean {
    // Only reports whether a scroll would be needed and never scrolls, so focus changes do not
    // move the content.
    if (computeScrollDeltaToGetChildRectOnScreen(rectangle) != 0) {
      return true
    }
    return false
  }

  /**
   * Without the super call, NestedScrollView's own reaction to a size change is skipped, leaving
   * scrolling to onLayout.
   */
  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
  }

  private fun scrollToFocused() {
    post {
      // The timestamp below is updated even when the scroll is skipped, so calls less than 250 ms
      // apart keep suppressing it.
      if (AnimationUtils.currentAnimationTimeMillis() - lastAnimTime > 250) {
        val focusedView = scrollTarget
        if (focusedView != null) {
          // top is measured within the scroll content's direct child, which matches the scroll
          // coordinates.
          smoothScrollTo(0, focusedView.top)
        }
      }
      lastAnimTime = AnimationUtils.currentAnimationTimeMillis()
    }
  }

  /**
   * 向上查找，直到其父 View 为 nestedScrollView 的直接子 View
   */
  private fun getNestedScrollViewChildOfView(childOfNestedScrollView: View?, nestedScrollView: NestedScrollView): View? {
    var current = childOfNestedScrollView

    // Assumes the view lies inside this scroll view at least two levels down; otherwise the climb
    // reaches a non-View parent and the cast throws.
    while (current?.parent?.parent != nestedScrollView) {
      current = current?.parent as View
    }

    return current
  }

  private fun setupPaddingAdjust(activity: Activity) {
    // Assumes the content frame is a FrameLayout with at least one child.
    val contentView = activity.findViewById<View>(android.R.id.content) as FrameLayout
    val mChildOfContent = contentView.getChildAt(0)
    // Original padding is captured once, so repeated keyboard changes do not add up.
    val bottomPadding = mChildOfContent.paddingBottom
    lastKeyboardHeight = computeKeyboardHeight(activity)
    contentView.viewTreeObserver.addOnGlobalLayoutListener {
      val keyboardHeight = computeKeyboardHeight(activity)
      // Padding is only reset when the height changes, which stops setPadding's own relayout from
      // looping.
      if (lastKeyboardHeight != keyboardHeight) {

        mChildOfContent.setPadding(mChildOfContent.paddingLeft, mChildOfContent.paddingTop,
            mChildOfContent.paddingRight,
            bottomPadding + computeDecorKeyboardHeight(activity)
        )
        lastKeyboardHeight = keyboardHeight
      }
    }
  }

  /**
   * 计算键盘弹出高度
   */
  private fun computeKeyboardHeight(context: Activity): Int {
    // Falls back to the previous value when the content view is absent.
    var result = lastKeyboardHeight
    val contentView: View? = context.findViewById(android.R.id.content)
    if (contentView != null) {
      val r = Rect()
      contentView.getWindowVisibleDisplayFrame(r)
      result = abs(contentView.bottom - r.bottom)
      // 当键盘高度不超过状态栏和导航栏高度之和时，认为键盘关闭
      if (result <= ScreenUtils.getNavigationBarHeight() + ScreenUtils.getStatusBarHeight(context)) result  = 0
    }
    return result
  }

  /**
   * 根据 DecorView 计算键盘弹出高度
   */
  private fun computeDecorKeyboardHeight(context: Activity): Int {
    var result =  0
    val parentView = context.window.decorView
    if (parentView != null) {
      val r = Rect()
      parentView.getWindowVisibleDisplayFrame(r)
      result = abs(parentView.bottom - r.bottom)
      // 减去状态栏高度
      result -= ScreenUtils.getStatusBarHeight(context)
    }
    return result
  }

  /**
   * 软件盘状态监听
   */
  interface OnSoftInputChangedListener {
    /**
     * 软件盘状态监听
     * @param height 变化后键盘显示时为：>0（键盘弹出时的高度）, 键盘隐藏时为：0
     */
    fun onSoftInputChanged(height: Int)
  }

  companion object
}
