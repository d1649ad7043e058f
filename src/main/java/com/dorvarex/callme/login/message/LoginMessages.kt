/*
 * Empty class with no members, fields or behaviour.
 */
package com.dorvarex.callme.login.message

class LoginMessages {
}
