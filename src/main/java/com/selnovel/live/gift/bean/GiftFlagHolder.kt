/*
 * Holds one process-wide mutable Boolean flag, which stays false until a caller sets it.
 */
package com.selnovel.live.gift.bean

object GiftFlagHolder {
    var flag: Boolean = false
}
