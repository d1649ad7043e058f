/*
 * Composites each incoming frame with one or more decoded video clips through an OrangeFilter
 * effect. updateParams reads bit flags on each parameter to load the effect, build one
 * DecodeVideoWrapper per clip, and refresh face, message and size settings. processMediaSample
 * then puts the frame in input slot 0 and each clip's current frame in slots 1..n. It decodes or
 * seeks each clip to match the frame timestamp and renders into the filter's own texture. Nothing
 * is rendered until an effect has loaded and the video list has sized the texture arrays.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;

import com.orangefilter.OrangeFilter;
import com.orangefilter.OrangeFilter.OF_FaceFrameData;
import com.orangefilter.OrangeFilter.OF_FrameData;
import com.orangefilter.OrangeFilter.OF_Texture;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.DecodedVideoFilterParameter;
import com.zalsaza.gpuimagefilter.utils.DecodeVideoWrapper;
import com.zalsaza.toolbox.gles.render.TextureRenderer;
import com.zalsaza.toolbox.gles.utils.GlConstants;
import com.zalsaza.toolbox.gles.utils.GlUtil;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 多视频特效滤镜
 */
public class DecodedVideosFilter extends BaseImageFilter {
    /**
     * Slot 0 holds the incoming frame and slot i+1 the i-th clip. initVideoPlayers sizes it to the
     * clip count plus one; until then it is null, which disables rendering.
     */
    OF_Texture[] inputTextures = null;
    /**
     * Single output slot pointing at the filter's own texture, allocated together with
     * inputTextures.
     */
    OF_Texture[] outputTextures = null;

    /**
     * Draws each clip's external OES frame into that clip's framebuffer, so the effect receives an
     * ordinary 2D texture.
     */
    private TextureRenderer textureDrawer = null;

    /**
     * Created in init; holds only clips whose extractor and decoder both initialised, in list
     * order.
     */
    private List<DecodeVideoWrapper> videoWrappers;

    /**
     * Set only after the effect was created or reloaded from a path; gates all rendering in
     * processMediaSample.
     */
    private boolean effectReady = false;

    /**
     * Face and audio data handed to the engine before each frame; face data persists until a later
     * parameter update replaces it.
     */
    private OF_FrameData frameData = null;

    /**
     * When 1, a clip outside its time window keeps showing its last drawn frame; any other value
     * passes texture id -1 for that clip.
     */
    private int lastFrameMode = 0;

    @Override
    public void init(Context context, int outputWidth, int outputHeight, boolean isFBOUsed, int ofContext) {
        GlUtil.checkGlError("init start");
        super.init(context, outputWidth, outputHeight, isFBOUsed, ofContext);
        GlUtil.checkGlError("init end");
        Logger.info("DecodedVideosFilter", "init outputWidth=" + outputWidth + " outputHeight=" + outputHeight);

        // A new list, renderer and frame data are made on every init.
        videoWrappers = new ArrayList<>();
        textureDrawer = new TextureRenderer();
        textureDrawer.init(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        frameData = new OF_FrameData();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void destroy() {
        GlUtil.checkGlError("destroy start");
        super.destroy();
        GlUtil.checkGlError("destroy end");


        // Wrappers are destroyed but the list is not cleared; a later init replaces it with a new
        // list.
        for (DecodeVideoWrapper wrapper : videoWrappers) {
            wrapper.destroy();
        }

        if (textureDrawer != null) {
            textureDrawer.release();
        }
        // -1 marks no effect, and updateEffectPath treats any id <= 0 as absent, so a later path
        // update creates a fresh effect.
        if (mFilterId != -1) {
            OrangeFilter.destroyEffect(mOFContext, mFilterId);
            mFilterId = -1;
        }
        GlUtil.checkGlError("destroy end");

        Logger.info("DecodedVideosFilter", "destroy");
    }

    @Override
    protected void updateParams() {
        // Each parameter's own mOPType overwrites the field, so the last parameter's flags remain
        // afterwards. Bits are tested independently in this order: callback, effect path, video
        // list, per-frame data, UI config.
        Collection<BaseFilterParameter> filterParameters = mFilterInfo.mParameterMap.values();
        Iterator it = filterParameters.iterator();
        while (it.hasNext()) {
            DecodedVideoFilterParameter parameter = (DecodedVideoFilterParameter) it.next();
            mOPType = parameter.mOPType;
            if ((mOPType & 0x10) > 0) {
                mFilterMessageCallbackRef = parameter.mFilterMessageCallbackRef;
            }

            if ((mOPType & 1) > 0) {
                updateEffectPath(parameter);
            }

            if ((mOPType & 0x40) > 0) {
                initVideoPlayers(parameter.mVideoInfoList);
            }

            // Bit 8 carries per-frame data. When detection info is present, faces are reset to an
            // empty array and filled only if it has frame data and at least one face; without
            // detection info the previous faces stay.
            if ((mOPType & 8) > 0) {
                if (parameter.mDataDetectionPointInfo != null) {
                    frameData.faceFrameDataArr = new OF_FaceFrameData[0];
                    if (parameter.mDataDetectionPointInfo != null) {
                        if (parameter.mDataDetectionPointInfo.mFrameData != null) {
                            if (parameter.mDataDetectionPointInfo.mFaceCount > 0) {
                                frameData.faceFrameDataArr = parameter.mDataDetectionPointInfo.mFrameData.faceFrameDataArr;
                            }
                        }
                    }
                }

                if (parameter.mFilterMessages.size() > 0) {
                    cacheFilterMessageInfo(parameter.mFilterMessages);
                }

                // 最后一帧的处理 解码结束
                Object lastFrameModeObj = parameter.mPrivateConf.get("key_last_frame_mode");
                // The value must be a boxed Integer because the cast unboxes it; when absent, the
                // previous mode is kept.
                if (lastFrameModeObj != null) {
                    lastFrameMode = (int) lastFrameModeObj;
                }

                // 是否动态调整输出分辨率
                Object outWidthObj = parameter.mPrivateConf.get("key_output_width");
                Object outHeightObj = parameter.mPrivateConf.get("key_output_height");
                // changeSize runs only when both width and height are present; either one alone is
                // ignored.
                if (outWidthObj != null && outHeightObj != null) {
                    changeSize((int) outWidthObj, (int) outHeightObj);
                }

            }

            if ((parameter.mOPType & 2) > 0) {
                setFilterUIConf(parameter.mUIConf);
            }
            Logger.info("DecodedVideosFilter", "updateParams mOPType:" + mOPType);
        }
    }

    /**
     * Loads or reloads the effect file, using the text before the last '/' as prefix; for example
     * 'a/b/effect' gives 'a/b'. A path without '/' returns early and leaves effectReady unchanged.
     */
    private void updateEffectPath(DecodedVideoFilterParameter parameter) {
        if (parameter.mEffectPath != null) {
            Logger.info("DecodedVideosFilter", "updateParamPath " + "mEffectPath:" + parameter.mEffectPath);
            int index = parameter.mEffectPath.lastIndexOf("/");
            if (index < 0) {
                Logger.error("DecodedVideosFilter", "DecodedVideoFilter_backup param is invalid:" + parameter.mEffectPath + ",just return!!!");
                return;
            }
            String strPrefix = parameter.mEffectPath.substring(0, index);
            // An id <= 0 means no effect yet, so one is created; otherwise the existing effect is
            // reloaded in place and keeps its id.
            if (mFilterId <= 0) {
                mFilterId = OrangeFilter.createEffectFromFile(mOFContext, parameter.mEffectPath, strPrefix);
                if (mFilterId <= 0) {
                    Logger.error("DecodedVideosFilter", "createEffectFromFile failed.just return");
                    effectReady = false;
                    return;
                }
            } else {
                OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, parameter.mEffectPath, strPrefix);
            }
            // Callbacks are re-registered after both creation and reload, before the filter is
            // marked ready.
            registerOFCallbackMsg();
            effectReady = true;
        } else {
            effectReady = false;
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample frame, Object env) {
        // Without a loaded effect or the texture arrays, the frame goes downstream unchanged.
        if (effectReady && inputTextures != null) {
            // handle the filter message
            processSendMessage(frame.mTimestampMs);

            // update detect point / sound spectrum
            if (frame.mAudioFrameData != null) {
                // Volume is written onto the shared audio object. Once set, audioFrameData stays
                // for later frames that carry no audio.
                frameData.audioFrameData = frame.mAudioFrameData;
                frameData.audioFrameData.microphoneVolume = frame.mRecordAudioVolume;
            }
            if (frameData.faceFrameDataArr != null || frameData.audioFrameData != null) {
                OrangeFilter.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, frameData);
            }

            inputTextures[0].format = GLES20.GL_RGBA;
            inputTextures[0].width = frame.mWidth;
            inputTextures[0].height = frame.mHeight;
            inputTextures[0].target = GLES20.GL_TEXTURE_2D;
            inputTextures[0].textureID = frame.mTextureId;

            DecodeVideoWrapper wrapper = null;
            int i = 0;
            // With no clips, the animation is still driven by frame time here; with clips, it is
            // seeked inside the loop instead.
            if (videoWrappers.isEmpty()) {
                OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) frame.mTimestampMs);
            }

            for (i = 0; i < videoWrappers.size(); i++) {
                wrapper = videoWrappers.get(i);

                // For synchronously decoded frames, the wrapper leaves player mode while decoding
                // and gets mUseForPlayer back at the end of the iteration.
                if (frame.mSyncDecoded) {
                    wrapper.setUseForPlayer(false);
                }
                inputTextures[i + 1].format = GLES20.GL_RGBA;
                inputTextures[i + 1].width = wrapper.mVideoWidth;
                inputTextures[i + 1].height = wrapper.mVideoHeight;
                inputTextures[i + 1].target = GLES20.GL_TEXTURE_2D;
                // Clips rotated by 90 or 270 degrees swap width and height, so the engine sees the
                // displayed orientation.
                if (wrapper.mRotation == 90 || wrapper.mRotation == 270) {
                    inputTextures[i + 1].width = wrapper.mVideoHeight;
                    inputTextures[i + 1].height = wrapper.mVideoWidth;
                }

                // A clip is decoded when it loops or the frame time lies in [start, end). Example
                // with start 2000, duration 5000 ms and frame time 13500: (13500-2000)/5000 = 2 by
                // integer division, so realTimeStamp = 2000+10000 = 12000 and decTimeStamp = 1500,
                // the position inside the current pass.
                if (wrapper.mLoop || (frame.mTimestampMs >= wrapper.mStartTime2Background && frame.mTimestampMs < wrapper.mEndTime2Background)) {
                    long frameDuration = wrapper.mVideoDuration / 1000; //微秒换算毫秒
                    long realTimeStamp = wrapper.mStartTime2Background + (frame.mTimestampMs - wrapper.mStartTime2Background) / frameDuration * frameDuration;

                    long decTimeStamp = frame.mTimestampMs - realTimeStamp;

                    // Presentation time of the last decoded frame, converted to milliseconds.
                    long curTimeStamp = wrapper.mBufferInfo.presentationTimeUs / 1000;
                    int vFrameId = -1;
                    // At time zero with nothing decoded yet, the clip is seeked to its start to
                    // obtain a first frame.
                    if (curTimeStamp == 0 && frame.mTimestampMs == 0) {
                        vFrameId = wrapper.seekToVideoFrame(0);
                    }
                    // A gap of more than one second in either direction is closed by seeking
                    // rather than by decoding frame by frame.
                    if (Math.abs(decTimeStamp - curTimeStamp) > 1000) {
                        vFrameId = wrapper.seekToVideoFrame(decTimeStamp);
                        curTimeStamp = wrapper.mBufferInfo.presentationTimeUs / 1000;
                    }

                    // Frames are then decoded forward until the clip catches up or decoding
                    // returns -1. vFrameId stays -1 when no seek or decode happened, such as when
                    // the clip is already at or past the target.
                    while (decTimeStamp > curTimeStamp) {
                        vFrameId = wrapper.decodeVideoFrame();
                        if (vFrameId == -1) {
                            break;
                        } else {
                            curTimeStamp = wrapper.mBufferInfo.presentationTimeUs / 1000;
                        }
                    }

                    OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) frame.mTimestampMs);
                    // A new frame is drawn into the wrapper's framebuffer with the wrapper's
                    // matrix, which is then reset to identity so it applies to one draw only.
                    // Without a new frame, the slot keeps the texture id set on an earlier call.
                    if (vFrameId != -1) {
                        wrapper.mVideoFrameBuffer.bind();
                        textureDrawer.drawTexture(vFrameId, GlConstants.FULL_RECT_COORDS, 2, GlConstants.FULL_RECT_TEX_COORDS, 2, GlConstants.IDENTITY_MATRIX, wrapper.mMatrix, false);
                        System.arraycopy(GlConstants.IDENTITY_MATRIX, 0, wrapper.mMatrix, 0, wrapper.mMatrix.length);
                        wrapper.mVideoFrameBuffer.unbind();
                        inputTextures[i + 1].textureID = wrapper.mVideoFrameBuffer.getColorTextureId();
                    }
                } else {
                    // Outside the window, mode 1 reuses the framebuffer texture, which still holds
                    // the last frame drawn for this clip.
                    if (lastFrameMode == 1) {
                        inputTextures[i + 1].textureID = wrapper.mVideoFrameBuffer.getColorTextureId();
                    } else {
                        inputTextures[i + 1].textureID = -1;

                    }
                }
                if (frame.mSyncDecoded) {
                    wrapper.setUseForPlayer(mUseForPlayer);
                }
            }

            // The effect renders into the filter's own texture at output size, and the frame is
            // relabelled with that size before being drawn.
            outputTextures[0].format = GLES20.GL_RGBA;
            outputTextures[0].width = mOutputWidth;
            outputTextures[0].height = mOutputHeight;
            outputTextures[0].target = GLES20.GL_TEXTURE_2D;
            outputTextures[0].textureID = mTexture.getTextureId();

            OrangeFilter.applyFrame(mOFContext, mFilterId, inputTextures, outputTextures);

            frame.mWidth = mOutputWidth;
            frame.mHeight = mOutputHeight;
            super.drawToFrameBuffer(frame);
        }

        // Every frame is passed on and true is returned, whether or not the effect ran.
        deliverToDownStream(frame);

        return true;
    }

    /**
     * Extractor, decoder and texture are all initialised even if an earlier step failed. Only when
     * extractor and decoder both succeed is the wrapper marked inited and added; otherwise it is
     * destroyed.
     */
    private boolean initVideoPlayer(DecodedVideoFilterParameter.VideoInfo videoInfo) {
        Logger.info("DecodedVideosFilter", "initVideoPlayer videoPath:" + videoInfo.videoPath);
        DecodeVideoWrapper wrapper = new DecodeVideoWrapper(mUseForPlayer);
        wrapper.mStartTime2Background = videoInfo.startTime;
        wrapper.mLoop = videoInfo.loop;
        boolean videoExtractorOk = wrapper.initVideoExtractor(videoInfo.videoPath);
        boolean decoderInitOk = wrapper.initVideoDecoder();
        wrapper.initVideoTexture();

        if (videoExtractorOk && decoderInitOk) {
            Logger.info("DecodedVideosFilter", "initVideoPlayer success:" + videoInfo.videoPath);

            wrapper.mInited.set(true);
            videoWrappers.add(wrapper);

            return true;
        } else {
            Logger.error("DecodedVideosFilter", "initVideoPlayer error:" + videoInfo.videoPath);
            wrapper.mInited.set(false);
            wrapper.destroy();
        }

        return false;
    }

    /**
     * A null list returns false and leaves the current clips and texture arrays untouched.
     */
    private boolean initVideoPlayers(List<DecodedVideoFilterParameter.VideoInfo> list) {
        if (list == null) {
            return false;
        }

        // The arrays are rebuilt before the old clips are destroyed, sized for every requested
        // clip plus the frame slot.
        inputTextures = new OF_Texture[list.size() + 1];
        for (int i = 0; i < list.size() + 1; ++i) {
            inputTextures[i] = new OF_Texture();
        }
        outputTextures = new OF_Texture[1];
        outputTextures[0] = new OF_Texture();

        if (videoWrappers != null) {
            for (DecodeVideoWrapper wrapper : videoWrappers) {
                wrapper.destroy();
            }
            videoWrappers.clear();
        }

        // Clips are added in list order, and the loop stops at the first failure, keeping the
        // clips already added.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            DecodedVideoFilterParameter.VideoInfo videoInfo = (DecodedVideoFilterParameter.VideoInfo) it.next();
            if (!initVideoPlayer(videoInfo)) {
                return false;
            }
        }
        return true;
    }
}
