/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.dorvarex.callme.hostmatch;

public final class HostMatchMarker {
}
