/*
 * Declares an empty final class with no fields or methods.
 */
package tv.athena.share.impl.shared;

public final class SharedAttrConstants {
}
