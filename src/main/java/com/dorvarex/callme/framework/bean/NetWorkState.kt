package com.dorvarex.callme.framework.bean

/** Posted on RxBus (sticky) when the network connectivity changes. */
class NetWorkState
