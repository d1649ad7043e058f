/*
 * Declares an empty class with no members, state or behavior.
 */
package com.dorvarex.live.api

class ApiPlaceholder {
}
