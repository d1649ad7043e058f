package com.selnovel.live.gift.bean

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

/**
 * The gift chosen in the panel: the page it was chosen on, the gift, and whether it is chosen.
 */
data class GiftChooseInfo(val page: Int, val gift: GiftInfo?, val isChosen: Boolean)
