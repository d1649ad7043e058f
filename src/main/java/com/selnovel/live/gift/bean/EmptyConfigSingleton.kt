/*
 * Declares a singleton object that holds no state and exposes no members.
 */
package com.selnovel.live.gift.bean

object EmptyConfigSingleton
