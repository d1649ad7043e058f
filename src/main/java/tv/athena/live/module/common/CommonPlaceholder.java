/*
 * Declares an empty final class with no members and no behaviour.
 */
package tv.athena.live.module.common;

public final class CommonPlaceholder {
}
