// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.toolbox.gles.render;

/** Draws a texture into the bound frame buffer. */
public class TextureRenderer {
    private int target;

    public void init(int target) {
        this.target = target;
    }

    public void drawTexture(int textureId, float[] coords, int coordsPerVertex, float[] texCoords,
                            int texCoordsPerVertex, float[] mvpMatrix, float[] texMatrix, boolean flip) {
    }

    public void release() {
        target = 0;
    }
}
