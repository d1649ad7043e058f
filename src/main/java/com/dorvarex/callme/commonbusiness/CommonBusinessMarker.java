package com.dorvarex.callme.commonbusiness;

/**
 * Empty class of the common business module.
 */
public final class CommonBusinessMarker {
}
