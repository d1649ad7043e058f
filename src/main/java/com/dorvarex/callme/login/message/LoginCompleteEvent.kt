/*
 * Stateless SlyMessage; only its type carries meaning to receivers.
 */
package com.dorvarex.callme.login.message

import tv.athena.core.sly.SlyMessage

class LoginCompleteEvent : SlyMessage
