package com.dorvarex.callme.framework.event

/** Published on RxBus once a coin charge has been credited. */
class ChargeCompletedEvent

/** Asks an open recharge list to drop the offers that no longer apply. */
class RefreshRechargeItemsEvent
