// Stand-in for the maker's live SDK (tv.athena.live video effects; not served by any registry).
package tv.athena.live.component.videoeffect.thunderbolt.beauty;

/** What the renderer reports per frame: 0 no sticker, 1 sticker on a face, 2 sticker with no face, 6 sticker changed. */
public interface IPreProcessListener {
    void onPreProcessStatus(int status);

    void animationCallbackBlock(String tag, int type, int frameid);
}
