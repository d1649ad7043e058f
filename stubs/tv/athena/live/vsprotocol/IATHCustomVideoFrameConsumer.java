// Stand-in for the maker's video-SDK protocol (tv.athena.live.vsprotocol; not served by any registry).
package tv.athena.live.vsprotocol;

/** Takes the camera's frames. */
public interface IATHCustomVideoFrameConsumer {
    void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp);
}
