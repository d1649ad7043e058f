/*
 * Declares a memberless singleton object with no state or behaviour.
 */
package com.dorvarex.callme.commonresource.spacing

object ResourceSingleton
