/*
 * Declares an empty, final class with no members or behavior.
 */
package com.dorvarex.callme.markers;

public final class MarkerI {
}
