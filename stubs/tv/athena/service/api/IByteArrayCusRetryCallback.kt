// Stand-in for the maker's service SDK (tv.athena.service, not served by any registry).
package tv.athena.service.api

import android.os.Bundle

/** Callback of [ServiceRequester.send]: [get] gives the object the reply bytes are unpacked into. */
interface IByteArrayCusRetryCallback<T> {
    fun get(): T
    fun onMessageSuccess(result: MessageResponse)
    fun onMessageFail(result: ServiceFailResult, e: Exception?)
    fun getRetryStrategy(): Bundle
}

/** Implemented by an unpacker that [ServiceRequester] fills with the reply bytes. */
interface IByteArrayUnPack {
    fun unpack(data: ByteArray)
}
