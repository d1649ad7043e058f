/*
 * Shows a tip card whose text comes from an optional "tagToast" argument, while a light overlay
 * repeats the out_to_right animation without end. newInstance only creates arguments when a text
 * is given; with null, the layout's own text stays.
 */
package com.dorvarex.live.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.live.R
import kotlinx.android.synthetic.main.fragment_vip_tip.*

class VipTipFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_vip_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clips the children to the frame's outline, so the moving light stays within the frame's
        // shape.
        frameLayout.clipToOutline = true


        val outToRightAnimation: Animation = AnimationUtils.loadAnimation(view.context, R.anim.out_to_right)
        // Loops until the view goes away, with a 500 ms start offset.
        outToRightAnimation.repeatCount = Animation.INFINITE
        outToRightAnimation.startOffset = 500
        lightAnim.startAnimation(outToRightAnimation)


        arguments?.run {
            val tagToast = getString("tagToast")
            if (tagToast != null)
                contentView.text = tagToast
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(tagToast: String?): VipTipFragment = VipTipFragment().also { fragment ->
            if (tagToast != null)
                fragment.arguments = Bundle().also {
                    it.putString("tagToast", tagToast)
                }
        }
    }
}
