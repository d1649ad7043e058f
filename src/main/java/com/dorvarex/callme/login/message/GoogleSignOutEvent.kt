/*
 * Empty class with no fields or behaviour; only its type distinguishes it.
 */
package com.dorvarex.callme.login.message

class GoogleSignOutEvent {
}
