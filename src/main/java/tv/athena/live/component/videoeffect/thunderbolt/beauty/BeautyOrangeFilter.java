/*
 * Runs camera frames through OrangeFilter passes: whitening, beauty, lookup table, sticker, AR
 * GIF, combined effect and three kinds of face reshaping. Each pass reads one offscreen RGBA
 * texture and writes the other, and the two are swapped after every pass so the newest result is
 * always in frameTextureA. onInit creates the OrangeFilter context, filters, FBO and shader
 * programs, binds glHandler to the calling thread and replays settings cached earlier. Setters
 * post their work to glHandler from any thread, or cache it until the next onInit when no handler
 * exists. onDraw copies the input into texture A, runs the enabled passes in a fixed order and
 * draws A back into the caller's framebuffer; onDestroy frees GL objects and every native handle.
 */
package tv.athena.live.component.videoeffect.thunderbolt.beauty;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.orangefilter.OrangeFilter;
import com.yy.mediaframework.gles.Drawable2d;
import com.yy.mediaframework.gpuimage.custom.IGPUProcess;
import com.yy.mediaframework.gpuimage.custom.OrangeFilterWrapper;
import com.yy.mediaframework.gpuimage.custom.PhonePerformanceLevel;
import com.yy.mediaframework.gpuimage.util.GLShaderProgram;
import com.yy.mediaframework.gpuimage.util.GLTexture;
import com.yy.mediaframework.utils.FileUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

import tv.athena.live.component.videoeffect.PerformanceLevel;
import tv.athena.live.component.videoeffect.thunderbolt.face.FaceDetectionProducer;
import tv.athena.live.component.videoeffect.thunderbolt.face.FacePointInfo;
import tv.athena.live.component.videoeffect.thunderbolt.log.ThunderboltLogger;

/**
 * 基于 OrangeFilter 的美颜、滤镜、贴纸和美型渲染处理。
 * 所有 OrangeFilter 调用都在 GL 线程执行；GL 线程未就绪时，设置的参数先缓存，在 onInit 中再应用。
 */
public class BeautyOrangeFilter implements IGPUProcess, IBeautyRenderProcessor {
    private static final String TAG = "GPUImageBeautyOrangeFilter";
    /**
     * Receives status codes from reportPreProcessStatus (0, 1 or 2 each processed frame) and from
     * applySticker (6 after every sticker change); null disables all reporting.
     */
    private IPreProcessListener preProcessListener = null;

    /**
     * Set by onInit just before the cached settings are replayed and cleared first thing in
     * onDestroy; onDraw does nothing while it is false, so no pass can touch deleted textures or a
     * destroyed context.
     */
    private boolean glReady = false;

    /**
     * Level the filters were last rebuilt with. It only changes inside onDraw, on the GL thread,
     * when it differs from targetPerfLevel.
     */
    private PhonePerformanceLevel currentPerfLevel = PhonePerformanceLevel.Level_0;
    /**
     * Written from any thread by setPerformanceLevel and picked up by the next onDraw.
     * applyBeautyPipeline also reads it directly to skip the whitening and beauty stages at
     * Level_2.
     */
    private PhonePerformanceLevel targetPerfLevel = PhonePerformanceLevel.Level_0;

    // 绘制纹理信息
    private int textureTarget;
    /**
     * Output size is set by onInit and onOutputSizeChanged; onDraw re-creates both ping-pong
     * textures whenever texture A no longer has this size.
     */
    private int outputWidth = 0;
    private int outputHeight = 0;

    // of显示
    private Drawable2d fullRectangle = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);

    /**
     * Rewritten on every processed frame inside the synchronized block of onDraw. It decides which
     * branch applyStickerEffects takes, whether the face-lift passes return early, and which
     * status code is reported.
     */
    private boolean hasFace = false;//of能否检测到人脸

    //使用basicFaceLift=瘦脸美型BasicThinFaceFilter，在每帧需要检测人脸
    private boolean basicFaceLiftEnabled = false;

    /**
     * Set by applySticker when the effect config names a sticker and cleared by resetStickerState.
     * It does not free the sticker effect handles.
     */
    private boolean stickerEnabled = false;

    //使用代理滤镜特效
    private boolean needFaceDelegate = false;

    //是否使用FaceLiftingFilter美型
    private boolean faceLiftEnabled = false;

    //是否使用FaceLiftingOptFilter
    private boolean faceLiftOptEnabled = false;

    //Filter生效标志位
    private boolean lookupTableEnabled = false;

    /**
     * Last table path sent to the lookup filter. A repeated path only re-enables the flag and does
     * not reload the table.
     */
    private String lookupTablePath = null;
    // 要设置的lookup table path，因为需要用到glHandler，如果调用的地方没有glHandler,就先缓存着
    private String pendingLookupTablePath = null;
    /**
     * Cached witness effect path, replayed by onInit through setWitnessEffect.
     */
    private String pendingWitnessPath = null;

    /**
     * Read from the "sticker_lut" key of effectconfig.conf; applySticker loads it with the
     * sticker's directory as resource root.
     */
    private String stickerLutPath = null;
    /**
     * Read from the "sticker" key of effectconfig.conf; shown in the periodic debug dump and
     * cleared by resetStickerState.
     */
    private String stickerPath = null;

    /**
     * Stays -1 until initOrangeFilter creates the context; releaseResources destroys the context
     * only when it is not -1.
     */
    private int contextId = -1;

    /**
     * Bound to the Looper of the thread that ran onInit, and null before onInit and after
     * onDestroy. Every setter tests it to choose between posting and caching.
     */
    private Handler glHandler = null;

    // 美颜,(美妆使用OrangeFilter.applyEffect)
    private int beauty5EffectId = 0;

    /**
     * Written on every setFaceLiftValue call, not only while the handler is missing, so the next
     * onInit replays the most recent map.
     */
    private Map<Integer, Float> pendingFaceLiftMap = null;
    /**
     * Same as pendingFaceLiftMap, but for the FaceLiftingOptFilter values.
     */
    private Map<Integer, Float> pendingFaceLiftOptMap = null;

    // 滤镜相关
    private OrangeFilter.OF_Paramf paramBuffer = new OrangeFilter.OF_Paramf();//传出来存数据用

    /**
     * Holds the caller's list object itself, not a copy; releaseResources calls tearDown on each
     * delegate and empties that same list.
     */
    private ArrayList<IOrangeFilterRenderDelegate> renderDelegates = new ArrayList<>();

    /**
     * Only initOrangeFilter reads this, so it must be set before onInit. In crop mode the
     * face-lift filter ids stay 0 and their passes do nothing.
     */
    private boolean cropMode = false;//是否是裁剪模式，裁剪模式下不创建美型滤镜和Avatar

    /**
     * When false, an active sticker replaces the beauty pipeline, and setting a lookup table,
     * beauty5 effect or witness effect clears the sticker state. When true, the sticker and the
     * beauty pipeline both run.
     */
    private boolean stickerNotStandAlone = false;

    // 帧数据，没有人脸时使用
    private OrangeFilter.OF_FrameData frameData = new OrangeFilter.OF_FrameData();

    /**
     * Frame count since the last debug dump. It runs 1..301; at 301 it is reset to 0 and that
     * frame prints, so one dump appears every 301 processed frames.
     */
    private AtomicInteger frameCounter = new AtomicInteger();

    FloatBuffer texCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * No GL or native work happens here; the context and filters are created in onInit.
     */
    public BeautyOrangeFilter() {
        ThunderboltLogger.info(TAG, "GPUImageBeautyOrangeFilter construct");
    }

    @Override
    public void setListener(IPreProcessListener listener) {
        preProcessListener = listener;
    }

    /**
     * Takes effect only at the next onInit, because initOrangeFilter reads cropMode once when it
     * creates the filters.
     */
    public void setCropMode(boolean isCropMode) {
        cropMode = isCropMode;
    }

    public void setStickerNotStandAlone(boolean isStickerNotStandAlone) {
        stickerNotStandAlone = isStickerNotStandAlone;
    }

    /**
     * Maps the component's level onto the media framework's level; values not matched by a case
     * leave Level_0. Only the target is stored, and onDraw rebuilds the filters on the GL thread
     * when it differs from the current level.
     */
    public void setPerformanceLevel(PerformanceLevel performanceLevel) {
        PhonePerformanceLevel target = PhonePerformanceLevel.Level_0;
        switch (performanceLevel) {
            case Level_0: {
                break;
            }
            case Level_1: {
                target = PhonePerformanceLevel.Level_1;
                break;
            }
            case Level_2: {
                target = PhonePerformanceLevel.Level_2;
                break;
            }
        }
        targetPerfLevel = target;
    }

    /**
     * onDraw polls this producer on every processed frame. While it is null every frame counts as
     * faceless, and the AR GIF, sticker and face-lift passes are skipped.
     */
    public void setFaceDetectionProducer(FaceDetectionProducer faceDetectionProducer) {
        this.faceDetectionProducer = faceDetectionProducer;
    }

    /**
     * Must be called on the GL thread with a current context. The OrangeFilter context is created
     * before the size and target are recorded, and the settings cached before the handler existed
     * are replayed at the end.
     */
    @Override
    public void onInit(int textureTarget, int width, int height) {
        ThunderboltLogger.info(TAG, "onInit OF");
        initOrangeFilter();
        ThunderboltLogger.info(TAG, "mOfContextId=" + contextId);

        this.textureTarget = textureTarget;
        this.outputWidth = width;
        this.outputHeight = height;
        // The sampler follows this onInit's target; the static fragmentShaderSource stays 2D.
        String fragmentSource = fragmentShaderSource;
        // External OES input needs the samplerExternalOES variant of the copy shader; any other
        // target keeps the sampler2D shader.
        if (textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            fragmentSource = oesFragmentShader;
        }
        // Fills the direct buffer with the full-screen quad. The position is reset to 0 so
        // drawQuad reads from the first vertex.
        vertexBuffer.put(quadVertices).position(0);
        //创建FBO，用于切换纹理
        fboIdBuffer = IntBuffer.allocate(1);
        GLES20.glGenFramebuffers(1, fboIdBuffer);
        // textureProgram copies the caller's texture (either target) into texture A;
        // displayProgram always samples the 2D texture A when drawing the result out.
        textureProgram = new GLShaderProgram();
        textureProgram.setProgram(vertexShaderSource, fragmentSource);
        displayProgram = new GLShaderProgram();
        displayProgram.setProgram(vertexShaderSource, fragmentShaderSourceForScreenshot);
        // onDraw fills this with the framebuffer bound on entry and rebinds it before the final
        // draw.
        savedFboBuffer = IntBuffer.allocate(1);

        // onInit must run on a thread with a Looper, because the handler binds to it and every
        // setter later posts its work there. Until onDestroy, setters post instead of caching. So
        // the setters replayed below queue their work, and it runs after onInit returns, which is
        // after rebuildFilters.
        glHandler = new Handler(Looper.myLooper());
        glReady = true;
        // 应用GL线程就绪前缓存的设置
        if (pendingLookupTablePath != null) {
            // Called directly instead of through setLookupTable, so the table loads now, before
            // rebuildFilters. Once the handler exists, setLookupTable ignores calls made on the GL
            // thread itself.
            applyLookupTable(pendingLookupTablePath);
            pendingLookupTablePath = null;
        }
        if (pendingBeauty5Path != null) {
            setBeauty5Effect(pendingBeauty5Path);
            pendingBeauty5Path = null;
        }
        if (pendingStickerDirPath != null) {
            setStickerDirPath(pendingStickerDirPath);
            pendingStickerDirPath = null;
        }
        if (pendingArGifPath != null) {
            setArGifDirPath(pendingArGifPath);
            pendingArGifPath = null;
        }
        if (pendingWitnessPath != null) {
            setWitnessEffect(pendingWitnessPath);
            pendingWitnessPath = null;
        }
        if (pendingFaceLiftMap != null) {
            setFaceLiftValue(pendingFaceLiftMap);
            pendingFaceLiftMap = null;
        }
        if (pendingFaceLiftOptMap != null) {
            setFaceLiftValueOpt(pendingFaceLiftOptMap);
            pendingFaceLiftOptMap = null;
        }
        if (pendingMultiEffectPath != null) {
            setMultiEffectPath(pendingMultiEffectPath);
            pendingMultiEffectPath = null;
        }
        if (pendingMultiEffectParams != null) {
            setMultiEffectParams(pendingMultiEffectParams);
        }

        // 数据部分
        if (beautyParam > 0) {
            setBeautyParam(beautyParam);
        }

        if (thinFaceParam > 0) {
            setBasicThinFaceParam(thinFaceParam);
        }

        if (lookUpTableParam > 0) {
            setLookUpTableParam(lookUpTableParam);
        }
        if (witnessParam > 0) {
            setWitnessEffectParam(witnessParam);
        }
        if (beauty5Param > 0) {
            setBeauty5EffectParam(beauty5Param);
        }

        // Runs synchronously, before any task posted above. It recreates the thin-face, beauty and
        // face-lift filters, but not the lookup filter, so the table loaded just above is kept.
        rebuildFilters();
    }

    /**
     * glReady is cleared first, so onDraw returns early from now on, and the handler is dropped,
     * so setters cache for the next onInit again. GL objects are deleted here, so this must run on
     * the GL thread with the context current.
     */
    @Override
    public void onDestroy() {
        ThunderboltLogger.info(TAG, "onDestroy OF Render");
        glReady = false;
        glHandler = null;
        // fboIdBuffer is null only if onInit never ran, so the delete is skipped in that case.
        if (fboIdBuffer != null) {
            GLES20.glDeleteFramebuffers(1, fboIdBuffer);
        }
        // Both textures are created together in onDraw, so a non-null A implies a non-null B.
        // Nulling them makes the next onDraw after a new onInit allocate fresh ones.
        if (frameTextureA != null) {
            frameTextureA.destory();
            frameTextureB.destory();
            frameTextureA = null;
            frameTextureB = null;
        }

        if (textureProgram != null) {
            textureProgram.destory();
        }
        if (displayProgram != null) {
            displayProgram.destory();
        }

        // Native effects, filters and the avatar are freed after the GL objects; the context goes
        // last, inside releaseResources.
        releaseResources();
    }

    /**
     * 在onInit中调用
     *
     * @return 始终为0
     */
    private int initOrangeFilter() {
        // create of context
        contextId = OrangeFilter.createContext();
        OrangeFilter.setConfigBool(contextId, 3, false);
        // The AR GIF renderer is tied to this context id, so a new one is created on each onInit.
        arGifRenderer = new ArGifRenderer(contextId);
        // create lookup table filter
        lookupTableFilterId = OrangeFilter.createFilter(contextId, "LookUpTableFilter");

        thinFaceFilterId = OrangeFilter.createFilter(contextId, "BasicThinFaceFilter");
        beautyFilterId = OrangeFilter.createFilter(contextId, "BeautyFilter5");

        ThunderboltLogger.info(TAG, "createOF,  isCropOF=" + cropMode);

        // Without these filters and the avatar, the face-lift passes find id 0 and do nothing.
        if (!cropMode) {
            faceLiftFilterId = OrangeFilter.createFilter(contextId, "FaceLiftingFilter");
            faceLiftOptFilterId = OrangeFilter.createFilter(contextId, "FaceLiftingOptFilter");
            avatarId = OrangeFilter.createAvatar(contextId, "", 1);
        }

        return 0;
    }

    // 资源部分
    private void releaseResources() {
        if (stickerEffectId != 0) {
            OrangeFilter.destroyEffect(contextId, stickerEffectId);
            stickerEffectId = 0;
        }

        if (stickerLutEffectId != 0) {
            OrangeFilter.destroyEffect(contextId, stickerLutEffectId);
            stickerLutEffectId = 0;
        }

        if (lookupTableFilterId != 0) {
            OrangeFilter.destroyFilter(contextId, lookupTableFilterId);
            lookupTableFilterId = 0;
        }

        if (witnessEffectId != 0) {
            OrangeFilter.destroyEffect(contextId, witnessEffectId);
            witnessEffectId = 0;
        }

        if (multiEffectId != 0) {
            OrangeFilter.destroyEffect(contextId, multiEffectId);
            multiEffectId = 0;
        }

        if (thinFaceFilterId != 0) {
            OrangeFilter.destroyFilter(contextId, thinFaceFilterId);
            thinFaceFilterId = 0;
        }

        if (beautyFilterId != 0) {
            OrangeFilter.destroyFilter(contextId, beautyFilterId);
            beautyFilterId = 0;
        }

        if (beauty5EffectId != 0) {
            OrangeFilter.destroyEffect(contextId, beauty5EffectId);
            beauty5EffectId = 0;
        }

        if (faceLiftFilterId != 0) {
            OrangeFilter.destroyFilter(contextId, faceLiftFilterId);
            faceLiftFilterId = 0;
        }

        if (faceLiftOptFilterId != 0) {
            OrangeFilter.destroyFilter(contextId, faceLiftOptFilterId);
            faceLiftOptFilterId = 0;
        }

        if (avatarId != 0) {
            OrangeFilter.destroyAvatar(contextId, avatarId);
            avatarId = 0;
        }

        if (arGifRenderer != null) {
            arGifRenderer.release();
        }

        // Each delegate is torn down, then removed through the iterator, so the list is emptied
        // while it is walked without a ConcurrentModificationException.
        if (renderDelegates.size() > 0) {
            ThunderboltLogger.info(TAG, "[Beauty  ]onDestroy mDelegateList.size(): " + renderDelegates.size());
            for (Iterator<IOrangeFilterRenderDelegate> it = renderDelegates.iterator(); it.hasNext(); ) {
                it.next().tearDown();
                it.remove();
            }
        }

        if (contextId != -1) {
            OrangeFilter.destroyContext(contextId);
        }
    }

    /**
     * Binds 2-component position and texture attributes, draws the four vertices as a triangle
     * strip, then disables both attributes so later GL users of the context do not inherit them.
     * Positions are reset because the same buffers are reused on every frame.
     */
    private void drawQuad(GLShaderProgram program, FloatBuffer vertexArray, FloatBuffer texArray) {
        vertexArray.position(0);
        program.setVertexAttribPointer("aPosition", 2, GLES20.GL_FLOAT, false, 0, vertexArray);
        texArray.position(0);
        program.setVertexAttribPointer("aTextureCoord", 2, GLES20.GL_FLOAT, false, 0, texArray);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        program.disableVertexAttribPointer("aPosition");
        program.disableVertexAttribPointer("aTextureCoord");
    }

    /**
     * Per-frame entry point on the GL thread. It applies any pending performance change, then
     * either takes the pass-through path or copies the input into A, runs the enabled passes, and
     * draws A into the framebuffer that was bound on entry.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer texArray) {
        // The onInit quad is used for the input copy, together with the caller's texArray. The
        // final draw uses fullRectangle, so any texture-coordinate transform is applied only once,
        // during the copy.
        FloatBuffer vertexArray = vertexBuffer;
        if (!glReady) {
            ThunderboltLogger.warn(TAG, "onDraw not ready");
            return;
        }
        // The textures are allocated lazily on the first frame after onInit, because onDestroy
        // sets them to null.
        if (frameTextureA == null || frameTextureB == null) {
            frameTextureA = new GLTexture(GLES20.GL_TEXTURE_2D);
            frameTextureB = new GLTexture(GLES20.GL_TEXTURE_2D);
        }

        // Both textures are re-created on a size change. Example: onOutputSizeChanged(1080, 1920)
        // after a 720x1280 start makes the next frame allocate two 1080x1920 RGBA textures.
        if (frameTextureA.getWidth() != outputWidth || frameTextureA.getHeight() != outputHeight) {
            frameTextureA.create(outputWidth, outputHeight, GLES20.GL_RGBA);
            frameTextureB.create(outputWidth, outputHeight, GLES20.GL_RGBA);
            ThunderboltLogger.info(TAG, "[Beauty  ][sjc] mOutputWidth: " + outputWidth + " ,mOutputHeight: " + outputHeight);
        }
        // 性能等级变化时在GL线程重建滤镜
        if (currentPerfLevel != targetPerfLevel) {
            currentPerfLevel = targetPerfLevel;
            rebuildFilters();
        }
        int it = frameCounter.incrementAndGet();
        boolean print = false;
        if (it > BREATH_TIME) {
            frameCounter.set(0);
            print = true;
        }

        // 不需要OrangeFilter处理时，外部纹理只直接绘制一遍
        if (!needsOrangeFilterProcessing()) {
            // On this path only OES input is drawn, straight into the currently bound framebuffer.
            // 2D input draws nothing here and the caller keeps its own texture.
            if (textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                textureProgram.useProgram();
                textureProgram.setUniformTexture("uTexture0", 0, textureId, textureTarget);
                drawQuad(textureProgram, vertexArray, texArray);
                GLES20.glBindTexture(textureTarget, 0);
            }
            if (print) {
                ThunderboltLogger.info(TAG, "Current not need OrangeFilter");
            }
            return;
        }

        // The same state is dumped at most once per 301 frames; the StringBuilder is cleared and
        // reused so no new builder is allocated each time.
        if (print) {
            debugLog.delete(0, debugLog.length());
            debugLog.append("\n**********************\n")
                    .append("hasFaceProducer=" + (faceDetectionProducer != null) + "\n")
                    .append("hasFace=" + hasFace + "\n")
                    .append("mIsUseSticker=" + stickerEnabled + " path=" + stickerPath + "\n")
                    .append("mIsUseLookupTable=" + lookupTableEnabled + " path=" + lookupTablePath + "\n")
                    .append("mIsUseWhiteness=" + isAboveZero(witnessParam)+ "\n")
                    .append("mIsUseBeauty5=" + isAboveZero(beauty5Param)+ "\n")
                    .append("mIsUseBasicFaceLift=" + basicFaceLiftEnabled + "\n")
                    .append("mIsUseFaceLift=" + faceLiftEnabled + "\n")
                    .append("mIsUseFaceLiftOpt=" + faceLiftOptEnabled + "\n")
                    .append("mIsUseFaceLiftOpt=" + faceLiftOptEnabled + "\n")
                    .append("isStickerNotStandAlone=" + stickerNotStandAlone);
                ThunderboltLogger.info(TAG, debugLog.toString());
        }
        // 保存原FBO
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, savedFboBuffer);

        // 设置FrameBuffer
        frameTextureA.bindFBO(fboIdBuffer.get(0));
        // clear frame buffer
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // A is cleared to opaque black before the input is drawn into it, so no pixels from the
        // previous frame remain.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        textureProgram.useProgram();
        textureProgram.setUniformTexture("uTexture0", 0, textureId, textureTarget);
        drawQuad(textureProgram, vertexArray, texArray);

        // Face results are read and hasFace is written under this object's monitor. fdata stays
        // null unless at least one face was detected.
        FacePointInfo detectionResult = null;
        OrangeFilter.OF_FrameData fdata = null;
        synchronized (this) {
            if (faceDetectionProducer != null) {
                detectionResult = faceDetectionProducer.getFacePointInfo();
            }
            // With one or more faces the detector's frame data prepares the context; otherwise the
            // empty frameData does, so prepareFrameData runs on every processed frame.
            if (detectionResult != null && detectionResult.faceCount > 0) {
                // 识别到人脸
                hasFace = true;
                fdata = detectionResult.frameData;
                OrangeFilter.prepareFrameData(contextId, outputWidth, outputHeight, fdata);
            } else {
                hasFace = false;
                OrangeFilter.prepareFrameData(contextId, outputWidth, outputHeight, frameData);
            }
        }
        // AR GIF runs whenever the producer returned a result, even a faceless one; hasFace is
        // passed along and fdata may be null.
        if (detectionResult != null) { // 有人脸检测结果才执行
            arGifRenderer.render(frameTextureA, frameTextureB, outputWidth, outputHeight, fdata, hasFace);
        }

        // 贴纸特效使用applyEffect
        int handleStickerEffect = detectionResult != null && stickerEnabled ? 1 : 0;
        // The beauty chain is skipped only when a sticker is handled and stickers are standalone.
        // Example: sticker on, result present, stickerNotStandAlone false gives needBeautyPipeline
        // false, so only the sticker pass runs.
        boolean needBeautyPipeline = stickerNotStandAlone || handleStickerEffect == 0;
        // The sticker also needs a face. With a sticker on, no face and standalone stickers,
        // neither the sticker nor the beauty chain runs, and the frame leaves as the plain copy
        // plus any AR GIF.
        if (handleStickerEffect != 0 && fdata != null) {
            applyStickerEffects(fdata);
        }

        // The combined effect replaces whitening, beauty and lookup only when it is loaded and a
        // face is present; otherwise the usual chain runs.
        if (needBeautyPipeline) {
            if (multiEffectId != 0 && fdata  != null) {
                applyMultiEffectFrame();
            } else {
                applyBeautyPipeline();
            }
            // 按如下优先级，使用不同的瘦脸：
            // 高级版（FaceLiftingOptFilter） > FaceLiftingFilter > 传统美型（BasicThinFaceFilter）
            if (detectionResult != null && fdata != null) {
                if (faceLiftOptEnabled) {
                    applyFaceLiftOptFrame(fdata);
                } else if (faceLiftEnabled) {
                    applyFaceLiftFrame(fdata);
                } else if (basicFaceLiftEnabled) {
                    applyThinFaceFrame(fdata);
                }
            }
        }

        // Called on every processed frame, including frames where nothing besides the copy ran.
        reportPreProcessStatus();

        // 恢复原FBO
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, savedFboBuffer.get(0));

        // Texture A holds the newest result after all the swaps and is drawn into the restored
        // framebuffer with the full-rectangle coordinates.
        displayProgram.useProgram();
        displayProgram.setUniformTexture("uTexture0", 0, frameTextureA.getTextureId(), frameTextureA.getTarget());
        drawQuad(displayProgram, fullRectangle.getVertexArray(), fullRectangle.getTexCoordArray());
        GLES20.glBindTexture(textureTarget, 0);
    }

    /**
     * Only records the size; the textures are re-created on the next onDraw, on the GL thread.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        ThunderboltLogger.info(TAG, "[Beauty  ]onOutputSizeChanged OF width: " + width + " ,height: " + height);
        this.outputWidth = width;
        this.outputHeight = height;
    }

    // 瘦脸，美白，美型
    private void rebuildFilters() {
        applyPerformanceLevel(currentPerfLevel);
        if (thinFaceFilterId != 0) {
            OrangeFilter.destroyFilter(contextId, thinFaceFilterId);
            thinFaceFilterId = OrangeFilter.createFilter(contextId, "BasicThinFaceFilter");
        }
        if (beautyFilterId != 0) {
            OrangeFilter.destroyFilter(contextId, beautyFilterId);
            beautyFilterId = OrangeFilter.createFilter(contextId, "BeautyFilter5");
        }
        if (faceLiftFilterId != 0) {
            OrangeFilter.destroyFilter(contextId, faceLiftFilterId);
            faceLiftFilterId = OrangeFilter.createFilter(contextId, "FaceLiftingFilter");
        }
        // 性能优化版本
        if (faceLiftOptFilterId != 0) {
            OrangeFilter.destroyFilter(contextId, faceLiftOptFilterId);
            faceLiftOptFilterId = OrangeFilter.createFilter(contextId, "FaceLiftingOptFilter");
        }
    }

    /**
     * With no face, the sticker runs first and then its LUT, both without frame data. With a face,
     * the LUT runs first, then the avatar when required, then the sticker with frame data. Every
     * applied effect is followed by a swap.
     */
    private void applyStickerEffects(OrangeFilter.OF_FrameData data) {
        if(!hasFace){// 没有人脸，只应用贴纸和lut滤镜
            OrangeFilterWrapper.checkTextureId(frameTextureA, frameTextureB);
            OrangeFilter.applyEffect(contextId, stickerEffectId,
                    frameTextureA.getTextureId(), GLES20.GL_TEXTURE_2D,
                    frameTextureB.getTextureId(), GLES20.GL_TEXTURE_2D,
                    0, 0,
                    outputWidth, outputHeight, null);
            OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
            if (stickerLutEffectId != 0) {
                OrangeFilterWrapper.checkTextureId(frameTextureA, frameTextureB);
                OrangeFilter.applyEffect(contextId, stickerLutEffectId,
                        frameTextureA.getTextureId(), GLES20.GL_TEXTURE_2D,
                        frameTextureB.getTextureId(), GLES20.GL_TEXTURE_2D,
                        0, 0,
                        outputWidth, outputHeight, null);
                OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
            }
            return;
        }

        if (stickerLutEffectId != 0) {
            OrangeFilterWrapper.checkTextureId(frameTextureA, frameTextureB);
            OrangeFilter.applyEffect(contextId, stickerLutEffectId,
                    frameTextureA.getTextureId(), GLES20.GL_TEXTURE_2D,
                    frameTextureB.getTextureId(), GLES20.GL_TEXTURE_2D,
                    0, 0,
                    outputWidth, outputHeight, data);
            OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
        }

        // The avatar is applied before the sticker effect, and only when the mask returned by
        // getRequiredFrameData has bit 0x100 set for the sticker effect.
        OrangeFilterWrapper.checkTextureId(frameTextureA, frameTextureB);
        int[] effectIdArray = {stickerEffectId};
        if ((OrangeFilter.getRequiredFrameData(contextId, effectIdArray) & 0x100) != 0)
            OrangeFilter.applyAvatar(contextId, avatarId, data);
        OrangeFilter.applyEffect(contextId, stickerEffectId,
                frameTextureA.getTextureId(), GLES20.GL_TEXTURE_2D,
                frameTextureB.getTextureId(), GLES20.GL_TEXTURE_2D,
                0, 0,
                outputWidth, outputHeight, data);
        OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
    }

    /**
     * Returns without a face. The pass is also skipped, with no swap, when the filter id is 0, so
     * A still holds the previous result.
     */
    private void applyThinFaceFrame(OrangeFilter.OF_FrameData data) {
        if (!hasFace)
            return;
        OrangeFilterWrapper.checkTextureId(frameTextureA, frameTextureB);
        if (thinFaceFilterId != 0) {
            OrangeFilter.applyFilter(contextId, thinFaceFilterId,
                    frameTextureA.getTextureId(), GLES20.GL_TEXTURE_2D,
                    frameTextureB.getTextureId(), GLES20.GL_TEXTURE_2D, 0,
                    0, outputWidth, outputHeight, data);
            OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
        }
    }

    /**
     * Same contract as applyThinFaceFrame, but for FaceLiftingFilter. Its id is 0 in crop mode.
     */
    private void applyFaceLiftFrame(OrangeFilter.OF_FrameData data) {
        if (!hasFace)
            return;
        OrangeFilterWrapper.checkTextureId(frameTextureA, frameTextureB);
        if (faceLiftFilterId != 0) {
            OrangeFilter.applyFilter(contextId, faceLiftFilterId,
                    frameTextureA.getTextureId(), GLES20.GL_TEXTURE_2D,
                    frameTextureB.getTextureId(), GLES20.GL_TEXTURE_2D, 0,
                    0, outputWidth, outputHeight, data);
            OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
        }
    }

    /**
     * Same contract as applyThinFaceFrame, but for FaceLiftingOptFilter, which onDraw prefers over
     * the other two reshaping filters.
     */
    private void applyFaceLiftOptFrame(OrangeFilter.OF_FrameData data) {
        if (!hasFace)
            return;
        OrangeFilterWrapper.checkTextureId(frameTextureA, frameTextureB);
        if (faceLiftOptFilterId != 0) {
            OrangeFilter.applyFilter(contextId, faceLiftOptFilterId,
                    frameTextureA.getTextureId(), GLES20.GL_TEXTURE_2D,
                    frameTextureB.getTextureId(), GLES20.GL_TEXTURE_2D, 0,
                    0, outputWidth, outputHeight, data);
            OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
        }
    }

    /**
     * Counts faceless frames while a sticker is on. It is reset only when the sticker is off or no
     * listener is set.
     */
    private int faceLostFrames;
    /**
     * Sticker on with a face reports 1. Sticker on without a face reports 2 only once the counter
     * exceeds 10, so the 11th faceless frame is the first to report 2, and every faceless frame
     * after it reports 2 again. Sticker off reports 0.
     */
    private void reportPreProcessStatus() {
        if (preProcessListener != null) {
            if (stickerEnabled && hasFace) {
                preProcessListener.onPreProcessStatus(1);
            } else if (stickerEnabled && !hasFace) {
                // 连续多帧没有人脸才上报
                faceLostFrames++;
                if (faceLostFrames > 10) {
                    preProcessListener.onPreProcessStatus(2);
                }
            } else {
                preProcessListener.onPreProcessStatus(0);
                faceLostFrames = 0;
            }
        } else {
            faceLostFrames = 0;
        }
    }

    /**
     * Calls arriving on the GL thread itself are dropped, so only other threads can change the
     * table. With no live handler the path is cached and applied directly by the next onInit.
     */
    @Override
    public void setLookupTable(String effectPath) {
        if (glHandler != null && glHandler.getLooper() == Looper.myLooper()) {
            ThunderboltLogger.error(TAG, "Ignore setLookupTable from native call");
            return;
        }

        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            glHandler.post(() -> applyLookupTableOnGl(effectPath));
        } else {
            pendingLookupTablePath = effectPath;
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore setLookupTable");
        }
    }

    private void applyLookupTableOnGl(String effectPath) {
        applyLookupTable(effectPath);
    }

    /**
     * A null or empty path disables the lookup flag. A path to a missing file changes nothing. An
     * existing file enables the flag and loads the table unless it equals the last loaded path.
     * Example: the same path sent twice loads once.
     */
    private void applyLookupTable(String effectPath) {
        ThunderboltLogger.info(TAG, "setLookupTable effectPath: " + effectPath);
        if (effectPath != null && !effectPath.isEmpty()) {
            File setPathFile = new File(effectPath);
            if (setPathFile.exists()) {
                // Only the sticker fields are cleared; the sticker effect handles stay allocated.
                if (!stickerNotStandAlone) {
                    resetStickerState();
                }
                lookupTableEnabled = true;
                if (effectPath.equals(lookupTablePath)) {
                    ThunderboltLogger.info(TAG, "the effectPath is the same...");
                } else {
                    ThunderboltLogger.info(TAG, "Perform the lookUpTable: " + effectPath);
                    OrangeFilter.setLookupTable(contextId, lookupTableFilterId, effectPath);
                    lookupTablePath = effectPath;
                }
            }
        } else {
            lookupTableEnabled = false;
        }
    }

    @Override
    public void setMultiEffectPath(String effectPath) {
        ThunderboltLogger.info(TAG, "setMultiEffectPath: " + effectPath);
        // With no live handler the path is cached and replayed through this setter by onInit.
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            glHandler.post(()->applyMultiEffectPath(effectPath));
        } else {
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore setMultiEffectPath");
            pendingMultiEffectPath = effectPath;
        }
    }

    /**
     * effectPath must contain '/'. The resource root is everything before the last slash, for
     * example "/data/fx/glow/main.json" gives "/data/fx/glow". The first path creates the effect
     * and later paths update it in place, so the id stays stable. An empty path destroys the
     * effect.
     */
    private void applyMultiEffectPath(String effectPath) {
        if (!TextUtils.isEmpty(effectPath)) {
            String resourcePath = effectPath.substring(0, effectPath.lastIndexOf("/"));
            if (multiEffectId == 0) {
                multiEffectId = OrangeFilter.createEffectFromFile(contextId, effectPath, resourcePath);
            } else {
                OrangeFilter.updateEffectFromFile(contextId, multiEffectId, effectPath, resourcePath);
            }
        } else {// 关闭组合特效
            if (multiEffectId != 0) {
                OrangeFilter.destroyEffect(contextId, multiEffectId);
                multiEffectId = 0;
            }
        }
    }

    /**
     * The sticker state is cleared on the calling thread before the effect is posted, and only
     * when the handler is usable; a cached path clears nothing until onInit replays it.
     */
    @Override
    public void setBeauty5Effect(String effectPath) {
        if(glHandler != null && glHandler.getLooper().getThread().isAlive()){
            ThunderboltLogger.info(TAG, "setBeauty5Effect: "+ effectPath);
            if (!stickerNotStandAlone){
                resetStickerState();
            }
            glHandler.post(()->{
                applyBeauty5Effect(effectPath);
            });
        }else {
            pendingBeauty5Path = effectPath;
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore setBeauty5Effect");
        }

    }

    /**
     * Create-or-update and empty-means-destroy, with the same resource-root rule as
     * applyMultiEffectPath.
     */
    private void applyBeauty5Effect(String effectPath) {
        if (!TextUtils.isEmpty(effectPath)) {
            String resourcePath = effectPath.substring(0, effectPath.lastIndexOf("/"));
            if (beauty5EffectId == 0) {
                beauty5EffectId = OrangeFilter.createEffectFromFile(contextId, effectPath, resourcePath);
            } else {
                OrangeFilter.updateEffectFromFile(contextId, beauty5EffectId, effectPath, resourcePath);
            }
        } else {// 美颜特效关闭
            if (beauty5EffectId != 0) {
                OrangeFilter.destroyEffect(contextId, beauty5EffectId);
                beauty5EffectId = 0;
            }
        }
    }

    /**
     * The field is always stored, because needsOrangeFilterProcessing and the onInit replay read
     * it even when the handler is missing.
     */
    @Override
    public void setBeauty5EffectParam(float beauty5Param) {
        ThunderboltLogger.info(TAG, "settBeauty5EffectParam: " + beauty5Param);
        this.beauty5Param = beauty5Param;
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            glHandler.post(() -> applyBeauty5Param(beauty5Param));
        } else {
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore settBeauty5EffectParam");
        }
    }

    /**
     * Only the effect's first filter is tuned; nothing happens when no effect is loaded or the
     * info lookup fails. Example: a parameter range of 0..100 with strength 0.3 writes 30.
     */
    private void applyBeauty5Param(float beauty5Param) {
        if (beauty5EffectId != 0) {
            OrangeFilter.OF_EffectInfo effectInfo = new OrangeFilter.OF_EffectInfo();
            if (OrangeFilter.getEffectInfo(contextId, beauty5EffectId, effectInfo) != 0
                    || effectInfo.filterList.length <= 0) {
                ThunderboltLogger.error(TAG, "Invalid Beauty5Effect info");
            } else {
                int id = effectInfo.filterList[0];
                // 把0~1的强度映射到滤镜参数范围
                OrangeFilter.getFilterParamfData(contextId, id, 0, paramBuffer);
                OrangeFilter.setFilterParamf(contextId, id, 0,
                        paramBuffer.minVal + (paramBuffer.maxVal - paramBuffer.minVal) * beauty5Param);
            }
        } else {
            ThunderboltLogger.error(TAG, "mBeauty5EffectId invalid");
        }
    }

    /**
     * Only state fields are cleared; the effect handles remain allocated until applySticker
     * receives a null path or releaseResources runs.
     */
    private void resetStickerState() {
        stickerEnabled = false;
        stickerPath = null;
        stickerLutPath = null;
    }

    /**
     * Stored only while no handler is available, and replayed by onInit when above 0.
     */
    private float beautyParam = 0;

    @Override
    public void setBeautyParam(float beautyParam) {
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            glHandler.post(() -> applyBeautyParamOnGl(beautyParam));
        } else {
            this.beautyParam = beautyParam;
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore setBeautyParam");
        }
    }

    private void applyBeautyParamOnGl(float beautyParam) {
        applyBeautyParam(beautyParam);
    }

    /**
     * One value drives three things: the raw beauty level, the witness strength and the lookup
     * strength. The last two go through the public setters, which post again, so they run as later
     * tasks.
     */
    private void applyBeautyParam(float beautyParam) {
        ThunderboltLogger.info(TAG, "[Beauty  ]setBeautyParam: " + beautyParam);
        applyBeautyLevel(beautyParam);
        setWitnessEffectParam(beautyParam);
        setLookUpTableParam(beautyParam);
    }

    /**
     * Cached only while no handler is available; onInit replays it when above 0.
     */
    private float lookUpTableParam = 0;

    @Override
    public void setLookUpTableParam(float lookUpTableParam) {
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            glHandler.post(() -> applyLookUpTableParam(lookUpTableParam));
        } else {
            this.lookUpTableParam = lookUpTableParam;
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore setLookUpTableParam");
        }
    }

    /**
     * Values up to 1e-5 turn the lookup flag off, but the mapped value is still written. Example:
     * min 0, max 1, strength 0.25 writes 0.25; strength 0 writes the minimum.
     */
    private void applyLookUpTableParam(float lookUpTableParam) {
        ThunderboltLogger.info(TAG, "setLookUpTableParam: " + lookUpTableParam);
        if (lookUpTableParam > 1e-05f) {
            lookupTableEnabled = true;
        } else {
            lookupTableEnabled = false;
        }
        OrangeFilter.getFilterParamfData(contextId, lookupTableFilterId, 0, paramBuffer);
        float step = paramBuffer.maxVal - paramBuffer.minVal;
        float realValue = paramBuffer.minVal + step * lookUpTableParam;
        OrangeFilter.setFilterParamf(contextId, lookupTableFilterId, 0, realValue);
    }

    @Override
    public void setWitnessEffect(String effectPath) {
        // Like setBeauty5Effect, the sticker state is cleared on the calling thread, and only when
        // the handler is usable.
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            ThunderboltLogger.info(TAG, "setWitnessEffect: " + effectPath);
            if (!stickerNotStandAlone) {
                resetStickerState();
            }
            glHandler.post(() -> applyWitnessEffect(effectPath));
        } else {
            pendingWitnessPath = effectPath;
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore setWitnessEffect");
        }
    }

    /**
     * Create-or-update and empty-means-destroy, with the resource root taken from before the last
     * '/'.
     */
    private void applyWitnessEffect(String effectPath) {
        if (!TextUtils.isEmpty(effectPath)) {
            String resourcePath = effectPath.substring(0, effectPath.lastIndexOf("/"));
            if (witnessEffectId == 0) {
                witnessEffectId = OrangeFilter.createEffectFromFile(contextId, effectPath, resourcePath);
            } else {
                OrangeFilter.updateEffectFromFile(contextId, witnessEffectId, effectPath, resourcePath);
            }
        } else {// 美白关闭
            if (witnessEffectId != 0) {
                OrangeFilter.destroyEffect(contextId, witnessEffectId);
                witnessEffectId = 0;
            }
        }
    }

    /**
     * The field is always stored first, so needsOrangeFilterProcessing sees the new strength even
     * before the GL task runs.
     */
    @Override
    public void setWitnessEffectParam(float witnessParam) {
        this.witnessParam = witnessParam;
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            ThunderboltLogger.info(TAG, "setWitnessEffectParam: " + witnessParam);
            glHandler.post(() -> applyWitnessParam(witnessParam));
        } else {
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore setWitnessEffectParam");
        }
    }

    /**
     * Maps the 0..1 strength onto the first filter of the witness effect; does nothing but log
     * when the effect is not loaded or its info is invalid.
     */
    private void applyWitnessParam(float witnessParam) {
        if (witnessEffectId != 0) {
            OrangeFilter.OF_EffectInfo effectInfo = new OrangeFilter.OF_EffectInfo();
            if (OrangeFilter.getEffectInfo(contextId, witnessEffectId, effectInfo) != 0
                    || effectInfo.filterList.length <= 0) {
                ThunderboltLogger.error(TAG, "Invalid WitnessEffect info");
            } else {
                int id = effectInfo.filterList[0];
                // 把0~1的强度映射到滤镜参数范围
                OrangeFilter.getFilterParamfData(contextId, id, 0, paramBuffer);

                OrangeFilter.setFilterParamf(contextId, id, 0,
                        paramBuffer.minVal + (paramBuffer.maxVal - paramBuffer.minVal) * witnessParam);
            }
        } else {
            ThunderboltLogger.error(TAG, "mWitnessEffectId invalid");
        }
    }

    /**
     * The field is cached only while no handler exists; onInit replays it when above 0.
     */
    @Override
    public void setBasicThinFaceParam(float thinFaceParam) {
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            glHandler.post(() -> applyThinFaceParamOnGl(thinFaceParam));
        } else {
            this.thinFaceParam = thinFaceParam;
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore setThinFaceParam");
        }
    }

    private void applyThinFaceParamOnGl(float thinFaceParam) {
        applyThinFaceParam(thinFaceParam);
    }

    /**
     * Above 1e-5 the BasicThinFaceFilter pass is enabled. The value is mapped onto the filter's
     * parameter-0 range either way, so a strength of 0 writes the minimum.
     */
    private void applyThinFaceParam(float thinFaceParam) {
        ThunderboltLogger.info(TAG, "[Beauty  ]setThinFaceParam: " + thinFaceParam);
        if (thinFaceParam > 1e-05f) {
            basicFaceLiftEnabled = true;
        } else {
            basicFaceLiftEnabled = false;
        }
        OrangeFilter.getFilterParamfData(contextId, thinFaceFilterId, 0, paramBuffer);
        OrangeFilter.setFilterParamf(contextId, thinFaceFilterId, 0,
                paramBuffer.minVal + (paramBuffer.maxVal - paramBuffer.minVal) * thinFaceParam);
    }

    /**
     * True when any pass could change the frame: face reshaping, sticker, AR GIF, a face-needing
     * delegate, whitening or beauty5 strength above 1e-5, a combined effect, pending combined
     * params, or the lookup flag.
     */
    private boolean needsOrangeFilterProcessing() {
        boolean arGifEnabled = arGifRenderer.isEnabled();
        return basicFaceLiftEnabled || stickerEnabled ||
               arGifEnabled || needFaceDelegate ||
               faceLiftEnabled || faceLiftOptEnabled ||
               isAboveZero(witnessParam) || isAboveZero(beauty5Param) ||
                multiEffectId != 0 || pendingMultiEffectParams != null ||
               lookupTableEnabled;
    }

    /**
     * The flag becomes true as soon as one delegate needs a face, because the loop breaks there.
     * It stays false when none does, and it is reset to false for an empty list.
     */
    @Override
    public void setOrangeFilterRenderDelegateList(ArrayList<IOrangeFilterRenderDelegate> renderDelegateList) {
        ThunderboltLogger.info(TAG, "[Beauty  ]delegateList: " + renderDelegateList.size());
        renderDelegates = renderDelegateList;
        for (IOrangeFilterRenderDelegate delegate : renderDelegates) {
            if (delegate.needFace()) {
                needFaceDelegate = true;
                break;
            } else {
                needFaceDelegate = false;
            }
        }
        if (renderDelegates.isEmpty()) {
            needFaceDelegate = false;
        }
    }

    /**
     * The map is always kept as pending, and is also posted when the handler is usable, so the
     * latest map survives an onDestroy/onInit cycle.
     */
    @Override
    public void setFaceLiftValue(Map<Integer, Float> faceLiftValue) {
        pendingFaceLiftMap = faceLiftValue;
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            glHandler.post(() -> applyFaceLiftValuesOnGl(faceLiftValue));
        } else {
            ThunderboltLogger.error(TAG, "GL thread handler is null, ignore setFaceLiftValue");
        }
    }

    private void applyFaceLiftValuesOnGl(Map<Integer, Float> faceLiftValue) {
        applyFaceLiftValues(faceLiftValue);
    }

    /**
     * A non-empty map turns the filter on and writes each recognised key (3..10) to its
     * FaceLiftingFilter parameter index; other keys are ignored. Values are written raw. Example:
     * {3: 0.5, 4: 0.2} sets parameter 8 to 0.5 and parameter 0 to 0.2.
     */
    private void applyFaceLiftValues(Map<Integer, Float> faceLiftValue) {
        if (faceLiftValue != null && !faceLiftValue.isEmpty()) {
            faceLiftEnabled = true;
            Iterator<Integer> it = faceLiftValue.keySet().iterator();

            // The outer loop runs once: the inner loop walks every key and the break then leaves.
            while (true) {
                while (it.hasNext()) {
                    Integer i = it.next();
                    switch (i) {
                        // 大眼
                        case 3: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 8, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.BIG_EYES: " + param);
                            break;
                        }
                        // 瘦脸
                        case 4: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 0, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.THIN_FACE: " + param);
                            break;
                        }
                        // 小脸
                        case 5: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 5, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.SMALL_FACE: " + param);
                            break;
                        }
                        // 额头
                        case 6: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 24, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.FOREHEAD: " + param);
                            break;
                        }
                        // 颧骨
                        case 7: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 18, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.CHEEKBONES: " + param);
                            break;
                        }
                        // 鼻子
                        case 8: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 12, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.NOSE: " + param);
                            break;
                        }
                        // 嘴巴
                        case 9: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 15, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.MOUTH: " + param);
                            break;
                        }
                        // 下巴
                        case 10: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 21, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.CHIN: " + param);
                            break;
                        }
                    }
                }
                break;
            }
        } else {
            ThunderboltLogger.info(TAG, "[sjc]..not use FaceLift....");
            // Zeroing is skipped when the filter was never enabled, so an empty map at startup
            // makes no native calls.
            if (faceLiftEnabled) {
                OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 8, 0f); // 大眼
                OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 0, 0f); // 瘦脸
                OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 5, 0f); // 小脸
                OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 24, 0f); // 额头
                OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 18, 0f); // 颧骨
                OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 12, 0f); // 鼻子
                OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 15, 0f); // 嘴巴
                OrangeFilter.setFilterParamf(contextId, faceLiftFilterId, 21, 0f); // 下巴
            }
            faceLiftEnabled = false;
        }
    }

    /**
     * Same caching and posting rule as setFaceLiftValue, but for FaceLiftingOptFilter.
     */
    @Override
    public void setFaceLiftValueOpt(@NotNull Map<Integer, Float> faceLiftValue) {
        pendingFaceLiftOptMap = faceLiftValue;
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            glHandler.post(() -> applyFaceLiftOptValuesOnGl(faceLiftValue));
        } else {
            ThunderboltLogger.error(TAG, "GL thread handler is null, ignore setFaceLiftValueOpt");
        }
    }

    private void applyFaceLiftOptValuesOnGl(Map<Integer, Float> faceLiftValue) {
        applyFaceLiftOptValues(faceLiftValue);
    }

    // FaceLiftingOptFilter的参数下标与key相同
    private void applyFaceLiftOptValues(Map<Integer, Float> faceLiftValue) {
        // Recognised keys are 1, 6, 9, 12, 18, 23, 26, 32 and 37, and each is written raw to the
        // parameter with the same index. Any other key is ignored.
        if (faceLiftValue != null && !faceLiftValue.isEmpty()) {
            faceLiftOptEnabled = true;
            Iterator<Integer> it = faceLiftValue.keySet().iterator();

            while (true) {
                while (it.hasNext()) {
                    int i = it.next();
                    switch (i) {
                        // 瘦脸
                        case 1: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 1, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.THIN_FACE: " + param);
                            break;
                        }
                        // 小脸
                        case 6: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 6, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.SMALL_FACE: " + param);
                            break;
                        }
                        // 颧骨
                        case 9: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 9, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.CHEEKBONES: " + param);
                            break;
                        }
                        // 额头
                        case 12: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 12, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.FOREHEAD: " + param);
                            break;
                        }
                        // 大眼
                        case 18: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 18, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.BIG_EYES: " + param);
                            break;
                        }
                        // 鼻子
                        case 23: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 23, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.NOSE: " + param);
                            break;
                        }
                        // 鼻子
                        case 26: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 26, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.NOSE: " + param);
                            break;
                        }
                        // 嘴巴
                        case 32: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 32, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.MOUTH: " + param);
                            break;
                        }
                        // 下巴
                        case 37: {
                            float param = faceLiftValue.get(i);
                            OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 37, param);
                            ThunderboltLogger.info(TAG, "[sjc]..FaceLift.CHIN: " + param);
                            break;
                        }
                    }
                }
                break;
            }
        } else {
            ThunderboltLogger.info(TAG, "[sjc]..not use FaceLiftOpt....");
            // Turning the filter off zeroes all nine recognised parameters, but only if it was on
            // before.
            if (faceLiftOptEnabled) {
                OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 18, 0f);
                OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 1, 0f);
                OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 6, 0f);
                OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 12, 0f);
                OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 9, 0f);
                OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 26, 0f);
                OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 32, 0f);
                OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 23, 0f);
                OrangeFilter.setFilterParamf(contextId, faceLiftOptFilterId, 37, 0f);
            }
            faceLiftOptEnabled = false;
        }
    }

    /**
     * Parameter 0 is written with the raw value, not mapped through min/max. The beauty5 effect's
     * first filter is used when the effect exists, otherwise the BeautyFilter5 id.
     */
    private void applyBeautyLevel(float beautyParam) {
        if (beauty5EffectId != 0) {
            OrangeFilter.OF_EffectInfo effectInfo = new OrangeFilter.OF_EffectInfo();
            // When the info lookup fails or the effect has no filters, nothing is written.
            if (OrangeFilter.getEffectInfo(contextId, beauty5EffectId, effectInfo) == 0
                    && effectInfo.filterList.length > 0) {
                OrangeFilter.setFilterParamf(contextId, effectInfo.filterList[0], 0, beautyParam);
            }
        } else {
            OrangeFilter.setFilterParamf(contextId, beautyFilterId, 0, beautyParam);
        }
    }

    /**
     * A loaded beauty5 effect runs through applyFrame with explicit texture descriptors from A to
     * B. Without one, the BeautyFilter5 filter runs from A to B. Both branches swap afterwards.
     */
    private void applyBeautyStage() {
        if (beauty5EffectId != 0) {
            OrangeFilterWrapper.checkTextureId(frameTextureA, frameTextureB);
            OrangeFilter.OF_Texture[] inputTextures = {new OrangeFilter.OF_Texture()};
            inputTextures[0].textureID = frameTextureA.getTextureId();
            inputTextures[0].format = GLES20.GL_RGBA;
            inputTextures[0].width = outputWidth;
            inputTextures[0].height = outputHeight;
            inputTextures[0].target = GLES20.GL_TEXTURE_2D;

            OrangeFilter.OF_Texture[] outputTextures = {new OrangeFilter.OF_Texture()};
            outputTextures[0].textureID = frameTextureB.getTextureId();
            outputTextures[0].format = GLES20.GL_RGBA;
            outputTextures[0].width = outputWidth;
            outputTextures[0].height = outputHeight;
            outputTextures[0].target = GLES20.GL_TEXTURE_2D;

            OrangeFilter.applyFrame(contextId, beauty5EffectId, inputTextures, outputTextures);
            OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
        } else {
            OrangeFilterWrapper.checkTextureId(frameTextureA, frameTextureB);
            OrangeFilter.applyFilter(
                    contextId, beautyFilterId,
                    frameTextureA.getTextureId(), GLES20.GL_TEXTURE_2D,
                    frameTextureB.getTextureId(), GLES20.GL_TEXTURE_2D,
                    0, 0,
                    outputWidth, outputHeight,
                    null);
            OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
        }
    }

    /**
     * Skipped, with no swap, when no witness effect is loaded, so the next stage reads the
     * unchanged A.
     */
    private void applyWitnessFrame() {
        if (witnessEffectId != 0) {
            OrangeFilterWrapper.checkTextureId(frameTextureA, frameTextureB);
            OrangeFilter.OF_Texture[] inputTextures = {new OrangeFilter.OF_Texture()};
            inputTextures[0].textureID = frameTextureA.getTextureId();
            inputTextures[0].format = GLES20.GL_RGBA;
            inputTextures[0].width = outputWidth;
            inputTextures[0].height = outputHeight;
            inputTextures[0].target = GLES20.GL_TEXTURE_2D;

            OrangeFilter.OF_Texture[] outputTextures = {new OrangeFilter.OF_Texture()};
            outputTextures[0].textureID = frameTextureB.getTextureId();
            outputTextures[0].format = GLES20.GL_RGBA;
            outputTextures[0].width = outputWidth;
            outputTextures[0].height = outputHeight;
            outputTextures[0].target = GLES20.GL_TEXTURE_2D;

            OrangeFilter.applyFrame(contextId, witnessEffectId, inputTextures, outputTextures);
            OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
        }
    }

    /**
     * Runs on every call, whatever the lookup flag says. With no table loaded, the filter still
     * processes the frame with whatever parameter it holds.
     */
    private void applyLookupTableFilter() {
            OrangeFilterWrapper.checkTextureId(frameTextureA, frameTextureB);
            OrangeFilter.applyFilter(
                    contextId, lookupTableFilterId,
                    frameTextureA.getTextureId(), GLES20.GL_TEXTURE_2D,
                    frameTextureB.getTextureId(), GLES20.GL_TEXTURE_2D,
                    0, 0,
                    outputWidth, outputHeight,
                    null);
            OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
    }

    /**
     * Order is whitening, then beauty, then lookup. Level_2 skips the first two, so on the lowest
     * tier only the lookup filter changes the image.
     */
    private void applyBeautyPipeline() {
        if (targetPerfLevel != PhonePerformanceLevel.Level_2) {
            applyWitnessFrame();
            applyBeautyStage();
        }
        applyLookupTableFilter();
    }

    /**
     * Runs the combined effect without frame data and swaps only when the effect exists.
     */
    private void applyMultiEffectFrame() {
        if(multiEffectId != 0) {
            OrangeFilter.applyEffect(contextId, multiEffectId,
                    frameTextureA.getTextureId(), GLES20.GL_TEXTURE_2D,
                    frameTextureB.getTextureId(), GLES20.GL_TEXTURE_2D,
                    0, 0,
                    outputWidth, outputHeight, null);
            OrangeFilterWrapper.swap(frameTextureA, frameTextureB);
        }
    }

    /**
     * Cached directory path for setStickerDirPath, replayed by onInit.
     */
    private String pendingStickerDirPath = null;
    private String pendingBeauty5Path = null;
    private String pendingMultiEffectPath = null;
    /**
     * setArGifDirPath and setArGifDirPathAlt both fill this field, and onInit replays it through
     * setArGifDirPath, so a cached Alt path is applied in primary mode.
     */
    private String pendingArGifPath = null;
    @Override
    public void setStickerDirPath(String dirPath) {
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            glHandler.post(() -> applyStickerDirPath(dirPath));
        } else {
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore setStickerDirPath");
            pendingStickerDirPath = dirPath;
        }
    }

    private void applyStickerDirPath(String dirPath) {
        loadStickerConfig(dirPath);
    }

    /**
     * Reads the "sticker" and "sticker_lut" entries of effectconfig.conf inside dirPath; a null
     * dirPath clears both. It returns false, without applying anything, when a path is present and
     * contextId is 0.
     */
    private boolean loadStickerConfig(String dirPath) {
        ThunderboltLogger.info(TAG, "[sjc] setStickerDirPath: " + dirPath);
        if (dirPath != null) {
            HashMap<String, String> ofMap = FileUtil.checkEffectConfig(dirPath,
                    new StringBuilder(dirPath).append("/").append("effectconfig.conf").toString());
            stickerPath = ofMap.get("sticker");
            stickerLutPath = ofMap.get("sticker_lut");
        } else {
            stickerPath = null;
            stickerLutPath = null;
        }

        //If the sticker is on, we must initialize the OrangeFilter
        if (stickerPath != null && contextId == 0) {
            ThunderboltLogger.info(TAG, "[sjc] setStickerDirPath: mOfContextId == 0 不能使用");
            return false;
        }

        if (stickerLutPath != null && contextId == 0) {
            ThunderboltLogger.info(TAG, "[sjc] setStickerDirPath: mOfContextId == 0 不能使用");
            return false;
        }
        applySticker(stickerPath, stickerLutPath);
        return true;
    }

    /**
     * A non-null path enables stickers and creates or updates the sticker effect, plus the LUT
     * effect when one is named, both with the sticker's directory as resource root. A null path
     * clears the sticker state and destroys both handles. Either way the listener gets status 6.
     */
    private void applySticker(String effectPath, String stickerLutEffect) {
        ThunderboltLogger.info(TAG, "[Beauty  ] stickerEffect: " + effectPath + " ,stickerLutEffect:" + stickerLutEffect);
        if (effectPath != null) {
            ThunderboltLogger.info(TAG, "[Beauty  ]useSticker is true!");
            stickerEnabled = true;
            String resourcePath = effectPath.substring(0, effectPath.lastIndexOf("/"));
            if (stickerEffectId == 0) {
                stickerEffectId = OrangeFilter.createEffectFromFile(contextId, effectPath, resourcePath);
            } else {
                OrangeFilter.updateEffectFromFile(contextId, stickerEffectId, effectPath, resourcePath);
            }

            if (stickerLutEffect != null) {
                if (stickerLutEffectId == 0) {
                    stickerLutEffectId = OrangeFilter.createEffectFromFile(contextId, stickerLutEffect, resourcePath);
                } else {
                    OrangeFilter.updateEffectFromFile(contextId, stickerLutEffectId, stickerLutEffect, resourcePath);
                }
            }
            if (stickerEffectId != 0) {
                // The shared effectInfo is filled here, and its version decides whether mirror
                // mode 1 is set.
                if (OrangeFilter.getEffectInfo(contextId, stickerEffectId, effectInfo) == 0
                        && effectInfo.version < 4) {//老版本的特效需要设置镜像
                    OrangeFilter.setEffectMirrorMode(contextId, stickerEffectId, 1);
                }
            } else {
                ThunderboltLogger.info(TAG, "mStickerEffectId invalid");
            }

        } else {
            ThunderboltLogger.info(TAG, "[Beauty  ]useSticker is false!");
            resetStickerState();
            if (stickerEffectId != 0) {
                OrangeFilter.destroyEffect(contextId, stickerEffectId);
                stickerEffectId = 0;
            }

            if (stickerLutEffectId != 0) {
                OrangeFilter.destroyEffect(contextId, stickerLutEffectId);
                stickerLutEffectId = 0;
            }

            // paramfCount is reset because effectInfo is reused across stickers and would
            // otherwise keep the old sticker's count.
            if (effectInfo != null) {
                effectInfo.paramfCount = 0;
            }

        }

        if (preProcessListener != null)
            preProcessListener.onPreProcessStatus(6);
    }

    /**
     * Primary mode is switched on before the directory is set, inside the same GL task.
     */
    public void setArGifDirPath(String dir) {
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            glHandler.post(() -> applyArGifDirPath(dir));
        } else {
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore setArGifDirPath");
            pendingArGifPath = dir;
        }
    }

    private void applyArGifDirPath(String dir) {
        if (arGifRenderer != null) {
            arGifRenderer.setPrimaryMode(true);
            arGifRenderer.setDirPath(dir);
        }
    }

    /**
     * Same as setArGifDirPath, but with primary mode off; a cached path is stored in the shared
     * pendingArGifPath.
     */
    public void setArGifDirPathAlt(String dir) {
        if (glHandler != null && glHandler.getLooper().getThread().isAlive()) {
            glHandler.post(() -> applyArGifDirPathAlt(dir));
        } else {
            ThunderboltLogger.error(TAG, "GL thread handler is null or died, ignore setArGifDirPath");
            pendingArGifPath = dir;
        }
    }

    private void applyArGifDirPathAlt(String dir) {
        if (arGifRenderer != null) {
            arGifRenderer.setPrimaryMode(false);
            arGifRenderer.setDirPath(dir);
        }
    }

    /**
     * Writes 0, 1 or 2 to context int config 9 for Level_0, Level_1 and Level_2; callers rebuild
     * the filters afterwards so they pick up the value.
     */
    private void applyPerformanceLevel(PhonePerformanceLevel level) {
        ThunderboltLogger.info(TAG, "[Beauty  ][sjc] ,mCurrentPhoneLevel:" + level);
        if (level == PhonePerformanceLevel.Level_0) {
            OrangeFilter.setConfigInt(contextId, 9, 0);
        } else if (level == PhonePerformanceLevel.Level_1) {
            OrangeFilter.setConfigInt(contextId, 9, 1);
        } else if (level == PhonePerformanceLevel.Level_2) {
            OrangeFilter.setConfigInt(contextId, 9, 2);
        }
    }

    /**
     * Number of processed frames between debug dumps; onDraw prints when the counter exceeds it,
     * which is once every 301 frames.
     */
    private static final int BREATH_TIME = 300;
    /**
     * Passes the clip-space position through and hands the xy of the texture coordinate to the
     * fragment stage; shared by both programs.
     */
    private static final String vertexShaderSource =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTexCoord;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = aPosition;\n" +
                    "    vTexCoord = aTextureCoord.xy;\n" +
                    "}";

    /**
     * Sampler2D copy shader. oesFragmentShader is built once from this string when the class
     * initialises, so a later reassignment does not change the OES variant.
     */
    public static String fragmentShaderSource =
            "precision mediump float;\n" +
                    "varying vec2 vTexCoord;\n" +
                    "uniform sampler2D uTexture0;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 color = texture2D(uTexture0, vTexCoord);\n" +
                    "    gl_FragColor = color; //vec4(color.y, color.y, color.y, 1.0);\n" +
                    "}";
    /**
     * The extension directive is prepended and the sampler type swapped by exact text replacement,
     * so the sampler line above must stay byte-for-byte "uniform sampler2D uTexture0;".
     */
    public static final String oesFragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
            fragmentShaderSource.replace("uniform sampler2D uTexture0;", "uniform samplerExternalOES uTexture0;");

    /**
     * Always samples a 2D texture, because it only ever draws frameTextureA.
     */
    private static final String fragmentShaderSourceForScreenshot =
            "precision mediump float;\n" +
                    "varying vec2 vTexCoord;\n" +
                    "uniform sampler2D uTexture0;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 color = texture2D(uTexture0, vTexCoord);\n" +
                    "    gl_FragColor = color; //vec4(color.y, color.y, color.y, 1.0);\n" +
                    "}";

    /**
     * Four corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right,
     * covering clip space from -1 to 1.
     */
    public static final float[] quadVertices = new float[]{
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };
    /**
     * Direct native-order buffer of 8 floats (32 bytes), as the GL pointer calls require; filled
     * in onInit.
     */
    private final FloatBuffer vertexBuffer =
            ByteBuffer.allocateDirect(quadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    private GLShaderProgram textureProgram = null;
    private GLShaderProgram displayProgram = null;
    // 保存FBO用来恢复
    private IntBuffer savedFboBuffer = null;

    //在onDraw中分配，使用两个纹理来切换
    private GLTexture frameTextureA = null;
    /**
     * Second half of the ping-pong pair. Passes write here and OrangeFilterWrapper.swap then
     * exchanges it with A.
     */
    private GLTexture frameTextureB = null;

    // 自身FBO
    private IntBuffer fboIdBuffer = null;

    //人脸识别
    private FaceDetectionProducer faceDetectionProducer;

    // Orange Filter 相关变量
    private int witnessEffectId = 0;
    /**
     * Zero means no combined effect. A nonzero id makes needsOrangeFilterProcessing true, and with
     * a face it replaces the beauty chain.
     */
    private int multiEffectId = 0;

    /**
     * Created or updated by applySticker and destroyed when a null sticker path arrives or in
     * releaseResources.
     */
    private int stickerEffectId = 0;
    private int stickerLutEffectId = 0;
    /**
     * Created only outside crop mode. applyStickerEffects hands it to applyAvatar when the
     * sticker's required frame data asks for it.
     */
    private int avatarId = 0;

    private int thinFaceFilterId = 0;
    private int faceLiftFilterId = 0;
    private int faceLiftOptFilterId = 0;

    /**
     * witnessParam and beauty5Param are stored on every setter call and read each frame by
     * needsOrangeFilterProcessing; thinFaceParam is stored only while no handler exists.
     */
    private float witnessParam = 0.0f;
    private float beauty5Param = 0.0f;
    private float thinFaceParam = 0.0f;

    private Map<String, Float> pendingMultiEffectParams = null;

    @Override
    public void setMultiEffectParams(Map<String, Float> params) {}

    private int lookupTableFilterId = 0;

    private int beautyFilterId = 0;

    /**
     * Uses 1e-5 so tiny strengths count as off. Example: 0.000001 returns false and 0.01 returns
     * true.
     */
    private boolean isAboveZero(float value){
        return value > 1e-05f;
    }

    /**
     * Reused for each debug dump and emptied before every use.
     */
    private StringBuilder debugLog = new StringBuilder();

    /**
     * Shared OrangeFilter info object that applySticker fills for the version check; it is reused
     * across sticker changes.
     */
    private OrangeFilter.OF_EffectInfo effectInfo = new OrangeFilter.OF_EffectInfo();

    /**
     * Created in initOrangeFilter and null until then. needsOrangeFilterProcessing reads it
     * without a null check, which relies on onDraw returning early until onInit has run.
     */
    private ArGifRenderer arGifRenderer;

}
