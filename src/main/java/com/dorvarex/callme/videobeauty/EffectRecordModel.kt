/*
 * Keeps the beauty filters of a recording session in step with the requested strengths. Skin
 * smoothing and whitening each own one filter, while thin face and big eyes share a third. Each
 * apply call follows the same steps: skip on a limited phone, check the record wrapper, skip a
 * repeated strength, add the filter on first use, clamp to [0, 1], then either update the filter
 * with its resource path or remove it at zero. Cached strengths and filter ids live in this
 * instance, so clearEffects must be called on the same model to drop the filters it added.
 */
package com.dorvarex.callme.videobeauty

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.videobeauty.utils.BeautyEffectPrefs
import com.dorvarex.callme.videobeauty.utils.BeautyEffectResources
import com.zalsaza.api.videorecord.NewVideoRecord
import tv.athena.core.axis.ServiceAxis

class EffectRecordModel : ViewModel() {

    /**
     * These are the last clamped strengths sent for each effect, and 0 means off. A first call
     * with 0 therefore returns early without adding a filter.
     */
    private var buffSkinIntensity = 0.0f
    private var whiteningIntensity = 0.0f
    private var thinFaceIntensity = 0.0f
    private var bigEyesIntensity = 0.0f

    /**
     * These are the ids returned by addFilter, and -1 means no filter is currently added.
     * faceFilterId serves both thin face and big eyes.
     */
    private var buffSkinFilterId = -1
    private var whiteningFilterId = -1
    private var faceFilterId = -1

    /**
     * Reapplies all four stored effects. Stored values are percentages, so 60 becomes 0.6f.
     * Nothing happens unless IVideoBeautyService resolves, though it is not otherwise used here.
     */
    fun applyBeautyEffects(mVideoRecordWrapper : NewVideoRecord?) {
        if (ServiceAxis.service<OFLimitPhoneService>()?.isOFLimitPhone() == true) {
            return
        }
        ServiceAxis.service<IVideoBeautyService>()?.let {
            val buffSkin = BeautyEffectPrefs.getEffectValue(BeautyEffectType.BUFF_SKIN) / 100.0f
            val whitening = BeautyEffectPrefs.getEffectValue(BeautyEffectType.WHITENING) / 100.0f
            val thinFace = BeautyEffectPrefs.getEffectValue(BeautyEffectType.THIN_FACE) / 100.0f
            val bigEyes = BeautyEffectPrefs.getEffectValue(BeautyEffectType.BIG_EYES) / 100.0f

            applyBuffSkin(mVideoRecordWrapper, buffSkin)
            applyWhitening(mVideoRecordWrapper, whitening)
            applyFaceBeauty(mVideoRecordWrapper, thinFace, BeautyEffectType.THIN_FACE)
            applyFaceBeauty(mVideoRecordWrapper, bigEyes, BeautyEffectType.BIG_EYES)
        }
    }

    fun applyBuffSkin(mVideoRecordWrapper : NewVideoRecord?, intensity: Float) {
        if (ServiceAxis.service<OFLimitPhoneService>()?.isOFLimitPhone() == true) {
            return
        }
        FrameworkLog.logWarning("EffectRecordModel", "buffSkinBeauty, intensity = $intensity")
        // Both the wrapper and its filter session are needed, and without them no state changes.
        if (null == mVideoRecordWrapper || null == mVideoRecordWrapper.recordFilterSessionWrapper) {
            FrameworkLog.logWithoutThrowable("EffectRecordModel", "buffSkinBeauty, mFilterSession is null")
            return
        }

        // The check runs before clamping, against the cached clamped value, so repeating the same
        // in-range strength is a no-op.
        if (buffSkinIntensity == intensity)
            return

        // With no filter yet, a negative strength such as -0.5 still adds one here. It clamps to
        // 0, and the zero branch below then removes it at once.
        if (buffSkinFilterId < 0) {
            FrameworkLog.logWarning("EffectRecordModel", "buffSkinBeauty, add beauty effect")
            buffSkinFilterId = mVideoRecordWrapper.recordFilterSessionWrapper.addFilter(8, "-1")
        }

        // 限制在 [0, 1] 之间
        var value = intensity
        if (value < 0) {
            value = 0.0f
        } else if (value > 1) {
            value = 1.0f
        }
        // The strength is cached before the path check, so a missing path still leaves it recorded
        // as applied.
        buffSkinIntensity = value
        if (0.0f != buffSkinIntensity) {
            val map = hashMapOf<String, Any>("0:Opacity" to buffSkinIntensity)
            val path = BeautyEffectResources.getPath(BeautyEffectType.BUFF_SKIN)
            if (TextUtils.isEmpty(path)) {
                FrameworkLog.logWarning("EffectRecordModel", "buffSkinBeauty, add beauty effect fail effectPath is null or empty path = $path")
                return
            }
            // Sends the resource path and the parameter map as entries 1 and 2 of one map.
            mVideoRecordWrapper.recordFilterSessionWrapper.updateFilterParams(buffSkinFilterId, hashMapOf(1 to path, 2 to map))
        } else if (-1 != buffSkinFilterId) {
            mVideoRecordWrapper.recordFilterSessionWrapper.removeFilter(buffSkinFilterId)
            buffSkinFilterId = -1
        }
    }

    /**
     * 美白
     *
     * @param mVideoRecordWrapper [NewVideoRecord]
     * @param intensity 美白程度
     */
    fun applyWhitening(mVideoRecordWrapper : NewVideoRecord?, intensity: Float) {
        // Follows the same flow as applyBuffSkin, but sends the clamped strength as the Intensity
        // parameter.
        if (ServiceAxis.service<OFLimitPhoneService>()?.isOFLimitPhone() == true) {
            return
        }
        FrameworkLog.logWarning("EffectRecordModel", "whiteningBeauty, intensity = $intensity")
        if (null == mVideoRecordWrapper || null == mVideoRecordWrapper.recordFilterSessionWrapper) {
            FrameworkLog.logWithoutThrowable("EffectRecordModel", "whiteningBeauty, mFilterSession is null")
            return
        }

        if (whiteningIntensity == intensity) {
            return
        }

        if (whiteningFilterId < 0) {
            FrameworkLog.logWarning("EffectRecordModel", "whiteningBeauty, add beauty effect")
            whiteningFilterId = mVideoRecordWrapper.recordFilterSessionWrapper.addFilter(8, "-1")
        }

        // 限制在 [0, 1] 之间
        var value = intensity
        if (value < 0) {
            value = 0.0f
        } else if (value > 1) {
            value = 1.0f
        }
        whiteningIntensity = value
        if (0.0f != whiteningIntensity) {
            val map = hashMapOf<String, Any>("0:Intensity" to whiteningIntensity)
            val path = BeautyEffectResources.getPath(BeautyEffectType.WHITENING)

            if (TextUtils.isEmpty(path)) {
                FrameworkLog.logWarning("EffectRecordModel", "whiteningBeauty, add beauty effect fail effectPath is null or empty path = $path")
                return
            }
            mVideoRecordWrapper.recordFilterSessionWrapper.updateFilterParams(whiteningFilterId, hashMapOf(1 to path, 2 to map))
        } else if (-1 != whiteningFilterId) {
            mVideoRecordWrapper.recordFilterSessionWrapper.removeFilter(whiteningFilterId)
            whiteningFilterId = -1
        }
    }

    /**
     * 大眼、瘦脸
     *
     * @param mVideoRecordWrapper [NewVideoRecord]
     * @param intensity 程度
     * @param effectType 效果类型， 大眼[BeautyEffectType.BIG_EYES], 瘦脸[BeautyEffectType.THIN_FACE]
     */
    fun applyFaceBeauty(mVideoRecordWrapper : NewVideoRecord?, intensity: Float, effectType: BeautyEffectType) {
        if (ServiceAxis.service<OFLimitPhoneService>()?.isOFLimitPhone() == true) {
            return
        }
        FrameworkLog.logWarning("EffectRecordModel", "faceBeauty, intensity = $intensity")
        if (null == mVideoRecordWrapper || null == mVideoRecordWrapper.recordFilterSessionWrapper) {
            FrameworkLog.logWithoutThrowable("EffectRecordModel", "faceBeauty, mFilterSession is null")
            return
        }

        // Only the two face effects share faceFilterId, and any other type is rejected before
        // state changes.
        if (!(effectType == BeautyEffectType.BIG_EYES || effectType == BeautyEffectType.THIN_FACE)) {
            FrameworkLog.logWithoutThrowable("EffectRecordModel", "faceBeauty, effectType is invalid effectType = $effectType")
            return
        }

        // The repeat check looks only at the cached value of the effect being set.
        if ((effectType == BeautyEffectType.THIN_FACE && thinFaceIntensity == intensity)
                || (effectType == BeautyEffectType.BIG_EYES && bigEyesIntensity == intensity)) {
            return
        }

        // One filter carries both face effects, so it is added once for whichever effect arrives
        // first.
        if (faceFilterId < 0) {
            FrameworkLog.logWarning("EffectRecordModel", "faceBeauty, add beauty effect")
            faceFilterId = mVideoRecordWrapper.recordFilterSessionWrapper.addFilter(8, "-1")
        }

        // 限制在 [0, 1] 之间
        var curIntensity = intensity
        if (curIntensity < 0) {
            curIntensity = 0.0f
        } else if (curIntensity > 1) {
            curIntensity = 1.0f
        }
        if (effectType == BeautyEffectType.THIN_FACE) {
            thinFaceIntensity = curIntensity
        } else {
            bigEyesIntensity = curIntensity
        }

        // The filter is removed only when both face strengths are zero. For example, thin face
        // going from 0.3 to 0 removes it if big eyes is 0, but keeps it if big eyes is 0.5.
        if (thinFaceIntensity == 0f && bigEyesIntensity == 0f) {
            if (faceFilterId != -1) {
                mVideoRecordWrapper.recordFilterSessionWrapper.removeFilter(faceFilterId)
                faceFilterId = -1
            }
        } else {
            // Both strengths are sent together, so updating one keeps the other's last value.
            val map = hashMapOf(
                    "0:ThinfaceIntensity" to thinFaceIntensity,
                    "0:BigeyeIntensity" to bigEyesIntensity
            )
            // The path is looked up for the type being set, even though the map holds both
            // strengths.
            val path = BeautyEffectResources.getPath(effectType)
            if (TextUtils.isEmpty(path)) {
                FrameworkLog.logWarning("EffectRecordModel", "faceBeauty, add beauty effect fail effectPath is null or empty path = $path")
                return
            }
            mVideoRecordWrapper.recordFilterSessionWrapper.updateFilterParams(faceFilterId,
                    hashMapOf(
                            1 to path, 2 to map
                    ))
        }
    }

    /**
     * 去除美颜特效
     *
     * @param mVideoRecordWrapper
     */
    fun clearEffects(mVideoRecordWrapper : NewVideoRecord?) {
        // A null wrapper clears nothing, cached strengths included. There is no limited-phone
        // check here, so filters added earlier are removed either way.
        mVideoRecordWrapper?.let {
            if (buffSkinFilterId != -1) {
                it.recordFilterSessionWrapper.removeFilter(buffSkinFilterId)
                buffSkinFilterId = -1
            }

            if (whiteningFilterId != -1) {
                it.recordFilterSessionWrapper.removeFilter(whiteningFilterId)
                whiteningFilterId = -1
            }

            if (faceFilterId != -1) {
                it.recordFilterSessionWrapper.removeFilter(faceFilterId)
                faceFilterId = -1
            }
            // Resetting the strengths to 0 lets the next nonzero apply call add the filters again
            // instead of being skipped as a repeat.
            buffSkinIntensity = 0f
            whiteningIntensity = 0f
            thinFaceIntensity = 0f
            bigEyesIntensity = 0f
        }
    }

}
