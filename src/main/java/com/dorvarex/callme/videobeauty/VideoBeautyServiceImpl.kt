/*
 * Drives the beauty, AR sticker and face-loss blur effects of live and record screens through
 * IVideoEffectService and the activity's EffectRecordModel. Live beauty levels become
 * EffectParamBuilder params passed to consumeEffect, and record beauty is routed through
 * EffectRecordModel. In match mode, a face-detection observer adds a blur effect after more than a
 * second without a face and removes it when a face returns. The blur and sticker paths share
 * stickerApplied, noFaceSinceMillis and stickerClearTask, and clearSticker serves both. Call
 * initVideoEffectService before face results can arrive, and onLiveDestroy to remove the effect,
 * cancel the pending clear and deInit the effect service.
 */
package com.dorvarex.callme.videobeauty

import android.text.TextUtils
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.util.SoundPoolManager
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.videobeauty.repository.ArStickerManager
import com.dorvarex.callme.videobeauty.ui.BeautyDialogFragment
import com.dorvarex.callme.videobeauty.ui.RecordBeautyFragment
import com.dorvarex.callme.videobeauty.utils.BeautyEffectFiles
import com.dorvarex.callme.videobeauty.utils.BeautyEffectPrefs
import com.dorvarex.callme.videobeauty.utils.DefaultBeautyFileHelper
import com.dorvarex.live.api.ILiveGlobalService
import com.zalsaza.api.videorecord.NewVideoRecord
import com.zalsaza.toolbox.log.ILog
import com.zalsaza.toolbox.log.Logger
import com.yy.audioengine.MainHandler
import com.yy.yylogger.util.ZipUtils
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import okio.Okio
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.ComponentRegistry
import tv.athena.live.component.videoeffect.IVideoEffectService
import tv.athena.live.component.videoeffect.render.EffectParamBuilder
import tv.athena.live.component.videoeffect.render.FaceDetectionResult
import tv.athena.live.component.videoeffect.render.VideoEffectConfig

/**
 * Registered under IVideoBeautyService, the interface initLiveBeauty looks up through ServiceAxis.
 * stickerApplied is shared: it becomes true when the no-face blur is added, and false when a
 * sticker's clear timer starts or when the blur or sticker is cleared.
 */
@ServiceRegister(serviceInterface = IVideoBeautyService::class)
class VideoBeautyServiceImpl : IVideoBeautyService {

    // 是否应用了贴纸
    @Volatile
    private var stickerApplied = false
    // 无脸开始时间
    private var noFaceSinceMillis = 0L
    /**
     * This single Runnable instance is what lets removeCallbacks in scheduleStickerClear and
     * onLiveDestroy cancel a pending clear. A new lambda on each post could not be matched.
     */
    private val stickerClearTask = Runnable {
        clearSticker()
    }
    /**
     * Set by hideBlur. Once true, frames without a face still send BlurMessage(true), but
     * prepareBlurData runs only when logging is enabled. Frames with a face keep sending
     * FaceMessage(true) until hostFaceReported is set.
     */
    private var blurHidden: Boolean = false
    /**
     * Set only by reportHostFaceEvent, and reset only when initVideoEffectService runs in match
     * mode.
     */
    private var hostFaceReported: Boolean = false

    /**
     * Returns before any setup on an OF-limit phone. Otherwise it initialises the effect service
     * with a sticker-not-standalone config. In match mode it also resets the blur flags and
     * registers the face observer.
     */
    override fun initVideoEffectService() {
        FrameworkLog.logError("VideoBeautyServiceImpl", "initVideoEffectService")
        if (ServiceAxis.get(OFLimitPhoneService::class.java)?.isOFLimitPhone() == true) {
            return
        }
        ServiceAxis.get(IVideoEffectService::class.java)?.run {
            val config = VideoEffectConfig.Builder()
                .setStickerNotStandAlone(true)
                .build()
            this.init(config)
        }

        val globalInfoService = ServiceAxis.get(ILiveGlobalService::class.java)
        // The observer is registered only if match mode holds at init time. Each result still
        // re-checks isMatchMode.
        if (globalInfoService?.isMatchMode() == true) {
            blurHidden = false
            hostFaceReported = false
            ServiceAxis.get(IVideoEffectService::class.java)?.run {
                // Values are cast to FaceDetectionResult?. A null result passes the cast and is
                // then ignored by the let below.
                observeFaceFrameData(object : Observer<Any?> {
                    override fun onChanged(t: Any?) {
                        handleFaceResult(t as FaceDetectionResult?)
                    }

                    fun handleFaceResult(result: FaceDetectionResult?) {
                        val globalInfoService = ServiceAxis.get(ILiveGlobalService::class.java)
                        if (globalInfoService?.isMatchMode() == true) {
                            result?.let {
                                when (it.faceType) {
                                    FaceDetectionResult.FaceType.NONE -> {
                                        // 超过 1 秒未检测到人脸时加模糊
                                        if (noFaceSinceMillis == 0L) {
                                            noFaceSinceMillis = System.currentTimeMillis()
                                        } else if ((System.currentTimeMillis() - noFaceSinceMillis) > 1000) {
                                            // The stickerApplied guard makes the BlurMessage and
                                            // the blur preparation happen once per stretch without
                                            // a face.
                                            if (!stickerApplied) {
                                                stickerApplied = true
                                                ComponentRegistry.sendMessage(BlurMessage(true))
                                                if (!blurHidden || BasicConfig.isLoggingEnabled) {
                                                    // The unzip finishes later on an io thread, so
                                                    // stickerApplied is checked again there. If a face
                                                    // returned meanwhile, the blur effect is not
                                                    // applied.
                                                    prepareBlurData { path -> if (stickerApplied) FaceLostEffectCallback(path) }
                                                }
                                            }
                                        }
                                    }
                                    FaceDetectionResult.FaceType.SINGLE,
                                    FaceDetectionResult.FaceType.MULTI -> {
                                        noFaceSinceMillis = System.currentTimeMillis()
                                        // A face removes whatever effect path is set (the blur),
                                        // pauses sounds and sends BlurMessage(false), but only if
                                        // the blur had been applied.
                                        if (stickerApplied) {
                                            stickerApplied = false
                                            clearSticker()
                                            ComponentRegistry.sendMessage(BlurMessage(false))
                                        }
                                        // Sent on every frame with a face while the condition
                                        // holds, not just once.
                                        if (blurHidden && !hostFaceReported) {
                                            ComponentRegistry.sendMessage(FaceMessage(true))
                                        }
                                    }
                                }
                            }
                        } else {
                            // Outside match mode, any applied blur is cleared and no messages are
                            // sent.
                            if (stickerApplied) {
                                stickerApplied = false
                                clearSticker()
                            }
                        }
                    }

                })
            }
        }
    }

    /**
     * The callback receives the path of the unzipped blur directory. If an IOException occurs, the
     * callback is not called at all.
     */
    private fun prepareBlurData(callback: (String) -> Unit) {
        // The copy and unzip run on a Schedulers.io() thread. The callback, and so consumeEffect,
        // runs on that thread, not on the caller's thread.
        Schedulers.io().scheduleDirect(BlurUnzipTask(callback))
    }

    /**
     * Copies blur.zip from the assets into the cache directory, unzips it into cacheDir/blur, and
     * calls back with that directory. The cached zip counts as current when its length equals the
     * asset stream's available() count; the contents are not compared.
     */
    class BlurUnzipTask(private val callback: (String) -> Unit) : Runnable {
        override fun run() {
            val applicationContext = BasicConfig.requireAppContext()
            val localBlurZipFile = File(applicationContext.cacheDir, "blur.zip")
            val tempBlurZipFile = File(applicationContext.cacheDir, "blur.zip.tmp")
            val blurDir = File(applicationContext.cacheDir, "blur")
            try {
                applicationContext.assets.open("blur.zip").use { assetInputSteam ->
                    // 缓存的 zip 与 assets 中大小一致时直接使用已解压目录
                    if (localBlurZipFile.exists() && localBlurZipFile.length().toInt() == assetInputSteam.available()) {
                        callback(blurDir.absolutePath)
                        // This return leaves run from inside the inline use block, and use still
                        // closes the asset stream.
                        return
                    }

                    // A missing cached zip, or one of a different size, is replaced by the asset
                    // only after it has been unzipped into the same blur directory.
                    Okio.buffer(Okio.sink(tempBlurZipFile)).use { sink ->
                        sink.writeAll(Okio.source(assetInputSteam))
                    }
                }

                // The asset is unzipped from the .tmp file first and only then renamed to
                // blur.zip. If the unzip throws, blur.zip is not replaced, so the next run repeats
                // the copy. The callback runs whether or not renameTo succeeds.
                ZipUtils.unzip(blurDir.absolutePath, tempBlurZipFile.absolutePath)
                tempBlurZipFile.renameTo(localBlurZipFile)
                callback(blurDir.absolutePath)
            } catch (e: IOException) {
                FrameworkLog.logWithThrowable("VideoBeautyServiceImpl", "prepareBlurData failed", e)
            }
        }
    }

    /**
     * A stateless object, so the same instance serves every blur. It points the effect at
     * effect0.ofeffect inside the unzipped blur directory.
     */
    object FaceLostEffectCallback : (String) -> Unit {
        override fun invoke(blurPath: String) {
            ServiceAxis.get(IVideoEffectService::class.java)?.run {
                val builder = EffectParamBuilder()
                builder.setEffectPath(blurPath + File.separator + "effect0.ofeffect")
                val e = builder.build()
                consumeEffect(e)
            }
        }
    }

    /**
     * When BasicConfig is not initialized and this service is registered, it replays the four
     * stored levels through updateBeauty, one consumeEffect per type. The sticker and no-face
     * state are then reset, unless the OF-limit check returned first.
     */
    override fun initLiveBeauty() {
        if (ServiceAxis.get(OFLimitPhoneService::class.java)?.isOFLimitPhone() == true) {
            return
        }
        if (!BasicConfig.isInitialized && ServiceAxis.get(IVideoBeautyService::class.java) != null) {
            updateBeauty(type = BeautyEffectType.BUFF_SKIN, value = BeautyEffectPrefs.getEffectValue(BeautyEffectType.BUFF_SKIN))
            updateBeauty(type = BeautyEffectType.THIN_FACE, value = BeautyEffectPrefs.getEffectValue(BeautyEffectType.THIN_FACE))
            updateBeauty(type = BeautyEffectType.WHITENING, value = BeautyEffectPrefs.getEffectValue(BeautyEffectType.WHITENING))
            updateBeauty(type = BeautyEffectType.BIG_EYES, value = BeautyEffectPrefs.getEffectValue(BeautyEffectType.BIG_EYES))
        }
        stickerApplied = false
        noFaceSinceMillis = 0L
    }

    /**
     * EffectRecordModel is scoped to the activity through ViewModelProviders.of. The same instance
     * is reached by RecordBeautyProgressListener and removeRecordBeautyEffect for that activity.
     */
    override fun initRecordBeauty(activity: FragmentActivity, videoRecord: Any?) {
        if (ServiceAxis.get(OFLimitPhoneService::class.java)?.isOFLimitPhone() == true) {
            return
        }
        if (!BasicConfig.isInitialized && videoRecord is NewVideoRecord) {
            ViewModelProviders.of(activity).get(EffectRecordModel::class.java).applyBeautyEffects(videoRecord)
        }
    }

    /**
     * Each seek bar change goes straight to updateBeauty. fromUser is not checked, so progress set
     * in code is applied too.
     */
    override fun showLiveBeautyFragment(activity: FragmentActivity) {
        if (ServiceAxis.get(OFLimitPhoneService::class.java)?.isOFLimitPhone() == true) {
            return
        }
        if (!BasicConfig.isInitialized) {
            BeautyDialogFragment.newInstance(object : OnBeautyProgressChangedListener {
                override fun onProgressChaned(bar: SeekBar?, progress: Int, fromUser: Boolean, data: BeautyEffectBean) {
                    updateBeauty(type = data.type, value = progress)
                }
            }).show(activity)
        }
    }

    /**
     * Any RecordBeautyFragment already in the resId container is removed before a new one is
     * added, so repeated calls replace it instead of stacking. The removal and the add are
     * separate transactions.
     */
    override fun showRecordBeautyFragment(
        activity: FragmentActivity,
        fragmentManager: FragmentManager,
        resId: Int,
        videoRecord: Any?)
    {
        if (ServiceAxis.get(OFLimitPhoneService::class.java)?.isOFLimitPhone() == true) {
            return
        }
        if (!BasicConfig.isInitialized && videoRecord is NewVideoRecord) {
            val beautyFragment = fragmentManager.findFragmentById(resId)
            if (beautyFragment is RecordBeautyFragment) {
                fragmentManager.beginTransaction().remove(beautyFragment).commitAllowingStateLoss()
            }
            fragmentManager.beginTransaction().add(
                resId,
                RecordBeautyFragment.newInstance(RecordBeautyProgressListener(activity, videoRecord)),
                "RecordBeautyFragment"
            ).commitAllowingStateLoss()
        }
    }

    /**
     * Undoes the record effects through the same activity-scoped EffectRecordModel. Only a
     * NewVideoRecord is handled; other values do nothing.
     */
    override fun removeRecordBeautyEffect(activity: FragmentActivity, videoRecord: Any?) {
        if (!BasicConfig.isInitialized && videoRecord is NewVideoRecord) {
            ViewModelProviders.of(activity)
                .get(EffectRecordModel::class.java)
                .clearEffects(videoRecord)
        }
    }

    override fun preloadDefaultVideoEffectData() {
        // The zalsaza logger is installed on every call, whatever the value of
        // BasicConfig.isInitialized.
        Logger.setLogger(LogAdapter())
        if (!BasicConfig.isInitialized) {
            // BeautyEffectCleaner.release runs before the copy task is launched.
            BeautyEffectCleaner.release()
            // The default effect packages are copied out of the assets, where BeautyEffectResources finds them.
            CoroutineScope(Dispatchers.IO).launch { DefaultBeautyFileHelper.createPreloadTask()(this) }
        }
    }

    /**
     * Sticker loading is left to ArStickerManager and is skipped once BasicConfig is initialized.
     */
    override fun preLoadEffectDataByLogin() {
        if (!BasicConfig.isInitialized) {
            ArStickerManager.loadStickers()
        }
    }

    /**
     * Maps a progress value to a level by dividing by 100f, so a progress of 60 becomes 0.6. Each
     * call sends a single effect param for one type. BUFF_SKIN and WHITENING also need a file from
     * BeautyEffectFiles; when that path is empty they log and send nothing.
     */
    private fun updateBeauty(type: BeautyEffectType, value: Int) {
        when (type) {

            BeautyEffectType.BUFF_SKIN -> {
                val beautyFilePath = BeautyEffectFiles.getEffectFilePath(type)
                if (TextUtils.isEmpty(beautyFilePath)) {
                    FrameworkLog.logWarning("VideoBeautyServiceImpl", "updateBeauty BeautyEffectType.BUFF_SKIN effectFilePath = $beautyFilePath")
                    return
                }
                val videoEffectService = ServiceAxis.get(IVideoEffectService::class.java)
                videoEffectService?.run {
                    val builder = EffectParamBuilder()
                    builder.setSoftSmoothName(beautyFilePath)
                    builder.setSoftSmoothLevel(value / 100.0f)
                    val e = builder.build()
                    consumeEffect(e)
                }
            }

            BeautyEffectType.THIN_FACE -> {
                val videoEffectService = ServiceAxis.get(IVideoEffectService::class.java)
                videoEffectService?.run {
                    val builder = EffectParamBuilder()
                    // THIN_FACE and BIG_EYES each send a one-entry warp map, with key 4 here and
                    // key 3 below.
                    builder.setFaceWarpOptions(mapOf(Pair(4, value / 100.0f)))
                    val e = builder.build()
                    consumeEffect(e)
                }
            }


            BeautyEffectType.BIG_EYES -> {
                val videoEffectService = ServiceAxis.get(IVideoEffectService::class.java)
                videoEffectService?.run {
                    val builder = EffectParamBuilder()
                    builder.setFaceWarpOptions(mapOf(Pair(3, value / 100.0f)))
                    val e = builder.build()
                    consumeEffect(e)
                }
            }

            BeautyEffectType.WHITENING -> {
                val beautyFilePath = BeautyEffectFiles.getEffectFilePath(type)
                if (TextUtils.isEmpty(beautyFilePath)) {
                    FrameworkLog.logWarning("VideoBeautyServiceImpl", "updateBeauty BeautyEffectType.WHITENING effectFilePath = $beautyFilePath")
                    return
                }
                val videoEffectService = ServiceAxis.get(IVideoEffectService::class.java)
                videoEffectService?.run {
                    val builder = EffectParamBuilder()
                    builder.setWhitenName(beautyFilePath)
                    builder.setWhitenLevel(value / 100.0f)
                    val e = builder.build()
                    consumeEffect(e)
                }
            }
        }
    }

    /**
     * Skipped on an OF-limit phone, when logging is enabled, or once BasicConfig is initialized.
     * Otherwise ArStickerManager prepares the sticker and hands its directory to
     * StickerApplyCallback.
     */
    override fun applyArSticker(stickerId: String) {
        if (ServiceAxis.get(OFLimitPhoneService::class.java)?.isOFLimitPhone() == true) {
            return
        }
        FrameworkLog.logWarning("VideoBeautyServiceImpl", "applyArSticker stickerId = $stickerId")
        if (BasicConfig.isLoggingEnabled
            || BasicConfig.isInitialized
        ) {
            return
        }
        ArStickerManager.prepareSticker(stickerId, StickerApplyCallback())
    }

    /**
     * An inner class, so it can reach scheduleStickerClear. A null or empty path does nothing.
     * Otherwise current sounds are paused and the sticker's bg.mp3 is played, with
     * StickerEffectCallback passed along to SoundPoolManager.
     */
    inner class StickerApplyCallback : (String?) -> Unit {
        inner class StickerEffectCallback(private val path: String?) : () -> Unit {
            override fun invoke() {
                ServiceAxis.get(IVideoEffectService::class.java)?.run {
                    val builder = EffectParamBuilder()
                    // path is non-empty here, because StickerEffectCallback is only created after
                    // the isEmpty check.
                    builder.setEffectPath(path + File.separator + "effect0.ofeffect")
                    val e = builder.build()
                    consumeEffect(e)
                }
                // scheduleStickerClear leaves stickerApplied false. A sticker is therefore removed
                // by the timer, not by the face observer.
                scheduleStickerClear()
            }
        }

        override fun invoke(path: String?) {
            FrameworkLog.logWarning("VideoBeautyServiceImpl", "applyArSticker setSticker path = $path")
            if (!TextUtils.isEmpty(path)) {
                SoundPoolManager.getInstance().pause()
                SoundPoolManager.getInstance()
                    .playSoundFile(path + File.separator + "bg.mp3", -1, StickerEffectCallback(path))
            }
        }
    }

    /**
     * Setting a null effect path removes whichever effect is set, blur or sticker, since both use
     * setEffectPath. stickerApplied is left unchanged; callers reset it themselves.
     */
    private fun clearSticker() {
        ServiceAxis.get(IVideoEffectService::class.java)?.run {
            val builder = EffectParamBuilder()
            builder.setEffectPath(null)
            val e = builder.build()
            consumeEffect(e)
        }
        SoundPoolManager.getInstance().pause()
        FrameworkLog.logWarning("VideoBeautyServiceImpl", "unApplySticker")
    }

    /**
     * Flags are not reset here; initLiveBeauty and initVideoEffectService reset them. deInit is
     * skipped once BasicConfig is initialized.
     */
    override fun onLiveDestroy() {
        clearSticker()
        MainHandler.getInstance().removeCallbacks(stickerClearTask)
        if (!BasicConfig.isInitialized) {
            ServiceAxis.get(IVideoEffectService::class.java)?.deInit()
        }
    }

    private fun scheduleStickerClear() {
        // Removing first keeps only the latest pending clear. Each new sticker restarts the timer.
        MainHandler.getInstance().removeCallbacks(stickerClearTask)
        MainHandler.getInstance().postDelayed(stickerClearTask, stickerApplyTimeMs)
        stickerApplied = false
    }

    /**
     * Read on every schedule, so a changed preference applies to the next sticker. The default of
     * 30 gives 30 * 1000 = 30000 ms.
     */
    private val stickerApplyTimeMs
        get() = MultiProcessSharedPref.getInstance().getInt("video_sticker_apply_time", 30) * 1000L

    /**
     * Clears a blur that is already showing. From then on, frames without a face still send
     * BlurMessage(true), but the blur effect is added only when logging is enabled.
     */
    override fun hideBlur() {
        blurHidden = true
        if (stickerApplied) {
            stickerApplied = false
            clearSticker()
        }
    }

    /**
     * Stops the repeated FaceMessage(true) sends from the face observer.
     */
    override fun reportHostFaceEvent() {
        hostFaceReported = true
    }

    companion object {
    }

    /**
     * Routes zalsaza ILog calls to FrameworkLog. A null tag or null message is dropped rather than
     * logged.
     */
    class LogAdapter : ILog {
        override fun warn(tag: String?, msg: String?) {
            if (tag == null || msg == null) {
                return
            }
            FrameworkLog.logDebug(tag, msg)
        }

        override fun info(tag: String?, msg: String?) {
            if (tag == null || msg == null) {
                return
            }
            FrameworkLog.logError(tag, msg)
        }

        override fun error(tag: String?, msg: String?) {
            if (tag == null || msg == null) {
                return
            }
            FrameworkLog.logWithoutThrowable(tag, msg)
        }

        /**
         * A null throwable falls back to logWithoutThrowable, the same call the two-argument error
         * makes.
         */
        override fun error(tag: String?, msg: String?, throwable: Throwable?) {
            if (tag == null || msg == null) {
                return
            }
            if (throwable == null) {
                FrameworkLog.logWithoutThrowable(tag, msg)
            } else {
                FrameworkLog.logWithThrowable(tag, msg, throwable)
            }
        }

        override fun verbose(tag: String?, msg: String?) {
            if (tag == null || msg == null) {
                return
            }
            FrameworkLog.logInfo(tag, msg)
        }

        override fun debug(tag: String?, msg: String?) {
            if (tag == null || msg == null) {
                return
            }
            FrameworkLog.logWarning(tag, msg)
        }

    }

    /**
     * Applies record beauty through the activity's EffectRecordModel, scaling progress by 100f
     * (for example, 45 becomes 0.45). THIN_FACE and BIG_EYES share applyFaceBeauty and pass the
     * type along. The NewVideoRecord cast holds for instances made in showRecordBeautyFragment,
     * which checks the type first.
     */
    class RecordBeautyProgressListener(private val activity: FragmentActivity,
                                       private val videoRecord: Any?
    ) : OnBeautyProgressChangedListener {
        override fun onProgressChaned(bar: SeekBar?, progress: Int, fromUser: Boolean, data: BeautyEffectBean) {
            when (data.type) {
                BeautyEffectType.WHITENING -> {
                    ViewModelProviders.of(activity)
                        .get(EffectRecordModel::class.java)
                        .applyWhitening(videoRecord as NewVideoRecord, progress / 100.0f)
                }

                BeautyEffectType.THIN_FACE -> {
                    ViewModelProviders.of(activity)
                        .get(EffectRecordModel::class.java)
                        .applyFaceBeauty(videoRecord as NewVideoRecord, progress / 100.0f,
                            BeautyEffectType.THIN_FACE
                        )
                }

                BeautyEffectType.BUFF_SKIN -> {
                    ViewModelProviders.of(activity)
                        .get(EffectRecordModel::class.java)
                        .applyBuffSkin(videoRecord as NewVideoRecord, progress / 100.0f)
                }

                BeautyEffectType.BIG_EYES -> {
                    ViewModelProviders.of(activity)
                        .get(EffectRecordModel::class.java)
                        .applyFaceBeauty(videoRecord as NewVideoRecord, progress / 100.0f, BeautyEffectType.BIG_EYES)
                }
            }
        }
    }

}
