/*
 * Declares an empty final class with no members and no behaviour.
 */
package tv.athena.live.stub;

public final class Stub {
}
