// Stand-in for the maker's media framework GL shapes (com.yy.mediaframework; not served by any registry).
package com.yy.mediaframework.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** A shape to draw: its clip-space vertices and texture coordinates, as triangle-strip buffers. */
public class Drawable2d {
    public enum Prefab { FULL_RECTANGLE }

    private static final float[] FULL_RECTANGLE_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertexArray;
    private final FloatBuffer texCoordArray;

    public Drawable2d(Prefab shape) {
        vertexArray = buffer(FULL_RECTANGLE_COORDS);
        texCoordArray = buffer(FULL_RECTANGLE_TEX_COORDS);
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }
}
