/*
 * Empty final class with no fields, methods or constructors declared.
 */
package com.dorvarex.callme.marker2;

public final class MarkerClass {
}
