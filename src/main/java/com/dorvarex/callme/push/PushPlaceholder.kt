/*
 * Empty class with no members or behaviour.
 */
package com.dorvarex.callme.push

class PushPlaceholder
