/*
 * An empty class with no members or behavior.
 */
package com.dorvarex.callme.framework.util

class PlaceholderUtils
