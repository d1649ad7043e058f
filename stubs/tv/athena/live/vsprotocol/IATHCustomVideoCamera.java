// Stand-in for the maker's video-SDK protocol (tv.athena.live.vsprotocol; not served by any registry).
package tv.athena.live.vsprotocol;

/** A camera the app supplies to the video SDK in place of its own. */
public interface IATHCustomVideoCamera {
}
