/*
 * Applies an OrangeFilter effect that combines each incoming frame with a texture uploaded from a
 * bitmap. updateParams loads the effect and, on bit 0x20, uploads the bitmap into slot 1 of a
 * two-slot input array. processMediaSample puts the frame in slot 0, seeks the animation by the
 * time since the first processed frame, and renders into the filter texture. Only frames whose
 * mApplyFilterIDs include this filter are rendered, and framebuffer reuse is on by default, so
 * results are normally swapped into the frame rather than drawn.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.orangefilter.OrangeFilter;
import com.orangefilter.OrangeFilter.OF_FrameData;
import com.orangefilter.OrangeFilter.OF_Texture;
import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.param.ExternalTextureFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.gpuimagefilter.utils.VideoJsonParser;
import com.zalsaza.toolbox.gles.utils.BitmapTexture;
import com.zalsaza.toolbox.gles.utils.GlUtil;
import com.zalsaza.toolbox.image.ImageStorageUtils;
import com.zalsaza.toolbox.log.Logger;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.Collection;
import java.util.Iterator;

public class ExternalTextureFilter extends BaseImageFilter {
    /**
     * Set by updateEffectDirectory only after the effect was created or reloaded.
     */
    private boolean effectEnabled;
    private OF_FrameData frameData = null;
    /**
     * Slot 0 is refilled with the incoming frame on each call and slot 1 holds the uploaded
     * bitmap; null until the first bitmap arrives.
     */
    OF_Texture[] textures = null;
    /**
     * Timestamp of the first processed frame, or -1 before any; destroy does not reset it.
     */
    private long startTimestamp = -1;
    /**
     * Created only when absent. updateOutputSize calls only super.destroy, so this texture and the
     * bitmap in slot 1 survive a size change.
     */
    private BitmapTexture bitmapTexture = null;

    public ExternalTextureFilter() {
        super();
        // Reuse is on by default; updateOutputSize turns it off only around its re-init.
        setFrameBufferReuse(true);
    }

    @Override
    public void init(Context context, int outputWidth, int outputHeight, boolean isFBOUsed, int ofContext) {
        GlUtil.checkGlError("init start");
        super.init(context, outputWidth, outputHeight, isFBOUsed, ofContext);
        GlUtil.checkGlError("init end");

        frameData = new OF_FrameData();
        if (bitmapTexture == null) {
            bitmapTexture = new BitmapTexture();
        }
    }

    @Override
    public void destroy() {
        GlUtil.checkGlError("destroy start");
        super.destroy();
        textures = null;
        frameData = null;
        if (bitmapTexture != null) {
            bitmapTexture.release();
            bitmapTexture = null;
        }
        GlUtil.checkGlError("destroy end");
        Logger.info("ExternalTextureFilter", "destroy");
    }

    @Override
    public FilterInfo getFilterInfo() {
        return super.getFilterInfo();
    }

    @Override
    public void setFilterInfo(FilterInfo filterInfo) {
        super.setFilterInfo(filterInfo);
    }

    @Override
    protected void updateParams() {
        Collection<BaseFilterParameter> filterParameters = mFilterInfo.mParameterMap.values();
        Iterator it = filterParameters.iterator();
        while (it.hasNext()) {
            ExternalTextureFilterParameter parameter = (ExternalTextureFilterParameter) it.next();
            mOPType = parameter.mOPType;
            if ((mOPType & 0x10) > 0) {
                mFilterMessageCallbackRef = parameter.mFilterMessageCallbackRef;
            }

            if ((mOPType & 1) > 0) {
                updateEffectDirectory(parameter);
            }

            // Bit 8 caches messages and passes mPrivateConf as the UI configuration.
            if ((mOPType & 8) > 0) {
                if (parameter.mFilterMessages.size() > 0) {
                    cacheFilterMessageInfo(parameter.mFilterMessages);
                }
                setFilterUIConf(parameter.mPrivateConf);
            }

            if ((mOPType & 0x20) > 0) {
                Bitmap videoBitmap = parameter.mBitmap;
                if (videoBitmap != null) {
                    // A recycled bitmap returns from updateParams entirely, so any later
                    // parameters in the map are not processed.
                    if (videoBitmap.isRecycled()) {
                        return;
                    }
                    // The bitmap is recycled right after upload, so callers must not use it again;
                    // slot 1 points at the uploaded texture instead.
                    bitmapTexture.loadBitmap(videoBitmap, true);
                    if (textures == null) {
                        textures = new OF_Texture[2];
                    }
                    if (videoBitmap != null && !videoBitmap.isRecycled()) {
                        videoBitmap.recycle();
                    }
                    textures[1] = VideoJsonParser.createTexture(bitmapTexture.getTextureId(), bitmapTexture.getWidth(), bitmapTexture.getHeight());
                    // Optional export of the uploaded texture to a JPEG named markTexture.
                    if (parameter.mExportTexture) {
                        Logger.error("ExternalTextureFilter", "save2DTextureToJPEG sdcard/pics/markTexture.jpg width = " + bitmapTexture.getWidth() + " height " + bitmapTexture.getHeight());
                        ImageStorageUtils.save2DTextureToJPEG(bitmapTexture.getTextureId(), bitmapTexture.getWidth(), bitmapTexture.getHeight(), "markTexture");
                    }
                }
            }
            Logger.info("ExternalTextureFilter", "updateParams mOPType:" + mOPType);
        }
    }

    /**
     * When the frame size differs, base resources are torn down and re-created at the new size,
     * with reuse off during init and restored afterwards. Equal sizes do nothing.
     */
    private void updateOutputSize(int outputWidth, int outputHeight) {
        if (outputWidth != mOutputWidth || outputHeight != mOutputHeight) {
            mOutputWidth = outputWidth;
            mOutputHeight = outputHeight;
            frameData.width = mOutputWidth;
            frameData.height = mOutputHeight;

            setFrameBufferReuse(false);
            super.destroy();
            init(mContext, mOutputWidth, mOutputHeight, false, mOFContext);
            setFrameBufferReuse(true);
        }
    }

    private void updateEffectDirectory(ExternalTextureFilterParameter parameter) {
        if (parameter.mEffectDirectory != null) {
            Logger.info("ExternalTextureFilter", "updateParamPath " + "mEffectPath:" + parameter.mEffectDirectory);
            // The prefix is the text before the last '/'; a path without '/' returns and leaves
            // effectEnabled unchanged.
            int index = parameter.mEffectDirectory.lastIndexOf("/");
            if (index < 0) {
                Logger.error("ExternalTextureFilter", "ExternalTextureFilter param is invalid:" + parameter.mEffectDirectory + ",just return!!!");
                return;
            }
            String strPrefix = parameter.mEffectDirectory.substring(0, index);
            // An id <= 0 means no effect yet, so one is created; otherwise the existing effect is
            // reloaded and keeps its id.
            if (mFilterId <= 0) {
                mFilterId = OrangeFilter.createEffectFromFile(mOFContext, parameter.mEffectDirectory, strPrefix);
                if (mFilterId <= 0) {
                    Logger.error("ExternalTextureFilter", "createEffectFromFile failed.just return");
                    effectEnabled = false;
                    return;
                }
                Logger.info("ExternalTextureFilter", "updateEffectFromFile OK. " + parameter.mEffectDirectory);
            } else {
                OrangeFilter.updateEffectFromFile(mOFContext, mFilterId, parameter.mEffectDirectory, strPrefix);
            }
            registerOFCallbackMsg();
            effectEnabled = true;
        } else {
            effectEnabled = false;
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample inFrame, Object env) {
        boolean ret = true;
        // Frames that do not list this filter's id skip rendering and pass straight downstream.
        if (effectEnabled && inFrame.mApplyFilterIDs.contains(mFilterInfo.mFilterId)) {
            if (startTimestamp == -1) {
                startTimestamp = inFrame.mTimestampMs;
            }
            // handle the filter message
            processSendMessage(inFrame.mTimestampMs);

            updateOutputSize(inFrame.mWidth, inFrame.mHeight);

            // Example: a first frame at 5000 ms and a current frame at 5400 ms seek the animation
            // to 400 ms.
            OrangeFilter.seekEffectAnimation(mOFContext, mFilterId, (int) (inFrame.mTimestampMs - startTimestamp));

            if (frameData.faceFrameDataArr != null || frameData.audioFrameData != null) {
                OrangeFilter.prepareFrameData(mOFContext, mOutputWidth, mOutputHeight, frameData);
            }

            // Before a bitmap is uploaded, this returns false ahead of deliverToDownStream, so the
            // frame is not passed on.
            if (textures == null) return false;

            textures[0] = VideoJsonParser.createTexture(inFrame.mTextureId, inFrame.mWidth, inFrame.mHeight);

            OF_Texture[] outTextures = VideoJsonParser.createOutputTextures(mOutputWidth, mOutputHeight, mTexture.getTextureId());
            OrangeFilter.applyFrame(mOFContext, mFilterId, textures, outTextures);

            // With reuse, the output texture is swapped into the frame; otherwise it is drawn into
            // the framebuffer.
            if (mFBOReuse) {
                super.swapTexture(inFrame);
            } else {
                super.drawToFrameBuffer(inFrame);
            }
        }

        deliverToDownStream(inFrame);
        return ret;
    }

    @Override
    public String getFilterName() {
        return "ExternalTextureFilter";
    }
}
