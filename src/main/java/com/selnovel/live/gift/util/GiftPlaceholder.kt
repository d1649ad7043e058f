/*
 * Empty singleton that is visible only inside its module and has no members.
 */
package com.selnovel.live.gift.util

internal object GiftPlaceholder
