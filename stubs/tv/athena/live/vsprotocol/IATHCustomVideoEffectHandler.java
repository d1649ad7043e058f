// Stand-in for the maker's video-SDK protocol (tv.athena.live.vsprotocol; not served by any registry).
package tv.athena.live.vsprotocol;

/** Beauty and effect operations on the app's own camera. */
public interface IATHCustomVideoEffectHandler {
}
