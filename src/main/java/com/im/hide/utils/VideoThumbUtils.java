package com.im.hide.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.dorvarex.callme.framework.log.LogHelper;
import com.dorvarex.callme.framework.util.BasicConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频信息获取（id，时长，大小，预览图等）
 */
public class VideoThumbUtils {

    /**
     * 根据本地路径获取视频信息(id, 时长，大小等)
     *
     * @param path    文件本地路径
     */
    public static Map<String, String> getVideoInfo(String path, Context context) {
        Map<String, String> infos = new HashMap<>();
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        String[] paths = {path};
        CursorLoader cl = new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + " = ?", paths, null);
        Cursor cursor = cl.loadInBackground();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                infos.put("videoId", videoId);
                String videoDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                if (TextUtils.isEmpty(videoDuration)) {
                    videoDuration = "00:00";
                } else {
                    videoDuration = formatDuration(Long.parseLong(videoDuration));
                }
                infos.put("videoDuration", videoDuration);
                String videoSize = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                infos.put("videoSize", videoSize);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * 加载视频预览图, 若不存在预览图会先生成预览图
     *
     * @param videoId    视频id
     * @param thumbListener 监听
     */
    private static void loadVideoThumb(final String videoId, final Context context, final VideoThumbListener thumbListener) {
        LogHelper.logWarning("VideoThumbUtils", "getVideoThumbById videoId = " + videoId);
        if (TextUtils.isEmpty(videoId)) {
            thumbListener.onVideoThumb("");
            return;
        }
        String videoPath = "";
        String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
        String ig[] = {videoId};
        final CursorLoader cursorLoader = new CursorLoader(context, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", ig, null);
        Cursor cursor = cursorLoader.loadInBackground();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        LogHelper.logWarning("VideoThumbUtils", "getVideoThumbById getThumbnail 1 = " + videoPath);
        if (TextUtils.isEmpty(videoPath)) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), Long.valueOf(videoId),
                            MediaStore.Images.Thumbnails.MICRO_KIND, null
                    );
                    // notify the subscriber so the newly generated thumbnail is queried again
                    e.onNext(videoId);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            String videoPath = "";
                            Cursor cursor = cursorLoader.loadInBackground();
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                                }
                                if (!cursor.isClosed()) {
                                    cursor.close();
                                }
                            }
                            LogHelper.logWarning("VideoThumbUtils", "getVideoThumbById getThumbnail 2 = " + videoPath);
                            thumbListener.onVideoThumb(videoPath);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogHelper.logWarning("VideoThumbUtils", "getVideoThumbById getThumbnail 3,error = " + throwable.getMessage());
                            thumbListener.onVideoThumb("");
                        }
                    });
        } else {
            thumbListener.onVideoThumb(videoPath);
        }
    }

    /**
     * 根据本地路径获取预览图, 若不存在预览图会先生成预览图
     */
    public static void getVideoThumb(String path, final VideoThumbListener thumbListener) {
        Map<String, String> infos = getVideoInfo(path, BasicConfig.instance.requireAppContext());
        String videoId = infos.get("videoId");
        VideoThumbUtils.loadVideoThumb(videoId, BasicConfig.instance.requireAppContext(), thumbListener);
    }

    /**
     * 转化视频播放时长
     */
    private static String formatDuration(long duration) {
        long fz = Math.round(duration / 1000.0) / 60;
        long miao = Math.round(duration / 1000.0) % 60;
        String result = "";
        if (fz < 10) {
            result += "0" + fz;
        } else {
            result += fz;
        }
        result += ":";
        if (miao < 10) {
            result += "0" + miao;
        } else {
            result += miao;
        }
        return result;
    }

    public interface VideoThumbListener {
        void onVideoThumb(String path);
    }
}
