/*
 * Defines one GET request to a URL supplied by the caller, returning the parsed UdbCookieResp as
 * an Observable.
 */
package com.dorvarex.callme.login.api

import com.dorvarex.callme.login.bean.UdbCookieResp
import io.reactivex.Observable
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Url

interface UdbCookieApi {
    @Get
    fun udbLogin(@Url udbLoginUrl: String): Observable<UdbCookieResp>
}
