package com.dorvarex.callme.hostmatch.record.bean

/** RxBus event: the anchor asked (from a system message) to record the daily boost video. */
class AnchorVideoRecordEvent
