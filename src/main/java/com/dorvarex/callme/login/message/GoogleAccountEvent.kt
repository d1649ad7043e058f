/*
 * SlyMessage carrying one token string, which must be set before it is read.
 */
package com.dorvarex.callme.login.message

import tv.athena.core.sly.SlyMessage

/**
 * des:是一个token的提供消息
 * */
class GoogleAccountEvent : SlyMessage {

    lateinit var token: String

}
