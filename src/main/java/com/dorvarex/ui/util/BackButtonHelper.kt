/*
 * Provides the black back-arrow drawable resource id from the common resource module.
 */
package com.dorvarex.ui.util

import android.app.Activity
import androidx.annotation.DrawableRes
import com.common.resource.R

@Suppress("SpellCheckingInspection")
object BackButtonHelper {

    fun requireActivity(activity: Activity) {}

    @DrawableRes
    fun getBackBlackResId() = R.drawable.back_black
}
