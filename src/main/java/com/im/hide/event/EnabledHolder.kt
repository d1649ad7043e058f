/*
 * Process-wide mutable flag that starts false until some code sets it.
 */
package com.im.hide.event

object EnabledHolder {
    var enabled = false

}
