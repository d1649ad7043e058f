/*
 * Declares an internal singleton object with no members, state or behaviour.
 */
package com.dorvarex.hostclient.home

internal object LoginGate {
}
