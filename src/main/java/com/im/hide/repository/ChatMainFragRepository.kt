/*
 * Declares a repository registered under its own class as the service interface and kept by the
 * Proguard annotation. Its one helper turns an async protocol call into an Observable of
 * DataResponse through CallObservables.
 */
package com.im.hide.repository

import com.dorvarex.callme.framework.observable.CallObservables
import com.dorvarex.callme.framework.repository.BaseRepository
import com.im.hide.conversation.protocol.DataResponse
import com.im.hide.conversation.protocol.ProtoAsyncCall
import io.reactivex.Observable
import tv.athena.annotation.ProguardKeepClass
import tv.athena.annotation.ServiceRegister

@ProguardKeepClass
@ServiceRegister(serviceInterface = ChatMainFragRepository::class)
class ChatMainFragRepository : BaseRepository() {

    private  fun <T>newCall(protocol: ProtoAsyncCall<T>): Observable<DataResponse<T>> {
        return CallObservables.from(protocol)
    }
}
