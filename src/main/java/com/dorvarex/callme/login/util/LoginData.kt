/*
 * Declares an empty class with no fields or behavior.
 */
package com.dorvarex.callme.login.util

class LoginData {
}
