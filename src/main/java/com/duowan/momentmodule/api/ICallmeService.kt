/*
 * Declares a single boolean query that the moment module reaches through Axis.
 */
package com.duowan.momentmodule.api

interface ICallmeService {

    fun getIsClientApp(): Boolean
}
