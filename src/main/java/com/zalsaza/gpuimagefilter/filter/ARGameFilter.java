/*
 * Runs an AR game renderer, taken from PayListenerHolder, as one filter in the image filter chain.
 * init builds the frame data holder, fetches the renderer, initialises the holder and reports the
 * output size. For each sample whose apply list names this filter, processMediaSample resizes if
 * needed and copies the face, body and segment results into frameData. It then moves them into the
 * renderer's own frame data and has the renderer draw from the sample texture into this filter's
 * texture. Every sample is then passed downstream. After destroy the renderer reference is null,
 * so processing returns false and pause and resume do nothing.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.content.Context;
import android.opengl.Matrix;

import com.orangefilter.OrangeFilter;
import com.zalsaza.argame.PayListenerHolder;
import com.zalsaza.gpuimagefilter.param.ARGameFilterParameter;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.toolbox.gles.utils.GlUtil;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;
import com.yy.webgame.ar.ARGameRenderer;

import java.util.Iterator;
import java.util.Map;

public class ARGameFilter extends BaseImageFilter {
    /**
     * Detection results for the current sample; created in init, refilled by processMediaSample
     * and nulled in destroy.
     */
    private OrangeFilter.OF_FrameData frameData = null;
    /**
     * Only ever holds -1 in this class, so updateParamPath takes its setup branch every time it
     * runs.
     */
    private int trackId = -1;
    private ARGameFilterParameter currentParameter = null;
    /**
     * Slot 0 is overwritten with the sample's input texture each frame, and the whole array is
     * handed to renderer.render.
     */
    int[] textureIds = new int[2];
    private ARGameRenderer renderer = null;

    public ARGameFilter() {
        super();
        // Frame buffer reuse starts on; it decides whether processMediaSample swaps textures or
        // draws into the frame buffer.
        setFrameBufferReuse(true);
    }

    @Override
    public void init(Context context, int width, int height, boolean lastfilter, int OFContext) {
        GlUtil.checkGlError("init start");
        super.init(context, width, height, lastfilter, OFContext);
        GlUtil.checkGlError("init end");
        frameData = new OrangeFilter.OF_FrameData();
        Logger.info("ARGameFilter", "ArGameFilter init outputWidth=" + width + " outputHeight=" + height + "  " + this);
        // The renderer is set up after super.init and is sized from the base class's mOutputWidth
        // and mOutputHeight fields. Because updateOutputSize calls init again, each resize also
        // replaces frameData with a new object.
        renderer = PayListenerHolder.getInstance().getRenderer();
        renderer.setDebugEnabled(false);
        PayListenerHolder.getInstance().init(mContext);
        renderer.renderSizeChanged(mOutputWidth, mOutputHeight);
        Logger.info("ARGameFilter", "ArGameFilter init end ");
    }

    @Override
    public void destroy() {
        GlUtil.checkGlError("destroy start");
        super.destroy();
        textureIds = null;
        // The holder is released before the renderer reference is dropped; later calls see a null
        // renderer and skip their work.
        PayListenerHolder.getInstance().release();
        renderer = null;
        frameData = null;
        currentParameter = null;
        GlUtil.checkGlError("destroy end");
        Logger.info("ARGameFilter", "destroy");

    }

    /**
     * Seeds frameData with a one-byte image array, the output size, an empty face array, tracking
     * on and an identity camera matrix; filterParam itself is not read.
     */
    private void updateParamPath(ARGameFilterParameter filterParam) {
        if (trackId == -1) {
            // 首次设置参数时初始化帧数据
            byte[] cameraImageData = new byte[1];
            frameData.imageData = cameraImageData;
            frameData.width = mOutputWidth;
            frameData.height = mOutputHeight;
            frameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[0];
            frameData.trackOn = true;
            // cameraMat is later passed by reference into the renderer's frame data, so this
            // identity matrix reaches the renderer unless replaced.
            Matrix.setIdentityM(frameData.cameraMat, 0);
            Logger.info("ARGameFilter", "updateParamPath mTrackID =" + trackId);

        }
    }

    @Override
    public FilterInfo getFilterInfo() {
        return super.getFilterInfo();
    }

    @Override
    public void setFilterInfo(FilterInfo mFilterInfo) {
        super.setFilterInfo(mFilterInfo);
    }

    @Override
    protected void updateParams() {
        // Walks every pending parameter; when there are several, currentParameter ends up as the
        // last one iterated.
        Iterator<Map.Entry<Integer, BaseFilterParameter>> iter = mFilterInfo.mParameterMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, BaseFilterParameter> entry = iter.next();
            // The cast assumes every map entry is an ARGameFilterParameter; any other type throws
            // ClassCastException here.
            ARGameFilterParameter filterParam = (ARGameFilterParameter) entry.getValue();
            currentParameter = filterParam;
            Logger.info("ARGameFilter", "updateParams opType =" + filterParam.mOPType + " paramId = " + filterParam.mParameterID + " this=" + this);
            // Bit 1 of mOPType asks for a path update; for example mOPType 3 gives 3 & 1 = 1, so
            // updateParamPath runs.
            if ((filterParam.mOPType & 1) > 0) {
                updateParamPath(filterParam);
            }

            // Clearing the op flags marks them consumed, so the next updateParams call does not
            // repeat the same update.
            filterParam.mOPType = 0;
        }
    }

    private void updateOutputSize(int width, int height) {
        // Does nothing when the sample size matches the current output size, so re-init only
        // happens on a real change.
        if (width != mOutputWidth || height != mOutputHeight) {
            mOutputWidth = width;
            mOutputHeight = height;
            // Reuse is switched off only while init runs and is switched back on straight after.
            setFrameBufferReuse(false);
            init(mContext, mOutputWidth, mOutputHeight, false, mOFContext);
            setFrameBufferReuse(true);
            // This writes to the frameData object that init has just recreated.
            frameData.width = mOutputWidth;
            frameData.height = mOutputHeight;
            if (renderer != null) {
                renderer.renderSizeChanged(mOutputWidth, mOutputHeight);

            }
        }
    }

    /**
     * Returns null and changes nothing when there are no faces; otherwise it fills the renderer's
     * own FrameData in place. The arrays are assigned by reference, not copied, and pickOn and
     * pickResult are always forced true.
     */
    private ARGameRenderer.FrameData toRendererFrameData(OrangeFilter.OF_FrameData frameData) {
        if (frameData.faceFrameDataArr == null || frameData.faceFrameDataArr.length == 0) {
            return null;
        }
        ARGameRenderer.FrameData rendererFrameData = renderer.getFrameData();
        rendererFrameData.imageData = frameData.imageData;
        rendererFrameData.width = frameData.width;
        rendererFrameData.height = frameData.height;
        rendererFrameData.widthStep = frameData.widthStep;
        rendererFrameData.format = frameData.format;
        rendererFrameData.rotateType = frameData.rotateType;
        rendererFrameData.cameraMat = frameData.cameraMat;
        rendererFrameData.pickPoint = frameData.pickPoint;
        rendererFrameData.pickOn = true;
        rendererFrameData.pickResult = true;
        rendererFrameData.faceCount = frameData.faceFrameDataArr.length;
        for (int i = 0; i < frameData.faceFrameDataArr.length; i++) {
            // Entries are created lazily and then reused on later frames; the renderer's arrays
            // must be at least as long as the sample's arrays.
            if (rendererFrameData.faceFrameDataArr[i] == null) {
                rendererFrameData.faceFrameDataArr[i] = new ARGameRenderer.FaceFrameData();
            }
            rendererFrameData.faceFrameDataArr[i].facePoints = frameData.faceFrameDataArr[i].facePoints;
            rendererFrameData.faceFrameDataArr[i].openMouthIntensity = frameData.faceFrameDataArr[i].openMouthIntensity;
            rendererFrameData.faceFrameDataArr[i].isMouthOpen = frameData.faceFrameDataArr[i].isMouthOpen;
            rendererFrameData.faceFrameDataArr[i].isEyeBlink = frameData.faceFrameDataArr[i].isEyeBlink;
            rendererFrameData.faceFrameDataArr[i].isHeadYaw = frameData.faceFrameDataArr[i].isHeadYaw;
            rendererFrameData.faceFrameDataArr[i].isHeadPitch = frameData.faceFrameDataArr[i].isHeadPitch;
            rendererFrameData.faceFrameDataArr[i].isBrowJump = frameData.faceFrameDataArr[i].isBrowJump;
        }
        // When no gestures arrive, gestureCount is left as it was on the previous frame. The body
        // block below behaves the same way.
        if (frameData.gestureFrameDataArr != null && frameData.gestureFrameDataArr.length > 0) {
            rendererFrameData.gestureCount = frameData.gestureFrameDataArr.length;
            for (int i = 0; i < frameData.gestureFrameDataArr.length; i++) {
                if (rendererFrameData.gestureFrameDataArr[i] == null) {
                    rendererFrameData.gestureFrameDataArr[i] = new ARGameRenderer.GestureFrameData();
                }
                rendererFrameData.gestureFrameDataArr[i].type = frameData.gestureFrameDataArr[i].type;
                rendererFrameData.gestureFrameDataArr[i].x = frameData.gestureFrameDataArr[i].x;
                rendererFrameData.gestureFrameDataArr[i].y = frameData.gestureFrameDataArr[i].y;
                rendererFrameData.gestureFrameDataArr[i].width = frameData.gestureFrameDataArr[i].width;
                rendererFrameData.gestureFrameDataArr[i].height = frameData.gestureFrameDataArr[i].height;
            }
        }

        if (frameData.bodyFrameDataArr != null && frameData.bodyFrameDataArr.length > 0) {
            rendererFrameData.bodyCount = frameData.bodyFrameDataArr.length;
            for (int i = 0; i < frameData.bodyFrameDataArr.length; i++) {
                if (rendererFrameData.bodyFrameDataArr[i] == null) {
                    rendererFrameData.bodyFrameDataArr[i] = new ARGameRenderer.BodyFrameData();
                }
                rendererFrameData.bodyFrameDataArr[i].bodyPoints = frameData.bodyFrameDataArr[i].bodyPoints;
                rendererFrameData.bodyFrameDataArr[i].bodyPointsScore = frameData.bodyFrameDataArr[i].bodyPointsScore;
                rendererFrameData.bodyFrameDataArr[i].contourPoints = frameData.bodyFrameDataArr[i].contourPoints;
                rendererFrameData.bodyFrameDataArr[i].contourPointsScore = frameData.bodyFrameDataArr[i].contourPointsScore;
            }
        }


        return rendererFrameData;
    }

    @Override
    public boolean processMediaSample(YYMediaSample sample, Object obj) {
        if (renderer == null) {
            return false;
        }
        // Samples not aimed at this filter skip rendering but are still delivered downstream, and
        // the method still returns true.
        if (sample.mApplyFilterIDs.contains(mFilterInfo.mFilterId)) {
            updateOutputSize(sample.mWidth, sample.mHeight);
            //填充SDK数据
            frameData.bodyFrameDataArr = sample.mBodyFrameDataArr;
            if (sample.mFaceFrameDataArr != null && sample.mFaceFrameDataArr.length > 0) {
                frameData.faceFrameDataArr = sample.mFaceFrameDataArr;
                // The return value is ignored; the effect comes from the renderer's frame data
                // being changed in place.
                toRendererFrameData(frameData);
            } else {
                // Without faces, toRendererFrameData would return without touching anything, so
                // faceCount is cleared directly here.
                renderer.getFrameData().faceCount = 0;
            }
            // segmentFrameData is kept on frameData, but toRendererFrameData does not copy it into
            // the renderer's frame data.
            frameData.segmentFrameData = sample.mSegmentFrameData;
            renderer.handleFrameData();
            textureIds[0] = sample.mTextureId;
            // GL reserves texture name 0, so rendering is skipped when the sample has no input
            // texture.
            if (sample.mTextureId > 0) {
                renderer.render(textureIds, mTexture.getTextureId());
            }
            if (mFBOReuse) {
                super.swapTexture(sample);
            } else {
                super.drawToFrameBuffer(sample);
            }
        }
        deliverToDownStream(sample);
        return true;
    }


    @Override
    public void pause() {
        if (renderer != null) {
            renderer.pause();
        }
    }

    @Override
    public void resume() {
        if (renderer != null) {
            renderer.resume();
        }
    }


    @Override
    public int getFrameDataRequestMark() {
        // 将渲染器的数据请求类型转换为滤镜的帧数据请求标记
        int requestMark = renderer.getFrameDataRequestType();
        int frameDataRequestMark = 0;
        if ((requestMark & 1) != 0) {
            frameDataRequestMark |= 1;
        }
        if ((requestMark & 2) != 0) {
            frameDataRequestMark |= 0x8;
        }
        if ((requestMark & 4) != 0) {
            frameDataRequestMark |= 0x10;
        }
        if ((requestMark & 8) != 0) {
            frameDataRequestMark |= 0x20;
        }
        if ((requestMark & 0x10) != 0) {
            frameDataRequestMark |= 0x1000;
        }
        return frameDataRequestMark;
    }

    @Override
    public String getFilterName() {
        return "ARGameFilter";
    }
}
