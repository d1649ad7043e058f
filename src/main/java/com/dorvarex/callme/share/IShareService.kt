/*
 * Contract for opening the share-and-invite screen from a given Context.
 */
package com.dorvarex.callme.share

import android.content.Context

interface IShareService {

    fun toShareApp(context: Context)

}
