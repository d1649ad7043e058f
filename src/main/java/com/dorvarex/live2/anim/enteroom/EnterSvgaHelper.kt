/*
 * Mounts an entry-effect controller into a container unless one is already there. If the
 * container's first child is an SVGA view tagged with a controller, nothing happens; otherwise a
 * new controller replaces the container's contents.
 */
package com.dorvarex.live2.anim.enteroom

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.opensource.svgaplayer.SVGAImageView

object EnterSvgaHelper {
    fun showSvgaInView(activity: FragmentActivity, svgaViewContainerId: Int) {
        var svgaGiftContainer = activity.findViewById<View>(svgaViewContainerId)
        if (svgaGiftContainer is ViewGroup) {
            if (svgaGiftContainer.childCount >= 1) {
                val svgaChildView = svgaGiftContainer.getChildAt(0)
                // 容器中已经有控制器挂载的动画View，不再重复创建
                if (svgaChildView is SVGAImageView && svgaChildView.tag is EnterSvgaViewController) {
                    return
                }
            }
        }
        EnterSvgaViewController().showInContainer(activity, svgaViewContainerId)
    }
}
