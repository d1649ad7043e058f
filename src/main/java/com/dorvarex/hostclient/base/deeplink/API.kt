package com.dorvarex.hostclient.base.deeplink

import io.reactivex.Observable
import tv.athena.http.api.annotations.Body
import tv.athena.http.api.annotations.Header
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.Url

/**
 * Each caller supplies the Content-Type. The raw response body is emitted as a String.
 */
interface API {

    @Post(url = "http://google-conversion.stats.example/conversion/app/2.0")
    fun getDeeplink(
        @Header(key = "Content-Type") contentType: String,
        @Body body: String,
        /** The system property callme.gdeeplink.url points the call elsewhere; null keeps @Post's url. */
        @Url url: String? = System.getProperty("callme.gdeeplink.url")
    ): Observable<String>

}
