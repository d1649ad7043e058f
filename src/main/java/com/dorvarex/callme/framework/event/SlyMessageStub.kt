/*
 * Declares an empty class whose only trait is implementing SlyMessage.
 */
package com.dorvarex.callme.framework.event

import tv.athena.core.sly.SlyMessage

class SlyMessageStub : SlyMessage
