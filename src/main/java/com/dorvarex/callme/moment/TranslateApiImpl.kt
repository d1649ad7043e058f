package com.dorvarex.callme.moment

import com.duowan.momentmodule.api.ITranslateApi
import com.dorvarex.callme.commonbusiness.trans.TranslateAPI
import io.reactivex.e
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = ITranslateApi::class)
class TranslateApiImpl : ITranslateApi {
    override fun translate(langFrom: String, langTo: String, srcText: String): e<String> {
        return TranslateAPI().translate(langFrom, langTo, srcText)
    }
}
