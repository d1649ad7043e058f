/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.dorvarex.callme.initialization.crash

class CrashPlaceholder
