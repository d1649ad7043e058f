/*
 * Routes a loaded Int to onIntDataLoaded. Both that method and the failure handler have empty
 * bodies.
 */
package com.dorvarex.live

import tv.athena.live.api.IDataCallback

internal class IntDataCallback : IDataCallback<Int> {

    override fun onDataLoaded(result: Int) {
        onIntDataLoaded(result)
    }

    fun onIntDataLoaded(value: Int) {
    }

    override fun onDataNotAvailable(errorCode: Int, desc: String) {
    }

}
