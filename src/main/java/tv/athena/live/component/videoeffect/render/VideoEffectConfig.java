/*
 * Carries the settings VideoEffectManager reads at construction: whether face recognition is on,
 * the assets path and version of the face model, the crop version, the performance level and the
 * sticker flag. The manager also passes the config on to its face detection and effect processor
 * objects. Defaults are set in the field declarations and again in the constructor. In the shown
 * code the sticker flag is the only value that can be changed, through the Builder.
 */
package tv.athena.live.component.videoeffect.render;

import tv.athena.live.component.videoeffect.PerformanceLevel;

public class VideoEffectConfig {

    private boolean faceRecognitionEnable = true;

    private String faceModelInitFromAssetsPath = "facemodel/facemodel.zip";

    private String faceModelInitVersion = "v1.1";

    private String[] faceModeArray;

    private boolean stickerNotStandAlone;

    /**
     * 是否使用 OF 版本 默认为常规版本
     */
    private boolean isCropOFVersion = false;


    private PerformanceLevel performanceLevel = PerformanceLevel.Level_0;

    /**
     * Sets the same values as the field initializers, so a new config always starts with face
     * recognition on, the regular crop version and Level_0.
     */
    public VideoEffectConfig(){
        faceRecognitionEnable = true;
        isCropOFVersion = false;
        performanceLevel = PerformanceLevel.Level_0;
    }

    public boolean isCropOFVersion() {
        return isCropOFVersion;
    }

    public String getFaceModelInitFromAssetsPath() {
        return faceModelInitFromAssetsPath;
    }

    public String getFaceModelInitVersion() {
        return faceModelInitVersion;
    }

    public boolean isFaceRecognitionEnable() {
        return faceRecognitionEnable;
    }

    public String[] getFaceModeArray() {
        return faceModeArray;
    }

    public PerformanceLevel getPerformanceLevel() {
        return performanceLevel;
    }

    public boolean isStickerNotStandAlone() {
        return stickerNotStandAlone;
    }

    @Override
    public String toString() {
        return "VideoEffectConfig{" +
                "faceRecognitionEnable=" + faceRecognitionEnable +
                ", faceModelInitFromAssetsPath='" + faceModelInitFromAssetsPath + '\'' +
                ", faceModelInitVersion='" + faceModelInitVersion + '\'' +
                ", stickerNotStandAlone='" + stickerNotStandAlone + '\'' +
                ", isCropOFVersion='" + isCropOFVersion + '\'' +
                ", faceModeArray='" + faceModeArray + '\'' +
                ", performanceLevel='" + performanceLevel + '\'' +
                '}';
    }

    /**
     * build returns the same config object each time, not a copy, so a setter called after build
     * also changes configs that were already returned.
     */
    public static class Builder {

        private VideoEffectConfig config = new VideoEffectConfig();

        public Builder setStickerNotStandAlone(boolean stickerNotStandAlone) {
            config.stickerNotStandAlone = stickerNotStandAlone;
            return this;
        }

        public VideoEffectConfig build() {
            return config;
        }
    }
}
