package com.dorvarex.callme.personal.api.bean

/** Published on RxBus when the server tells this user that their rich level changed. */
class RichLevelChangedEvent
