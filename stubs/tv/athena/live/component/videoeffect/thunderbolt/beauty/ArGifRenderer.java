// Stand-in for the maker's live SDK AR GIF pass (tv.athena.live video effects; not served by any
// registry): part of a renderer. It keeps the AR folder in use; its pass draws nothing.
package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import com.orangefilter.OrangeFilter;
import com.yy.mediaframework.gpuimage.util.GLTexture;

public class ArGifRenderer {
    private final int contextId;
    private boolean primaryMode;
    private String dirPath;

    public ArGifRenderer(int contextId) {
        this.contextId = contextId;
    }

    public void setPrimaryMode(boolean primary) {
        primaryMode = primary;
    }

    /** The AR effect folder; null turns the pass off. */
    public void setDirPath(String dir) {
        dirPath = dir;
    }

    public boolean isEnabled() {
        return dirPath != null;
    }

    public void render(GLTexture a, GLTexture b, int width, int height, OrangeFilter.OF_FrameData frameData, boolean hasFace) {
    }

    public void release() {
        dirPath = null;
    }
}
