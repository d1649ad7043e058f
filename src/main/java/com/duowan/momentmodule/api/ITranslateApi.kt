package com.duowan.momentmodule.api

import io.reactivex.e

interface ITranslateApi {
    /**
     * The result is delivered through the io.reactivex type e, not returned directly.
     */
    fun translate(text: String, from: String , to: String): e<String>
}
