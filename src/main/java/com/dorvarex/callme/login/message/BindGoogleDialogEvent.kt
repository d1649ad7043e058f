/*
 * Empty marker class with no state, kept by @Keep from code shrinking.
 */
package com.dorvarex.callme.login.message

import androidx.annotation.Keep

@Keep
class BindGoogleDialogEvent
