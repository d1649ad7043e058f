package com.dorvarex.callme.personal.api.bean

/** Published on RxBus when the server tells the user that their rich level went up. */
class RichLevelChangedEvent
