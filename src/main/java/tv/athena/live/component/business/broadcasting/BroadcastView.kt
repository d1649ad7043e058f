/*
 * Manages the local camera preview: one ThunderPreviewView is created, handed to the engine as the
 * local video canvas, and attached full-size to a container ViewGroup. bindComponent supplies the
 * room state and engine handle. It must run before onInitView, which dereferences the room, and
 * before startPreview, or every engine call is skipped. previewView and previewContainer are
 * shared state: startPreview and switchLocalVideoContainer move the single preview view between
 * containers, while releasePreview and destroyView drop it. startPreview, clearPreviewContainer
 * and destroyView re-post themselves to the main thread when called from another thread.
 */
package tv.athena.live.component.business.broadcasting

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.collection.ArrayMap
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.video.ThunderPreviewView
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.ManagerState
import tv.athena.live.basesdk.thunderblotwrapper.ThunderHandle
import tv.athena.live.utils.LiveLogger
import tv.athena.live.utils.ThreadUtils

/**
 * Description : 管理PreviewView;
 */
class BroadcastView : IComponentView {

    companion object {
    }

    /**
     * Set by bindComponent; liveRoom and engine stay null until then.
     */
    private var component: BroadcastComponent? = null
    private var viewModel: BroadcastViewModel? = null
    private var liveRoom: ManagerState? = null
    private var previewContainer: ViewGroup? = null
    //本地预览view
    private var previewView: ThunderPreviewView? = null
    private var engine: ThunderHandle? = null

    private val tag = "BroadcastView"


    //主线程Handler
    private val mHandler: Handler by lazy {
        // Created on first use; posts to the main looper so view changes requested off the UI
        // thread run on it.
        Handler(Looper.getMainLooper())
    }

    override fun onBindViewModel(viewModel: IComponentViewModel) {
        setViewModel(viewModel as BroadcastViewModel?)
    }

    override fun onInitView(mapBundle: ArrayMap<*, *>?) {
        // A missing key gives null, which the validity check below rejects.
        val previewContainerId = mapBundle?.get("broadcast_preview") as Int?
        if (!isPreviewContainerIdValid(previewContainerId)) {
            LiveLogger.debug(tag, "onInitView previewContainerId not valid")
            return
        }
        // Requires bindComponent to have run and the room to hold an activity, otherwise the
        // non-null assertions throw.
        previewContainer = liveRoom!!.activity!!.findViewById<ViewGroup?>(previewContainerId!!)
    }


    fun setViewModel(viewModel: BroadcastViewModel?) {
        this.viewModel = viewModel
    }

    fun bindComponent(component: BroadcastComponent) {
        this.component = component
        this.liveRoom = component.getLiveRoom()
        this.engine = liveRoom?.thunderHandle
    }

    private fun isPreviewContainerIdValid(id: Int?): Boolean {
        // Rejects null, zero and negative ids.
        return id != null && id > 0
    }

    //####### publish
    /**
     * 启动预览
     *
     * @param viewGroup 预览视频承载视图
     */
    fun startPreview(viewGroup: ViewGroup?) {
        // Posts the same call to the main thread and returns, so the work below always runs there.
        if (!ThreadUtils.isMainThread()) {
            mHandler.post(Runnable { startPreview(viewGroup) })
            return
        }
        val uid = liveRoom?.viewModel?.uid
        // A null uid becomes the text "null" here, and that text is what goes into the canvas.
        val mUid = uid.toString()

        val location = IntArray(2)
        // Stays [0, 0] when viewGroup is null; the position is only logged.
        viewGroup?.getLocationInWindow(location) //获取当前控件在窗口中的位置
        LiveLogger.debug(tag, "startPreview uid = " + mUid + " [viewgroup : " + viewGroup + "] view.x=" + location[0] + " view.y=" + location[1])

        // The first call builds the view from the application context, so viewGroup must then be
        // non-null. Later calls reuse the view, detaching it from its old parent so it can be
        // added again.
        if (previewView == null) {
            previewView = ThunderPreviewView(viewGroup!!.context.applicationContext)
        } else {
            val parent = previewView?.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(
                    previewView
                )
            }
        }

        //渲染模式 2
        val video =
            ThunderVideoCanvas(previewView, 2, mUid)
        // The engine receives the canvas before the view is attached to the new container.
        startLocalPreview(video)
        val localView = video.mView as ThunderPreviewView
        // Clearing the target leaves the preview as its only child; -1, -1 are MATCH_PARENT for
        // width and height.
        viewGroup?.removeAllViews()

        previewContainer = viewGroup
        previewContainer?.addView(localView, -1, -1)
    }

    /**
     * 释放预览
     */
    fun releasePreview() {
        // Only detaches and forgets the view without stopping the engine preview, so the next
        // startPreview builds a new view.
        if (previewView != null) {
            val parent = previewView?.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(previewView)
            }
        }
        previewView = null
    }

    fun setPreviewZOrder(onTop: Boolean) {
        // Does nothing when no preview exists; one flag sets both the top and media-overlay
        // ordering of the surface.
        previewView?.let {
            it.surfaceView?.setZOrderOnTop(onTop)
            it.surfaceView?.setZOrderMediaOverlay(onTop)
        }
    }

    /**
     * Moves the existing view without touching the engine and, unlike startPreview, does not
     * switch threads.
     */
    fun switchLocalVideoContainer(viewGroup: ViewGroup?) {
        val uid = liveRoom?.viewModel?.uid
        val mUid = uid.toString()
        LiveLogger.debug(tag, "switchLocalVideoContainer uid = " + mUid + " [viewgroup : " + viewGroup + "]")

        if (previewView == null) {
            LiveLogger.debug(tag, "Invalid preview")
            return
        }

        val parent = previewView?.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(previewView)
        }
        // Empties the old container too, so nothing else stays in it.
        previewContainer?.removeAllViews()

        viewGroup?.removeAllViews()
        previewContainer = viewGroup
        previewContainer?.addView(previewView, -1, -1)
    }

    /**
     * 启动本地预览
     *
     * @param canvas 本地视频的渲染信息
     */
    fun startLocalPreview(canvas: ThunderVideoCanvas) {
        // Order: enable capture, set canvas, start preview, then mirror mode. The preview status
        // is only logged, and a null engine skips every call.
        engine?.enableLocalVideoCapture(true)
        engine?.setLocalVideoCanvas(canvas)
        val preiviewStatus = engine?.startVideoPreview()

        LiveLogger.debug(tag, "startVideoPreview [preiviewStatus : $preiviewStatus]")

        //镜像模式 1
        engine?.setLocalVideoMirrorMode(1)


    }

    /**
     * 清除预览容器
     */
    fun clearPreviewContainer() {
        if (!ThreadUtils.isMainThread()) {
            mHandler.post(Runnable { clearPreviewContainer() })
            return
        }
        previewContainer?.removeAllViews()
    }


    fun onDestroy() {
        destroyView()
        LiveLogger.debug(tag, "onDestroy")
    }

    fun destroyView() {
        LiveLogger.debug(tag, "destroyView")
        // Off the main thread this and the block below are both posted to the same handler, so
        // they run in order: the container is cleared first.
        clearPreviewContainer()
        if (!ThreadUtils.isMainThread()) {
            mHandler.post(Runnable {
                if (previewView != null && previewView?.parent != null) {
                    val parent = previewView?.parent
                    (parent as? ViewGroup)?.removeView(previewView)
                }
                previewView = null
            })
            return
        }

        if (previewView != null && previewView?.parent != null) {
            val parent = previewView?.parent
            (parent as? ViewGroup)?.removeView(previewView)
        }
        previewView = null
    }
}
