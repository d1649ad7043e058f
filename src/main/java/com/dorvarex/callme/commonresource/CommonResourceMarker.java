package com.dorvarex.callme.commonresource;

/**
 * Empty class of the common resource module.
 */
public final class CommonResourceMarker {
}
