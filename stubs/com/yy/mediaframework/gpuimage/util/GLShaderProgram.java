// Stand-in for the maker's media framework shader program (com.yy.mediaframework; not served by any
// registry): part of a renderer, so it compiles and draws nothing.
package com.yy.mediaframework.gpuimage.util;

import java.nio.FloatBuffer;

public class GLShaderProgram {
    private String vertexSource;
    private String fragmentSource;

    public void setProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    public void useProgram() {
    }

    public void setUniformTexture(String name, int unit, int textureId, int target) {
    }

    public void setVertexAttribPointer(String name, int size, int type, boolean normalized, int stride, FloatBuffer data) {
    }

    public void disableVertexAttribPointer(String name) {
    }

    public void destory() {
        vertexSource = null;
        fragmentSource = null;
    }
}
