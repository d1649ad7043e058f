/*
 * Shows an app-supplied layout in a PopupWindow over the activity's content view, optionally
 * draggable, and snaps it to the left or right screen side on release. The first show() call does
 * not display anything: it schedules create() on an idle pass of the current looper. create()
 * records the decor view size, builds the popup and layout through prepare(), and calls show()
 * again to position and display it. hide() keeps the popup attached but invisible and untouchable,
 * while dismiss() closes it and also runs on the activity's ON_DESTROY. The visible and creating
 * flags are shared by these paths so that creation is never scheduled twice.
 */
package com.dorvarex.callme.framework.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.MessageQueue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorvarex.callme.framework.platform.ActivityUtils
import com.yy.simpleui.immersion.SimpleImmersion
import java.util.concurrent.atomic.AtomicBoolean
import tv.athena.klog.api.KLog

/**
 *  浮窗，基于[PopupWindow]。
 */
@Suppress("DEPRECATION")
class FloatingWindow private constructor(private val config: Builder) : LifecycleObserver {

  companion object {
    private var TAG = "FloatingWindow"
  }

  private var contentView: ViewGroup? = null
  private var popupWindow: PopupWindow? = null
  private var dragLayout: DragFrameLayout? = null
  private var layoutView: View? = null
  /**
   * Decor view size in pixels, captured in create(). Gravity conversion, drag clamping and
   * snapping all measure against it, and it stays 0 until creation.
   */
  private var windowWidth = 0f
  private var windowHeight = 0f

  val activity: FragmentActivity?
    get() = config.activity

  /**
   * True only from create() until prepare() finishes, so an idle pass cannot start a second
   * creation.
   */
  private val creating = AtomicBoolean(false)
  /**
   * Requested visibility, set before the window exists. The idle handler creates the window only
   * if this is still true.
   */
  private val visible = AtomicBoolean(false)

  val isVisible: Boolean
    get() = visible.get()

  fun show() {
    KLog.info(TAG, "show()${popupWindow?.isShowing}")
    if (visible.get()) {
      return
    }
    visible.set(true)
    // No popup yet: creation is deferred to an idle pass instead of running inside this call.
    if (popupWindow == null && !creating.get()) {
      // Returning false from queueIdle removes the handler after one run. The checks are repeated
      // because hide() or dismiss() may run before the queue goes idle.
      Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
          if (visible.get() && popupWindow == null && !creating.get()) {
            create()
          }
          return false
        }
      })
      return
    }
    // Reached after hide(): the popup is still attached, so it is only made visible and touchable
    // again.
    if (popupWindow?.isShowing == true) {
      dragLayout?.visibility = View.VISIBLE
      popupWindow?.setTouchable(true)
      popupWindow?.update()
      return
    }
    val activity = activity
    if (activity == null) {
      dismiss()
      return
    }
    popupWindow?.contentView = dragLayout
    // A measure spec of 0 is UNSPECIFIED, which gives the layout's natural size before the popup
    // has been laid out.
    dragLayout?.measure(0, 0)
    // With END gravity, config.x is an offset from the right edge and is overwritten with a left
    // coordinate. For example, windowWidth 1080, measured width 200 and x 30 give 850.
    if (config.gravity and Gravity.END == Gravity.END) {
      config.x = (windowWidth - (dragLayout?.measuredWidth ?: 0) - config.x).toInt()
    }
    // TOP places y below the status bar. BOTTOM turns y into an offset above the navigation bar:
    // height 2340, measured 150, nav bar 120 and y 40 give 2030.
    if (config.gravity and Gravity.TOP == Gravity.TOP) {
      config.y = config.y + SimpleImmersion.getStatusBarHeight(
        activity
      )
    }
    if (config.gravity and Gravity.BOTTOM == Gravity.BOTTOM) {
      config.y =
        (windowHeight - (dragLayout?.measuredHeight ?: 0) - SimpleImmersion.getNavigationBarHeight(
          activity
        ) - config.y).toInt()
    }

    if(ActivityUtils.isActive(activity)){
      // Showing is posted to the content view, and the activity is checked again inside because it
      // may finish before the runnable runs.
      contentView
        ?.post(object : Runnable{
          override fun run() {
            if(ActivityUtils.isActive(activity)){
              popupWindow?.showAtLocation(
                contentView,
                Gravity.NO_GRAVITY,
                config.x,
                config.y
              )
              KLog.info(
                TAG,
                "show()," + "Gravity:" + config.gravity + ",x:" + config.x + ",y:" + config.y
              )
            }
          }
        })
    }
  }

  fun hide() {
    visible.set(false)
    dragLayout?.visibility = View.INVISIBLE
    popupWindow?.setTouchable(false)
    popupWindow?.update()
    KLog.info(TAG, "hide()")
  }

  /**
   * Registered as a lifecycle observer in create(), so the popup closes when the activity is
   * destroyed.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun dismiss() {
    visible.set(false)
    popupWindow?.dismiss()
    KLog.info(TAG, "destroy()")
  }

  private fun create() {
    val activity = activity
    if (activity == null) {
      dismiss()
      return
    }
    KLog.info(
      TAG,
      "create():activity = $activity"
    )
    // A finishing activity gets no window and no observer.
    if (activity.isFinishing) {
      return
    }
    activity.lifecycle.addObserver(this)
    creating.set(true)
    val window = activity.window
    val decorView = window.decorView
    windowWidth = decorView.width.toFloat()
    windowHeight = decorView.height.toFloat()
    prepare()
    // The popup now exists but is not showing, so this call takes the positioning path.
    show()
  }

  private fun prepare() {
    val activity = activity
    if (activity == null) {
      dismiss()
      return
    }
    KLog.info(
      TAG,
      "prepare():activity = $activity"
    )
    contentView = activity.findViewById(android.R.id.content)
    val context: Context = activity
    popupWindow = PopupWindow(context)
    popupWindow?.width = FrameLayout.LayoutParams.WRAP_CONTENT
    popupWindow?.height = FrameLayout.LayoutParams.WRAP_CONTENT
    popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // Turning clipping off lets the popup be placed partly beyond the screen bounds.
    popupWindow?.isClippingEnabled = false
    popupWindow?.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
    popupWindow?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    dragLayout = DragFrameLayout(context, popupWindow)
    // Inflated without a parent, so the root's layout params are not applied.
    layoutView = LayoutInflater.from(context).inflate(config.layoutId, null)
    dragLayout?.addView(layoutView)
    val initListener = config.initListener
    if (initListener != null && layoutView != null) {
      initListener.onInit(layoutView!!)
    }
    creating.set(false)
    // Cleared so that the show() called next by create() gets past its early return.
    visible.set(false)
  }

  /**
   * Root of the popup. It intercepts touches to drag the popup and clamps it between the system
   * bars. It fires edge callbacks once per edge reached and snaps the popup horizontally on
   * release.
   */
  inner class DragFrameLayout(context: Context, private val popupWindow: PopupWindow?) :
    FrameLayout(context) {
    private var downX = 0f
    private var downY = 0f
    private var rawDownX = 0f
    private var rawDownY = 0f
    private var moved = false
    /**
     * Last window position set by a drag; -1 until the first MOVE.
     */
    private var posX = -1f
    private var posY = -1f
    /**
     * Largest raw distance from the DOWN point during this gesture. Going over 10 px on either
     * axis marks the gesture as a drag.
     */
    private var maxDx = 0f
    private var maxDy = 0f
    private var animator: ValueAnimator? = null

    //四个边界点回调标识,默认不回调
    private var topEdgeActive = false
    private var leftEdgeActive = false
    private var rightEdgeActive = false
    private var bottomEdgeActive = false
    /**
     * Bottom from the previous layout pass, or -1 before the first. It keeps the bottom edge fixed
     * when the height changes.
     */
    private var lastBottom = -1


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
      KLog.info(
        TAG,
        "onTouchEvent():event = $event, enable = $isEnabled"
      )
      if (isEnabled) {
        when (event.action) {
          MotionEvent.ACTION_DOWN -> {
            // event.x/y are offsets inside the layout. Subtracting them from the raw position
            // keeps the grabbed point under the finger.
            downX = event.x
            downY = event.y
            rawDownX = event.rawX
            rawDownY = event.rawY
            moved = false
            maxDx = 0f
            maxDy = 0f
            // A new gesture re-arms all edge callbacks.
            resetEdges()
          }
          MotionEvent.ACTION_MOVE -> {
            if (!config.isDraggable) {
              return super.dispatchTouchEvent(event)
            }
            val context = context
            val statusBarHeight =
              SimpleImmersion.getStatusBarHeight(context as Activity)
            val navigationBarHeight =
              SimpleImmersion.getNavigationBarHeight(context)
            val xOff = event.rawX - downX
            var yOff = event.rawY - downY
            KLog.info(
              TAG,
              "xOff = " + xOff + ", yOff = " + yOff + ", windowWidth = " + windowWidth +
                  ", windowHeight = " + windowHeight + ", statusBarHeight = " + statusBarHeight +
                  ", navigationBarHeight = " + navigationBarHeight + ", height = " + height
            )
            // x is clamped to [0, windowWidth - width], and resetEdges leaves only the newly hit
            // edge active. With windowWidth 1080, width 200, rawX 1000 and downX 50, xOff 950
            // exceeds 880, so x = 880 and onRight fires once.
            var x = xOff
            if (xOff < 0) {
              x = 0f
              if (!leftEdgeActive) {
                resetEdges()
                leftEdgeActive = true
                if (config.edgeListener != null && config.leftEnabled) {
                  config.edgeListener!!.onLeft()
                }
              }
            } else if (xOff > windowWidth - width) {
              x = windowWidth - width
              if (!rightEdgeActive) {
                resetEdges()
                rightEdgeActive = true
                if (config.edgeListener != null && config.rightEnabled) {
                  config.edgeListener!!.onRight()
                }
              }
            }
            // y is kept between the status bar and the top of the navigation bar, with the same
            // once-per-edge callbacks.
            if (yOff >= statusBarHeight) {
              if (yOff + height > windowHeight - navigationBarHeight) {
                yOff = windowHeight - height - navigationBarHeight
                if (!bottomEdgeActive) {
                  resetEdges()
                  bottomEdgeActive = true
                  if (config.edgeListener != null && config.bottomEnabled) {
                    config.edgeListener!!.onBottom()
                  }
                }
              }
            } else {
              yOff = statusBarHeight.toFloat()
              if (!topEdgeActive) {
                resetEdges()
                topEdgeActive = true
                if (config.edgeListener != null && config.topEnabled) {
                  config.edgeListener!!.onTop()
                }
              }
            }
            posX = x
            posY = yOff
            popupWindow?.update(x.toInt(), yOff.toInt(), -1, -1, true)
            val dxm = Math.abs(event.rawX - rawDownX)
            val dym = Math.abs(event.rawY - rawDownY)
            maxDx = Math.max(maxDx, dxm)
            maxDy = Math.max(maxDy, dym)
            if (maxDx - 10 > 0 || maxDy - 10 > 0) {
              moved = true
            }
            // Consumed without calling super, so child views receive no MOVE events while
            // dragging.
            return true
          }
          MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
            // windowWidth stays 0 until create() has measured the decor view, and no snapping
            // happens before then.
            if (windowWidth > 0) {
              val rawX = event.rawX
              var targetX = rawX
              // With an anchor, the side is chosen from the anchor view's screen left instead of
              // the finger position.
              if (config.anchorId != null) {
                val anchorId = config.anchorId!!
                val anchorView = findViewById<View>(anchorId)
                val location = IntArray(2)
                anchorView.getLocationOnScreen(location)
                targetX = location[0].toFloat()
              }
              // With windowWidth 1080, a targetX of 600 is past 540, so endX = 1080 - width. A
              // targetX of 300 gives 0.
              val halfScreenWidth = windowWidth / 2
              val endX = if (targetX > halfScreenWidth) {
                windowWidth - width
              } else {
                0f
              }
              // Snapping to a side fires that side's callback unless the edge is already active
              // from the drag.
              if (endX == 0f) {
                if (!leftEdgeActive) {
                  leftEdgeActive = true
                  if (config.edgeListener != null && config.leftEnabled) {
                    config.edgeListener!!.onLeft()
                  }
                }
              } else {
                if (!rightEdgeActive) {
                  rightEdgeActive = true
                  if (config.edgeListener != null && config.rightEnabled) {
                    config.edgeListener!!.onRight()
                  }
                }
              }
              // No MOVE has set a position yet, so it is computed from the release point the same
              // way MOVE does it.
              if (posX == -1f || posY == -1f) {
                posX = (event.rawX - downX).toInt().toFloat()
                posY = (event.rawY - downY).toInt().toFloat()
              }
              // For a tap (under 10 px), the start is set to endX, so the window lands on the side
              // without a horizontal slide.
              if (!moved) {
                posX = endX
              }
              // This flag also gates the snap animation; MOVE does not reposition the window without it.
              if (config.isDraggable) {
                animateTo(endX, posX, posY)
              }
            }
            // After a drag the UP is not passed to children, so the gesture does not also trigger
            // a click.
            if (moved) {
              return false
            }
          }
        }
      }
      return super.dispatchTouchEvent(event)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
      super.onLayout(changed, left, top, right, bottom)
      // When the bounds change, the popup is re-snapped to a side and moved so its bottom edge
      // stays in place.
      if (changed) {
        val location = IntArray(2)
        popupWindow?.contentView?.getLocationOnScreen(location)
        if (lastBottom == -1) {
          lastBottom = bottom
        }
        // Runs when the right edge is not flush with the screen's right edge, or when the bottom
        // moved.
        if (location[0] + right != windowWidth.toInt() || bottom != lastBottom) {
          if (config.anchorId != null) {
            val anchorId = config.anchorId!!
            val anchorView = findViewById<View>(anchorId)
            val anchorLocation = IntArray(2)
            anchorView.getLocationOnScreen(anchorLocation)
            val anchorLeft = anchorLocation[0]
            val halfScreenWidth = windowWidth / 2
            // A right edge left active by the last gesture keeps the window on the right, even if
            // the anchor sits in the left half.
            val x = if (rightEdgeActive || anchorLeft > halfScreenWidth) {
              (
                  windowWidth
                      - width).toInt()
            } else {
              0
            }
            // Moving y up by the growth in bottom keeps the bottom edge fixed. For example, bottom
            // going from 200 to 260 moves y from 1500 to 1440.
            val y = location[1] - (bottom - lastBottom)
            popupWindow?.update(x, y, -1, -1, true)
          } else {
            // Without an anchor, the side follows the layout's centre on screen. Screen x 0 with
            // left 0 and right 200 gives a centre of 100, below 540, so x is 0.
            val x = if (location[0] + (left + right) / 2 > windowWidth / 2) {
              (windowWidth - width).toInt()
            } else {
              0
            }
            val y = location[1] - (bottom - lastBottom)
            popupWindow?.update(x, y, -1, -1, true)
          }
        }
        lastBottom = bottom
      }
    }

    private fun resetEdges() {
      topEdgeActive = false
      leftEdgeActive = false
      rightEdgeActive = false
      bottomEdgeActive = false
    }

    /**
     * Animates only x, from fromX to toX over 300 ms at a fixed y. A running animation is
     * cancelled first so two animators never fight over the position.
     */
    private fun animateTo(toX: Float, fromX: Float, y: Float) {
      if (animator != null && animator!!.isRunning) {
        animator!!.cancel()
      }
      animator = ValueAnimator.ofFloat(fromX, toX)
      animator!!.duration = 300
      animator!!.interpolator = AccelerateDecelerateInterpolator()
      animator!!.addUpdateListener { animation ->
        val value = animation.animatedValue as Float
        popupWindow?.update(value.toInt(), y.toInt(), -1, -1, true)
      }
      animator!!.addListener(object : AnimatorListenerAdapter() {
        // Listeners are removed once the animation ends, so the finished animator no longer
        // updates the popup.
        override fun onAnimationEnd(animation: Animator) {
          super.onAnimationEnd(animation)
          if (animator != null) {
            animator!!.removeAllListeners()
            animator!!.removeAllUpdateListeners()
          }
        }
      })
      animator!!.start()
    }
  }

  /**
   * Called once from prepare() with the inflated layout, before the window is first shown.
   */
  interface InitListener {
    fun onInit(view: View)
  }

  /**
   * 浮窗拖动到边界点回调
   */
  interface EdgeListener {
    fun onTop()
    fun onLeft()
    fun onRight()
    fun onBottom()
  }

  /**
   * x and y stay publicly settable because show() rewrites them when it converts gravity offsets.
   */
  class Builder(val activity: FragmentActivity) {
    var layoutId = -1
      private set
    private var placeholder = -1
    var gravity = 0
      private set
    var x = 0
    var y = 0
    var initListener: InitListener? = null
      private set

    /**
     * 上下左右边界点回调接口
     */
    var edgeListener: EdgeListener? = null
      private set
    var isDraggable = true
      private set

    //上下左右边界点是否响应回调,默认false,表示不响应回调
    var topEnabled = false
      private set
    var leftEnabled = false
      private set
    var rightEnabled = false
      private set
    var bottomEnabled = false
      private set
    /**
     * Looked up among the drag layout's descendants, so it must name a view in the inflated
     * layout.
     */
    var anchorId: Int? = null
      private set

    fun setLayoutId(@LayoutRes layoutId: Int): Builder {
      this.layoutId = layoutId
      return this
    }

    /**
     * 设置为自动吸附目标View的左右边侧
     * @param anchorId  不设置时，根据手势拖动结束时的位置，自动吸附在左或右
     */
    fun setAnchorId(@IdRes anchorId: Int): Builder {
      this.anchorId = anchorId
      return this
    }

    /**
     * 设置四个边界点的回调开关
     *
     * @param top    上边界点，默认关闭
     * @param left   左边界点，默认关闭
     * @param right  右边界点，默认关闭
     * @param bottom 下边界点，默认关闭
     */
    fun setEdgesEnabled(
      top: Boolean,
      left: Boolean,
      right: Boolean,
      bottom: Boolean
    ): Builder {
      this.topEnabled = top
      this.leftEnabled = left
      this.rightEnabled = right
      this.bottomEnabled = bottom
      return this
    }

    /**
     * Only the END, TOP and BOTTOM bits of gravity are tested. Without them, x and y are used as
     * absolute window coordinates.
     */
    fun setPosition(gravity: Int, x: Int, y: Int): Builder {
      this.gravity = gravity
      this.x = x
      this.y = y
      return this
    }

    fun setInitListener(initListener: InitListener): Builder {
      this.initListener = initListener
      return this
    }

    fun setEdgeListener(edgeListener: EdgeListener): Builder {
      this.edgeListener = edgeListener
      return this
    }

    /**
     * Turning dragging off also turns off the snap on release.
     */
    fun setDraggable(draggable: Boolean): Builder {
      isDraggable = draggable
      return this
    }

    fun build(): FloatingWindow {
      return FloatingWindow(this)
    }
  }
}
