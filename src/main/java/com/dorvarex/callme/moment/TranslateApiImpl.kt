/*
 * Passes translation requests from the moment module to the app's TranslateAPI; the source text
 * moves from the first argument to the last when forwarded.
 */
package com.dorvarex.callme.moment

import com.duowan.momentmodule.api.ITranslateApi
import com.dorvarex.callme.commonbusiness.trans.TranslateAPI
import io.reactivex.Observable
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = ITranslateApi::class)
class TranslateApiImpl : ITranslateApi {
    override fun translate(srcText: String, langFrom: String, langTo: String): Observable<String> {
        return TranslateAPI().translate(langFrom, langTo, srcText)
    }
}
