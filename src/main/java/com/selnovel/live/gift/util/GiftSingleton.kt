/*
 * Public singleton object that declares no members or state.
 */
package com.selnovel.live.gift.util

object GiftSingleton
