/*
 * An empty internal object with no members or state, visible only within its module.
 */
package com.dorvarex.callme.operation

internal object SingletonHolder
