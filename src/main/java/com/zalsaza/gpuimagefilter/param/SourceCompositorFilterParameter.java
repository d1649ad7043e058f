/*
 * Describes a compositor filter's video sources: a source JSON string from which video paths, clip
 * rectangles and a clip size are parsed, plus optional time-range JSON, a message handler and the
 * current video path. updateWithConf and unmarshall both pass the JSON to parserVideoJson, which
 * refreshes the three parsed fields. assign moves the clip rectangles and handler out of the
 * source parameter and shares its path list and time-range map. The handler is read and written
 * under this object's lock.
 */
package com.zalsaza.gpuimagefilter.param;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;

import com.zalsaza.gpuimagefilter.utils.VideoJsonParser;
import com.zalsaza.svplayer.TimeRange;
import com.zalsaza.toolbox.log.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceCompositorFilterParameter extends BaseFilterParameter {
    protected static final boolean ENABLE_LOG = false;

    public String mVideoInfoJson;
    public ArrayList<String> mVideoPaths = new ArrayList<>();
    public ArrayList<RectF> mClipRects = null;
    public String mTimeRangeJson = null;
    protected Handler mHandler = null;
    protected String mCurVideoPath = null;
    /**
     * Set here only by assign and not written by marshall.
     */
    public LinkedHashMap<String, TimeRange> mTimeRanges = null;
    public Point mClipSize = null;

    public String getCurVideoPath(){
        return mCurVideoPath;
    }

    public void setCurVideoPath(String videoPath){
        mCurVideoPath = videoPath;
    }

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        // Keys 32, 64 and 128 are handled here and not passed to the base class; every other key
        // goes to super.
        switch (entry.getKey()) {
            case 32:
                mVideoInfoJson = (String) entry.getValue();
                parserVideoJson(mVideoInfoJson);
                break;
            case 64:
                this.setHandler((Handler) entry.getValue());
                break;
            case 128:
                this.setCurVideoPath((String)entry.getValue());
                break;
            default:
                super.updateWithConf(entry);
        }
    }

    @Override
    public void assign(BaseFilterParameter aParam) {
        super.assign(aParam);

        SourceCompositorFilterParameter tmpParam = (SourceCompositorFilterParameter) aParam;
        this.mVideoInfoJson = tmpParam.mVideoInfoJson;
        this.mTimeRangeJson = tmpParam.mTimeRangeJson;
        this.mVideoPaths = tmpParam.mVideoPaths;
        this.mClipRects = tmpParam.mClipRects;
        // Clip rects and the handler are moved, leaving the source with null, while the path list
        // and time-range map end up shared by both objects.
        tmpParam.mClipRects = null;
        this.mClipSize = tmpParam.mClipSize;
        this.setHandler(tmpParam.getHandler());
        tmpParam.setHandler(null);
        this.setCurVideoPath(tmpParam.getCurVideoPath());
        this.mTimeRanges = tmpParam.mTimeRanges;
    }

    @Override
    public void marshall(JSONObject container) {
        try {
            super.marshall(container);
            // JSONObject.put removes the key when mVideoInfoJson is null, so the source JSON key
            // is then absent.
            container.put("key_CompositorSourceJson", mVideoInfoJson);
            if (mTimeRangeJson != null)
                container.put("key_TimeRangesJson", mTimeRangeJson);
        } catch (Exception ex) {
            Logger.e(SourceCompositorFilterParameter.this, "[exception] SourceCompositorFilterParameter.marshall: " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Replaces paths, rects and size together from the same JSON string.
     */
    protected void parserVideoJson(String videoJson) {
        mVideoPaths = VideoJsonParser.parseVideoPaths(videoJson);
        mClipRects = VideoJsonParser.parseClipRects(videoJson);
        mClipSize = VideoJsonParser.parseClipSize(videoJson);
    }

    @Override
    public void unmarshall(JSONObject container) throws JSONException {
        super.unmarshall(container);
        mVideoInfoJson = container.optString("key_CompositorSourceJson");
        if (mVideoInfoJson != null) {
            parserVideoJson(mVideoInfoJson);
        }
        // optString returns an empty string for a missing key, so mTimeRangeJson becomes "" rather
        // than null and a later marshall writes that key with an empty value.
        mTimeRangeJson = container.optString("key_TimeRangesJson");
    }

    public Handler getHandler() {
        synchronized(this) {
            return mHandler;
        }
    }

    public void setHandler(Handler handler) {
        synchronized(this) {
            mHandler = handler;
        }
    }

}
