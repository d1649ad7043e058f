/*
 * Declares an empty final class with no fields or methods.
 */
package tv.athena.thirdparty.impl.resources;

public final class ThirdPartyAttrConstants {
}
