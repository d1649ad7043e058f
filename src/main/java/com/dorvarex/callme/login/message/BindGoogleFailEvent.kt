/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.dorvarex.callme.login.message

class BindGoogleFailEvent{

}
