/*
 * Declares an empty object that holds only an empty nested object.
 */
package com.dorvarex.callme.framework.util

object Singletons {

    object SingletonHolder

}
