package com.dorvarex.callme.framework.exo

/** Told when VideoCache has fully cached a video, or failed to. */
interface IVideoCacheListener {
    fun cacheComplete()

    fun cacheError()
}
