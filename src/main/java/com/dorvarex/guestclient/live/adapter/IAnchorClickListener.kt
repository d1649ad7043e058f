package com.dorvarex.guestclient.live.adapter

interface IAnchorClickListener {
    /**
     * The default does nothing, so implementers need only the other two callbacks.
     */
    fun clickAnchor(position: Int, bean: AnchorBean) {

    }

    fun clickVideoCallBtn(position: Int, bean: AnchorBean)

    fun clickBlank()
}
