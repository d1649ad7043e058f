/*
 * Declares an empty object whose single instance holds no state.
 */
package com.selnovel.live.publicscreen.common

object SingletonHolder
