/*
 * Carries a possibly null currency charge result as a Sly bus message.
 */
package com.selnovel.live.gift.event

import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage

import tv.athena.core.sly.SlyMessage

class CurrencyChargeResultEvent(val chargeMessage: CurrencyChargeMessage?) : SlyMessage
