package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep

/** One page of recommended anchors: the cursor for the next page and the anchors. */
@Keep
data class LivePageData(val lastId: String?, val anchorList: ArrayList<AnchorBean>)
