package com.dorvarex.callme.framework.service

import com.google.protobuf.nano.MessageNano
import tv.athena.service.api.IMessageCallback

/**
 * Callback of a server call: get() gives the empty message the reply is decoded into; a decoded
 * reply (whatever its code) goes to onMessageSuccess, a transport failure to onMessageFail.
 */
interface IMessageCallback2<T : MessageNano?> : IMessageCallback<T>
