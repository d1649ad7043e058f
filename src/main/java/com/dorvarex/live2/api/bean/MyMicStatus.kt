package com.dorvarex.live2.api.bean

/**
 * Audio and video toggles are separate from being moved on or off the mic.
 */
enum class  MyMicStatus{
    // 开通视频
    VIDEO_OPEN,
    // 关闭视频
    VIDEO_CLOSE,
    // 开通音频
    AUDIO_OPEN,
    // 关闭音频
    AUDIO_CLOSE,
    // 抱上麦
    IS_ON,
    // 抱下麦
    IS_DOWN
}
