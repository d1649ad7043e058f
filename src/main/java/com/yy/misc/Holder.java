/*
 * Declares an empty final class with no fields or methods.
 */
package com.yy.misc;

public final class Holder {
}
