// Stand-in for the maker's video-SDK protocol (tv.athena.live.vsprotocol; not served by any registry).
package tv.athena.live.vsprotocol;

/** Told when the camera preview has started. */
public interface IATHCustomVideoListener {
    void onStartPreview();
}
