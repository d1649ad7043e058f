/*
 * Declares an empty final class with no members and no behaviour.
 */
package tv.athena.live.module.resources;

public final class ResourcesPlaceholder {
}
