package com.duowan.momentmodule.api

import io.reactivex.Observable

interface ITranslateApi {
    /**
     * The result is delivered through an io.reactivex Observable, not returned directly.
     */
    fun translate(text: String, from: String , to: String): Observable<String>
}
