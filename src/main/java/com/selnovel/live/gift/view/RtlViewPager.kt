package com.selnovel.live.gift.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The gift pages' ViewPager. Page order is left as given; the page indicator follows currentItem.
 */
open class RtlViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
