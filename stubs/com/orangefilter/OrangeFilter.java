// Stand-in for the OrangeFilter effect engine (native GPU SDK of the maker's media stack, not served
// by any registry): a renderer. No effect is drawn here; an effect is "created" for an effect file
// that exists (ids from 1), and the frame calls leave the textures as they are.
package com.orangefilter;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class OrangeFilter {
    private static int nextEffect = 1;
    private static final Set<Integer> effects = ConcurrentHashMap.newKeySet();

    private OrangeFilter() {
    }

    public static class OF_Texture {
        public int textureID;
        public int width;
        public int height;
        public int format;
        public int target;
    }

    public static class OF_FaceFrameData {
        public float[] facePoints;
        public float openMouthIntensity;
        public boolean isMouthOpen;
        public boolean isEyeBlink;
        public boolean isHeadYaw;
        public boolean isHeadPitch;
        public boolean isBrowJump;
    }

    public static class OF_GestureFrameData {
        public int type;
        public float x;
        public float y;
        public float width;
        public float height;
    }

    public static class OF_BodyFrameData {
        public float[] bodyPoints;
        public float[] bodyPointsScore;
        public float[] contourPoints;
        public float[] contourPointsScore;
    }

    public static class OF_SegmentFrameData {
    }

    public static class OF_AudioFrameData {
        public float microphoneVolume;
    }

    public static class OF_FrameData {
        public byte[] imageData;
        public int width;
        public int height;
        public int widthStep;
        public int format;
        public int rotateType;
        public boolean trackOn;
        public float[] cameraMat = new float[16];
        public float[] pickPoint = new float[2];
        public OF_FaceFrameData[] faceFrameDataArr;
        public OF_GestureFrameData[] gestureFrameDataArr;
        public OF_BodyFrameData[] bodyFrameDataArr;
        public OF_SegmentFrameData segmentFrameData;
        public OF_AudioFrameData audioFrameData;
    }

    /** An effect from the file at path (resources in dir); 0 when the file is missing. */
    public static synchronized int createEffectFromFile(int context, String path, String dir) {
        if (path == null || !new File(path).isFile()) return 0;
        int id = nextEffect++;
        effects.add(id);
        return id;
    }

    public static int updateEffectFromFile(int context, int effect, String path, String dir) {
        return effects.contains(effect) && path != null && new File(path).isFile() ? 0 : -1;
    }

    public static void destroyEffect(int context, int effect) {
        effects.remove(effect);
    }

    public static void seekEffectAnimation(int context, int effect, int timeMs) {
    }

    public static void prepareFrameData(int context, int width, int height, OF_FrameData frameData) {
    }

    /** Draws the effect of the inputs into the outputs; here the outputs are left as they are. */
    public static boolean applyFrame(int context, int effect, OF_Texture[] inputs, OF_Texture[] outputs) {
        return effects.contains(effect);
    }
}
