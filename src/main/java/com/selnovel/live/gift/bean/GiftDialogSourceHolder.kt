/*
 * Holds one process-wide mutable list of dialog source tags, which starts with a single entry.
 */
package com.selnovel.live.gift.bean

object GiftDialogSourceHolder {
    /**
     * The list is mutable and shared, so anything added here is seen by every reader.
     */
    val dialogSourceList = arrayListOf<String>().apply {
        add("gift_dialog_from_im")
    }
}
