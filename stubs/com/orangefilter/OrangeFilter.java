// Stand-in for the OrangeFilter effect engine (native GPU SDK of the maker's media stack, not served
// by any registry): a renderer. No effect is drawn here; an effect is "created" for an effect file
// that exists (ids from 1), and the frame calls leave the textures as they are. Filters (by type
// name, each effect has one of its own) keep the parameters set on them, in the range 0..1.
package com.orangefilter;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class OrangeFilter {
    private static int nextEffect = 1;
    private static final Set<Integer> effects = ConcurrentHashMap.newKeySet();
    private static int nextContext = 1;
    private static int nextFilter = 1;
    private static final Map<Integer, String> filterTypes = new ConcurrentHashMap<>();
    private static final Map<Integer, Map<Integer, Float>> filterParams = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> effectFilters = new ConcurrentHashMap<>();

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

    public static class OF_Paramf {
        public float val;
        public float minVal;
        public float maxVal;
    }

    public static class OF_EffectInfo {
        public int version;
        public int paramfCount;
        public int[] filterList = new int[0];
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
        effectFilters.put(id, createFilter(context, "Effect"));
        return id;
    }

    public static synchronized int createContext() {
        return nextContext++;
    }

    public static void destroyContext(int context) {
    }

    public static void setConfigBool(int context, int key, boolean value) {
    }

    public static void setConfigInt(int context, int key, int value) {
    }

    public static synchronized int createFilter(int context, String type) {
        int id = nextFilter++;
        filterTypes.put(id, type);
        filterParams.put(id, new ConcurrentHashMap<Integer, Float>());
        return id;
    }

    public static void destroyFilter(int context, int filter) {
        filterTypes.remove(filter);
        filterParams.remove(filter);
    }

    public static void setFilterParamf(int context, int filter, int index, float value) {
        Map<Integer, Float> params = filterParams.get(filter);
        if (params != null) params.put(index, value);
    }

    /** Each parameter runs from 0 to 1. */
    public static int getFilterParamfData(int context, int filter, int index, OF_Paramf param) {
        Map<Integer, Float> params = filterParams.get(filter);
        if (params == null) return -1;
        Float val = params.get(index);
        param.val = val == null ? 0f : val;
        param.minVal = 0f;
        param.maxVal = 1f;
        return 0;
    }

    /** The parameter of the newest live filter of that type (an effect's is "Effect"); null if unset. */
    public static synchronized Float getFilterParamf(String type, int index) {
        int newest = 0;
        for (Map.Entry<Integer, String> e : filterTypes.entrySet()) {
            if (e.getValue().equals(type) && e.getKey() > newest) newest = e.getKey();
        }
        return newest == 0 ? null : filterParams.get(newest).get(index);
    }

    public static void setLookupTable(int context, int filter, String path) {
    }

    public static int getEffectInfo(int context, int effect, OF_EffectInfo info) {
        Integer filter = effectFilters.get(effect);
        if (filter == null) return -1;
        info.version = 4;
        info.filterList = new int[]{filter};
        return 0;
    }

    public static void setEffectMirrorMode(int context, int effect, int mode) {
    }

    public static int getRequiredFrameData(int context, int[] effects) {
        return 0;
    }

    public static synchronized int createAvatar(int context, String path, int type) {
        return nextEffect++;
    }

    public static void destroyAvatar(int context, int avatar) {
    }

    public static void applyAvatar(int context, int avatar, OF_FrameData frameData) {
    }

    /** Draws the filter from the input texture into the output; here the output is left as it is. */
    public static boolean applyFilter(int context, int filter, int inTexture, int inTarget, int outTexture,
                                      int outTarget, int x, int y, int width, int height, OF_FrameData frameData) {
        return filterTypes.containsKey(filter);
    }

    public static boolean applyEffect(int context, int effect, int inTexture, int inTarget, int outTexture,
                                      int outTarget, int x, int y, int width, int height, OF_FrameData frameData) {
        return effects.contains(effect);
    }

    public static int updateEffectFromFile(int context, int effect, String path, String dir) {
        return effects.contains(effect) && path != null && new File(path).isFile() ? 0 : -1;
    }

    public static void destroyEffect(int context, int effect) {
        effects.remove(effect);
        Integer filter = effectFilters.remove(effect);
        if (filter != null) destroyFilter(context, filter);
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
