/*
 * Declares an empty final class with no fields or methods.
 */
package tv.athena.utils;

public final class AttrConstants {
}
