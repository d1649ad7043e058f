/*
 * An empty class whose only member is an empty companion object, which companion extension
 * functions can attach to.
 */
package com.dorvarex.guestclient.utils

@Suppress("ClassName")
class CompanionHolder {
    companion object
}
