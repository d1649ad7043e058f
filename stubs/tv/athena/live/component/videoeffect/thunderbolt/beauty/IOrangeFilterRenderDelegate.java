// Stand-in for the maker's live SDK (tv.athena.live video effects; not served by any registry): an
// extra effect pass that the beauty renderer runs and tears down with its own.
package tv.athena.live.component.videoeffect.thunderbolt.beauty;

public interface IOrangeFilterRenderDelegate {
    boolean needFace();

    void tearDown();
}
