package com.dorvarex.guestclient.live.adapter

interface IAnchorClickListener {
    /**
     * The defaults do nothing, so implementers need only the callbacks they use.
     */
    fun clickAnchor(position: Int, bean: AnchorBean) {

    }

    fun clickVideoCallBtn(position: Int, bean: AnchorBean) {
    }

    fun clickBlank()
}
