// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
package com.zalsaza.gpuimagefilter.filter;

import android.content.Context;

import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A filter on the frame pipeline: its output texture and its parameters. */
public class BaseImageFilter {
    protected Context mContext;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected int mOFContext;
    protected int mFilterId = -1;
    protected int mOPType;
    protected Object mFilterMessageCallbackRef;
    protected boolean mFBOReuse;
    protected boolean mUseForPlayer;
    protected FilterInfo mFilterInfo = new FilterInfo();
    protected final OutputTexture mTexture = new OutputTexture();
    private final List<Object> pendingMessages = new ArrayList<>();
    private final Map<String, Object> uiConf = new HashMap<>();

    /** The texture the filter draws into. */
    public static class OutputTexture {
        private int textureId = -1;

        public int getTextureId() {
            return textureId;
        }
    }

    public void init(Context context, int outputWidth, int outputHeight, boolean isFBOUsed, int ofContext) {
        mContext = context;
        mOutputWidth = outputWidth;
        mOutputHeight = outputHeight;
        mOFContext = ofContext;
    }

    public void destroy() {
        pendingMessages.clear();
    }

    public void setFrameBufferReuse(boolean reuse) {
        mFBOReuse = reuse;
    }

    public FilterInfo getFilterInfo() {
        return mFilterInfo;
    }

    public void setFilterInfo(FilterInfo filterInfo) {
        mFilterInfo = filterInfo;
        updateParams();
    }

    protected void updateParams() {
    }

    public boolean processMediaSample(YYMediaSample sample, Object env) {
        deliverToDownStream(sample);
        return true;
    }

    protected void swapTexture(YYMediaSample sample) {
        if (mTexture.getTextureId() > 0) sample.mTextureId = mTexture.getTextureId();
    }

    protected void drawToFrameBuffer(YYMediaSample sample) {
        swapTexture(sample);
    }

    /** Hands the frame to the next filter; this stand-in builds no pipeline, so the frame ends here. */
    protected void deliverToDownStream(YYMediaSample sample) {
    }

    protected void processSendMessage(long timestampMs) {
        pendingMessages.clear();
    }

    protected void cacheFilterMessageInfo(List<?> messages) {
        pendingMessages.addAll(messages);
    }

    protected void setFilterUIConf(Map<String, Object> conf) {
        if (conf != null) uiConf.putAll(conf);
    }

    protected void registerOFCallbackMsg() {
    }

    protected void changeSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void pause() {
    }

    public void resume() {
    }

    /** The frame data (faces, body, ...) the filter wants with each frame; none by default. */
    public int getFrameDataRequestMark() {
        return 0;
    }

    public String getFilterName() {
        return "BaseImageFilter";
    }
}
