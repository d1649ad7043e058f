/*
 * Holds one set of effect script paths and parameters that callers pass to
 * VideoEffectManager.consumeFaceEffect, built through the nested Builder. The private constructor
 * copies each value from the Builder once. Builder paths start as the string invalid and numeric
 * parameters as -1, so a value that is never set keeps that marker; the maps start as null. Only
 * some values have Builder setters, and the rest keep their defaults unless a public Builder float
 * is assigned directly.
 */
package tv.athena.live.component.videoeffect.render;

import java.util.HashMap;

public class EffectRender {

    public final String stickerDirPath;

    public final String arGifEffectPath;

    public final String lookupTablePath;

    public final float lookupTableParam;

    public final String beautyEffectPath;

    public final String beauty5EffectPath;

    public final float beauty5EffectParam;

    public final String witnessEffectPath;

    public final float witnessEffectParam;

    @Deprecated
    public final float beautyParam;

    public final float thinFaceParam;

    public final String auxiliaryPath;
    public final HashMap<String, Float> effectParams;

    /**
     * Unlike the other fields, these two are not final and can be replaced after build. They hold
     * the same map objects the Builder had, not copies.
     */
    public HashMap<Integer, Float> faceLiftValue;
    public HashMap<Integer, Float> faceLiftValueOpt;

    /**
     * Later changes to the Builder's strings or floats do not reach an instance that is already
     * built, but the contents of the maps stay shared with the Builder.
     */
    private EffectRender(Builder b) {
        stickerDirPath = b.stickerDirPath;
        lookupTablePath = b.lookupTablePath;
        lookupTableParam = b.lookupTableParam;
        beautyParam = b.beautyParam;
        thinFaceParam = b.thinFaceParam;
        beauty5EffectPath = b.beauty5EffectPath;
        beauty5EffectParam = b.beauty5EffectParam;
        witnessEffectPath = b.witnessEffectPath;
        witnessEffectParam = b.witnessEffectParam;
        auxiliaryPath = b.auxiliaryPath;
        effectParams = b.effectParams;
        faceLiftValue = b.faceLiftValue;
        faceLiftValueOpt = b.faceLiftValueOpt;
        arGifEffectPath = b.arGifEffectPath;
        beautyEffectPath = b.beautyEffectPath;
    }

    /**
     * Builds the text that VideoEffectManager logs when it ignores an effect.
     */
    @Override
    public String toString() {
        return "EffectRender{" +
                "stickerDirPath='" + stickerDirPath + '\'' +
                ", arGifEffectPath='" + arGifEffectPath + '\'' +
                ", lookupTablePath='" + lookupTablePath + '\'' +
                ", lookupTableParam=" + lookupTableParam +
                ", witnessEffectPath='" + witnessEffectPath + '\'' +
                ", witnessEffectParam=" + witnessEffectParam +
                ", beauty5EffectPath='" + beauty5EffectPath + '\'' +
                ", beauty5EffectParam=" + beauty5EffectParam +
                ", beautyParam=" + beautyParam +
                ", thinFaceParam=" + thinFaceParam +
                ", faceLiftValue=" + faceLiftValue +
                ", faceLiftValueOpt=" + faceLiftValueOpt +
                '}';
    }

    /**
     * Each setter returns the Builder so calls can be chained. build can be called more than once;
     * each call makes a new EffectRender from the Builder's current values.
     */
    public static class Builder {

        private String stickerDirPath = "invalid";

        private String lookupTablePath = "invalid";

        /**
         * These three floats are public, so they can be assigned straight on the Builder.
         * lookupTableParam has no setter, so direct assignment is the only way to change it from
         * -1.
         */
        public float lookupTableParam = -1;

        public float witnessEffectParam = -1;

        public float beauty5EffectParam = -1;

        private float beautyParam = -1;

        private float thinFaceParam = -1;
        private String beauty5EffectPath = "invalid";

        private String witnessEffectPath = "invalid";
        private String auxiliaryPath = "invalid"; //辅助脚本
        private String arGifEffectPath = "invalid"; //基础AR脚本
        private String beautyEffectPath = "invalid"; //美颜和美型脚本
        private HashMap<String, Float> effectParams = null;

        private HashMap<Integer, Float> faceLiftValue = null;

        private HashMap<Integer, Float> faceLiftValueOpt = null;

        public EffectRender build() {
            return new EffectRender(this);
        }

         //基础美颜等脚本路径
        public Builder setBeautyEffectPath(String beautyEffectPath) {
            this.beautyEffectPath = beautyEffectPath;
            return this;
        }
        //基础AR脚本路径
        public Builder setArGifEffectPath(String value) {
            this.beauty5EffectPath = value;
            return this;
        }

        public Builder setBeauty5EffectParam(float beauty5EffectParam) {
            this.beauty5EffectParam = beauty5EffectParam;
            return this;
        }

        public Builder setWitnessEffectPath(String witnessEffectPath) {
            this.witnessEffectPath = witnessEffectPath;
            return this;
        }

        public Builder setWitnessEffectParam(float witnessEffectParam) {
            this.witnessEffectParam = witnessEffectParam;
            return this;
        }

        //美型
        public Builder setFaceLiftValue(HashMap<Integer, Float> value) {
            // The map is stored by reference, so later edits to it also appear in every
            // EffectRender built from this Builder.
            this.faceLiftValue = value;
            return this;
        }
    }

}
