// Stand-in for the GPU filter pipeline of the maker's media SDK (com.zalsaza, not served by any
// registry): a renderer. No GL runs here; the pieces keep their settings and pass frames on as they are.
// The composition JSON: {"videos":[{"path":..., "rect":[left, top, right, bottom]}], "width":..., "height":...}.
package com.zalsaza.gpuimagefilter.utils;

import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.orangefilter.OrangeFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class VideoJsonParser {
    private VideoJsonParser() {
    }

    public static OrangeFilter.OF_Texture createTexture(int textureId, int width, int height) {
        OrangeFilter.OF_Texture texture = new OrangeFilter.OF_Texture();
        texture.textureID = textureId;
        texture.width = width;
        texture.height = height;
        texture.format = GLES20.GL_RGBA;
        texture.target = GLES20.GL_TEXTURE_2D;
        return texture;
    }

    public static OrangeFilter.OF_Texture[] createOutputTextures(int width, int height, int textureId) {
        return new OrangeFilter.OF_Texture[]{createTexture(textureId, width, height)};
    }

    private static JSONArray videos(String json) {
        try {
            JSONArray videos = new JSONObject(json).optJSONArray("videos");
            return videos != null ? videos : new JSONArray();
        } catch (JSONException | NullPointerException e) {
            return new JSONArray();
        }
    }

    public static ArrayList<String> parseVideoPaths(String json) {
        ArrayList<String> paths = new ArrayList<>();
        JSONArray videos = videos(json);
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.optJSONObject(i);
            if (video != null) paths.add(video.optString("path"));
        }
        return paths;
    }

    public static ArrayList<RectF> parseClipRects(String json) {
        ArrayList<RectF> rects = new ArrayList<>();
        JSONArray videos = videos(json);
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.optJSONObject(i);
            JSONArray r = video == null ? null : video.optJSONArray("rect");
            rects.add(r == null || r.length() < 4 ? new RectF(0f, 0f, 1f, 1f)
                    : new RectF((float) r.optDouble(0), (float) r.optDouble(1), (float) r.optDouble(2), (float) r.optDouble(3)));
        }
        return rects;
    }

    public static Point parseClipSize(String json) {
        try {
            JSONObject root = new JSONObject(json);
            return new Point(root.optInt("width"), root.optInt("height"));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
