// Stand-in for the maker's video-SDK protocol (tv.athena.live.vsprotocol; not served by any registry).
package tv.athena.live.vsprotocol;

/** Told when an AR gift effect has finished playing. */
public interface IATHPlayARGiftEffectListener {
    default void onComplete(String effectId) {
    }
}
