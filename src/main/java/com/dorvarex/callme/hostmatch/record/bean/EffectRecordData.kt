package com.dorvarex.callme.hostmatch.record.bean

import java.io.Serializable

/** The result of EffectRecordActivity: the recorded clips and which one to use. */
data class EffectRecordData(var videoList: ArrayList<String>? = null, var index: Int = 0) : Serializable
