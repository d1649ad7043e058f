/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.dorvarex.callme.marker;

public final class MarkerHolder {
}
