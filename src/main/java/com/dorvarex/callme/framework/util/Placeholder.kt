/*
 * Declares an empty class that has no members and no behavior.
 */
package com.dorvarex.callme.framework.util

class Placeholder
