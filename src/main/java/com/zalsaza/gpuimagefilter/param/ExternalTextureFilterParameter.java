/*
 * Keeps a bitmap, an effect directory and an export flag for an external-texture filter, filled
 * from integer-keyed config entries after the base class has handled each entry. Key 32 keeps an
 * immutable copy of the incoming bitmap and replaces the stored one only when it is missing,
 * recycled or a different size. JSON marshalling covers only the base-class fields, so these three
 * fields travel through updateWithConf or assign.
 */
package com.zalsaza.gpuimagefilter.param;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalsaza.toolbox.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalTextureFilterParameter extends BaseFilterParameter {

    /**
     * Holds the copied bitmap from key 32; assign shares this reference with another parameter, so
     * recycling it through either object affects both.
     */
    public Bitmap mBitmap = null;
    public String mEffectDirectory = null;

    public boolean mExportTexture = false;

    @Override
    public void updateWithConf(Map.Entry<Integer, Object> entry) {
        super.updateWithConf(entry);
        switch (entry.getKey()) {
            case 32:
                Bitmap value = (Bitmap) entry.getValue();
                // A null value is ignored, and a stored bitmap that is not recycled and has the
                // same size is kept: with 720x1280 stored, a new 720x1280 bitmap changes nothing,
                // while a 1080x1920 one replaces it.
                if ( value != null && ( mBitmap == null || mBitmap.isRecycled() || mBitmap.getWidth() != value.getWidth() ||  mBitmap.getHeight() != value.getHeight() ) ){
                    if ( mBitmap != null && (!mBitmap.isRecycled()) ) {
                        if ( mBitmap.getWidth() == value.getWidth() && mBitmap.getHeight() == value.getHeight() ) {
                            Canvas canvas = new Canvas(value);
                            canvas.drawBitmap(mBitmap, 0, 0, null);
                            Logger.i("BaseFilterParameter", "OP_UPDATE_BITMAP drawBitmap. ");
                        }
                        else {
                            // The stored bitmap is recycled and replaced by an immutable copy of
                            // the new one.
                            mBitmap.recycle();
                            Logger.i("BaseFilterParameter", "OP_UPDATE_BITMAP mBitmap. recycle");
                            mBitmap = value.copy(value.getConfig(), false);
                        }
                    }
                    else {
                        if ( mBitmap != null && (!mBitmap.isRecycled()) ) {
                            mBitmap.recycle();
                            Logger.i("BaseFilterParameter", "OP_UPDATE_BITMAP mBitmap recycle");
                        }
                        // copy with isMutable false creates a new immutable bitmap that this
                        // object holds, separate from the caller's value.
                        mBitmap = value.copy(value.getConfig(), false);
                        Logger.i("BaseFilterParameter", "OP_UPDATE_BITMAP copy. ");
                    }
                }
                break;
            case 1:
                mEffectDirectory = (String) entry.getValue();
                break;
            case 64:
                // Unboxing throws NullPointerException if the entry value is null.
                mExportTexture = ((Boolean) entry.getValue()).booleanValue();
                break;
        }
    }

    @Override
    public void update(BaseFilterParameter param){
        // Leaves this object unchanged whatever is passed.
        return;
    }

    @Override
    public void marshall(JSONObject container) {
        try {
            // Only base-class fields are written; the bitmap, directory and export flag are not
            // serialized, and unmarshall likewise restores only base fields.
            super.marshall(container);

        } catch (Exception ex) {
            Logger.e(ExternalTextureFilterParameter.this, "[exception] PressedEffectFilterParameter.marshall: " + ex.toString());
            ex.printStackTrace();
        }
    }

    @Override
    public void unmarshall(JSONObject container) throws JSONException {
        super.unmarshall(container);
    }

    @Override
    public void assign(BaseFilterParameter aParam) {
        super.assign(aParam);
        ExternalTextureFilterParameter tmpParam = (ExternalTextureFilterParameter) aParam;
        this.mBitmap = tmpParam.mBitmap;
        this.mEffectDirectory = tmpParam.mEffectDirectory;
        this.mExportTexture = tmpParam.mExportTexture;
    }
}
