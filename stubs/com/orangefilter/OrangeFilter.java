// Stand-in for the OrangeFilter effect engine (com.orangefilter, native; a renderer, not served by any registry).
package com.orangefilter;

/** The effect engine's data types. */
public final class OrangeFilter {
    private OrangeFilter() {
    }

    /** What the engine found in one face. */
    public static class OF_FaceFrameData {
        public boolean isMouthOpen;
    }

    /** One frame handed to the engine: its image and the faces found in it. */
    public static class OF_FrameData {
        public byte[] imageData;
        public OF_FaceFrameData[] faceFrameDataArr = new OF_FaceFrameData[0];
    }
}
