/*
 * Scales a RecyclerView's maximum fling speed by reading and rewriting its private
 * mMaxFlingVelocity field through reflection.
 */
package com.dorvarex.callme.framework.util

import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.log.FrameworkLog

object RecyclerViewFlingUtil{
    private const val TAG = "RecycleViewFlingUtil"

    /**
     * 根据系数调整 recyclerView 最大滑动速度
     */
    fun setMaxFlingVelocity(recyclerView: RecyclerView, ratio: Float){
        try {
            val field= recyclerView.javaClass.getDeclaredField("mMaxFlingVelocity")
            field.isAccessible=true
            // The product is truncated, for example 8000 * 0.5f gives 4000. Repeated calls
            // compound, because each reads the current value.
            field.set(recyclerView,(field.getInt(recyclerView)*ratio).toInt())
        }catch (e: Exception){
            FrameworkLog.w(TAG,"setMaxFilingVelocity e = ${e.message}")
        }
    }
}
