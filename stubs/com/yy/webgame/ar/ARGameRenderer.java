// Stand-in for the maker's AR web-game renderer SDK (com.yy.webgame; not served by any registry).
package com.yy.webgame.ar;

/**
 * Holds the camera frame data the AR game asks for. This stand-in draws nothing: the game engine
 * is not available, so render leaves the camera texture as it is and no frame data is requested.
 */
public class ARGameRenderer {
    private final FrameData frameData = new FrameData();
    private boolean debugEnabled;
    private boolean paused;
    private int width;
    private int height;

    public static class FaceFrameData {
        public float[] facePoints;
        public float openMouthIntensity;
        public boolean isMouthOpen;
        public boolean isEyeBlink;
        public boolean isHeadYaw;
        public boolean isHeadPitch;
        public boolean isBrowJump;
    }

    public static class GestureFrameData {
        public int type;
        public float x;
        public float y;
        public float width;
        public float height;
    }

    public static class BodyFrameData {
        public float[] bodyPoints;
        public float[] bodyPointsScore;
        public float[] contourPoints;
        public float[] contourPointsScore;
    }

    public static class FrameData {
        public byte[] imageData;
        public int width;
        public int height;
        public int widthStep;
        public int format;
        public int rotateType;
        public float[] cameraMat;
        public float[] pickPoint;
        public boolean pickOn;
        public boolean pickResult;
        public int faceCount;
        public FaceFrameData[] faceFrameDataArr = new FaceFrameData[5];
        public int gestureCount;
        public GestureFrameData[] gestureFrameDataArr = new GestureFrameData[5];
        public int bodyCount;
        public BodyFrameData[] bodyFrameDataArr = new BodyFrameData[5];
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public void renderSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public FrameData getFrameData() {
        return frameData;
    }

    public void handleFrameData() {
    }

    public void render(int[] textureIds, int textureId) {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Bit 1 face data, bit 2 gesture data, bit 4 body data; the stand-in asks for none. */
    public int getFrameDataRequestType() {
        return 0;
    }
}
