package com.dorvarex.callme.hostmatch.record.ui

import android.content.Context
import android.util.AttributeSet
import com.zalsaza.api.videorecord.VideoSurfaceView

/** The camera preview surface of the matching tab; it fills its parent. */
class ScaleVideoSurfaceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoSurfaceView(context, attrs)
