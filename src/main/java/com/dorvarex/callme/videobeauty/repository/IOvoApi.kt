/*
 * Declares a GET call whose URL is given at call time. It sends a header map plus version and os
 * query parameters and returns an observable ApiResponse wrapping a list of EmoticonGroupInfo.
 */
package com.dorvarex.callme.videobeauty.repository

import com.dorvarex.callme.videobeauty.bean.emoticon.EmoticonGroupInfo
import io.reactivex.Observable
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.GetParam
import tv.athena.http.api.annotations.HeaderMap

interface IOvoApi {

    @Get
    fun getArSticker(
        @tv.athena.http.api.annotations.Url url: String,
        @HeaderMap header: Map<String, String>,
        @GetParam(key = "version") version: String,
        @GetParam(key = "os") os: String
    ): Observable<ApiResponse<List<EmoticonGroupInfo>>>
}
