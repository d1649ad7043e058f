package com.miraro.chatbot.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.core.ChatManager;
import com.miraro.chatbot.net.upload.UploadTask;
import com.miraro.chatbot.model.ChatRequestParams;
import com.miraro.chatbot.op.ChatMainFragment;
import com.miraro.chatbot.view.ChatViewTracker;
import com.mp4compose.composer.GPUMp4Composer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 媒体文件上传
 */
public class MediaUploadUtils {
    /**
     * Process-wide upload switch; it only takes effect together with a positive maxFileSize, as
     * isUploadEnabled shows.
     */
    private static boolean enabled;
    /**
     * Largest video uploadVideo accepts, in bytes; the size error divides it by 1024*1024 to show
     * whole megabytes.
     */
    private static int maxFileSize;

    /**
     * Both values are static, so the last call applies to every later pick in the process.
     */
    public static void setUploadConfig(boolean enable, int size) {
        enabled = enable;
        maxFileSize = size;
    }

    public static boolean isUploadEnabled() {
        // A zero or negative size disables video upload even when enabled is true, e.g.
        // setUploadConfig(true, 0) makes this return false.
        return enabled && maxFileSize > 0;
    }

    public static int getMaxFileSize() {
        return maxFileSize;
    }

    /**
     * 处理已选中的媒体文件(视频/图片)
     */
    static void handlePickedMedia(Activity activity, Intent data) {
        // Only the single Uri from getData is handled; images arrive on this same path as videos.
        Uri selectedVideo = data.getData();
        try {
            // A null path, meaning the Uri could not be resolved to a file, ends the flow with the
            // generic error.
            String filemanagerstring = MediaUtils.getPathFromUri(activity, selectedVideo);
            LogUtils.log(filemanagerstring);

            if (filemanagerstring == null) {
                MediaUtils.showError(activity);
                return;
            }

            int sdkVersion = Build.VERSION.SDK_INT;
            boolean hasMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

            // On API 23 and above the pick is refused whenever external storage is not
            // MEDIA_MOUNTED; older releases skip this check.
            boolean isFileSdk = sdkVersion >= 23 && !hasMounted;
            if (isFileSdk) {
                MediaUtils.showError(activity);
                return;
            }

            File file = new File(filemanagerstring);
            String fileName = file.getName();
            if (fileName == null) {
                MediaUtils.showError(activity);
                return;
            }
            // pos is -1 when there is no dot and 0 for a name like ".mp4"; both are rejected as an
            // unsupported format.
            int pos = fileName.lastIndexOf(".");
            if (pos <= 0 || pos >= fileName.length()) {
                MediaUtils.showMessage(activity, "media_upload_err_format");
                return;
            }
            // The extension keeps its dot and is lowercased, so "Clip.MP4" yields ".mp4".
            String endStr = fileName.substring(pos).toLowerCase();

            // 视频
            if (".mp4".equals(endStr) || ".3gp".equals(endStr)) {
                // When upload is disabled a video is refused with the same format message, not a
                // separate one.
                if (isUploadEnabled()) {
                    uploadVideo(activity, file);
                } else {
                    MediaUtils.showMessage(activity, "media_upload_err_format");
                }
            }
            // 图片
            else if (".png".equals(endStr) || ".jpg".equals(endStr) ||
                    ".jpeg".equals(endStr) || ".bmp".equals(endStr) || ".gif".equals(endStr)) {
                // Integer division by 1000, not 1024: 4,500,000 bytes gives 4500 and passes true,
                // while 4,000,999 bytes gives 4000 and passes false.
                long fileLen = (file.length() / 1000);
                if (fileLen > 4000L) {
                    ImageUploadUtils.uploadImage(activity, true, filemanagerstring);
                } else {
                    ImageUploadUtils.uploadImage(activity, false, filemanagerstring);
                }
            } else {
                // Any other extension lands here, including video types other than mp4 and 3gp.
                MediaUtils.showMessage(activity, "media_upload_err_format");
            }
        } catch (Exception e) {
            // Any exception from the steps above ends with the generic error instead of reaching
            // the caller.
            MediaUtils.showError(activity);
            e.printStackTrace();
        }
    }

    private static void uploadVideo(Activity activity, File file) {
        // Compared in bytes: with a limit of 20971520, a 26,214,400-byte file is rejected and the
        // message shows 20.
        long videoLen = file.length();
        int maxLen = MediaUploadUtils.getMaxFileSize();
        if (videoLen > maxLen) {
            MediaUtils.showMessage(activity, "media_upload_err_size", maxLen / (1024 * 1024));
            return;
        }

        if (activity != null) {
            String cachedVideoPath = VideoCacheUtils.getCachedVideo("file://" + file.getAbsolutePath());

            // One millisecond timestamp is shared by the upload task or cache entry and the chat
            // message sent for it.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            // 后台上传
            if (TextUtils.isEmpty(cachedVideoPath)) {
                uploadFileInBackground(activity, file, "2", timeStamp, "Upload-Vedio");
            } else {
                // A cached path exists, so it is recorded under the new timestamp and the message
                // is sent without starting another upload.
                VideoCacheUtils.cacheVideo(cachedVideoPath, "2", timeStamp);
                sendFileMessage(activity, file, "2", timeStamp);
            }
        }
    }

    /**
     * Starts the UploadTask on its own named thread and sends the chat message at once, without
     * waiting for the upload.
     */
    public static void uploadFileInBackground(Activity activity, File file,
                                              String imgFlag, String timeStamp, String threadName) {
        // 后台上传
        UploadTask task = new UploadTask(activity, file, imgFlag, timeStamp);

        Thread thread = new Thread(task, threadName);
        thread.start();

        sendFileMessage(activity, file, imgFlag, timeStamp);
    }

    public static void sendFileMessage(Activity activity, File file, String imgFlag, String timeStamp) {
        // Supplies the game and server ids used when input is not locked.
        ChatRequestParams param = ChatManager.getInstance().getRequestParams();

        // 发送文件信息
        Map<String, String> msgMap = new HashMap<String, String>();
        msgMap.put("msg", "file://" + file.getAbsolutePath());
        msgMap.put("imgFlag", imgFlag);
        msgMap.put("timeStamp", timeStamp);

        // The loading indicator is hidden before any sending, even when no chat view is tracked.
        MediaUtils.hideLoading(activity);

        ChatMainActivity chatMainActivity = ChatViewTracker.getMainActivity();
        ChatMainFragment chatMainFragment = ChatViewTracker.getMainFragment();

        // Activity and fragment are checked independently, so when both are tracked each one sends
        // the message.
        if (chatMainActivity != null) {
            sendFileToActivity(chatMainActivity, msgMap, param, activity);
        }

        if (chatMainFragment != null) {
            sendFileToFragment(chatMainFragment, msgMap, param, activity);
        }
    }

    private static void sendFileToActivity(ChatMainActivity chatMainActivity, Map<String, String> msgMap,
                                           ChatRequestParams param, Activity activity) {
        // While input is locked the map goes through ChatSendUtils.sendMessageMap; otherwise the
        // activity sends it with the game and server ids.
        if (chatMainActivity.isInputLocked()) {
            ChatSendUtils.sendMessageMap(msgMap, activity);
        } else {
            chatMainActivity.sendMessage(param.getGameId(), param.getServerId(),
                    msgMap, 0);
        }
    }

    private static void sendFileToFragment(ChatMainFragment chatMainFragment, Map<String, String> msgMap,
                                           ChatRequestParams param, Activity activity) {
        // Same branch rule as sendFileToActivity, applied to the fragment.
        if (chatMainFragment.isInputLocked()) {
            ChatSendUtils.sendMessageMap(msgMap, activity);
        } else {
            chatMainFragment.sendMessage(param.getGameId(), param.getServerId(),
                    msgMap, 0);
        }
    }

    /**
     * Returns a frame near the middle of the video, or null when the source cannot be read, has no
     * usable duration or yields no frame.
     */
    public static Bitmap extractVideoFrame(String videoPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath, new HashMap<String, String>());
            // Duration metadata is in milliseconds; a missing value makes parseLong throw, and the
            // catch leaves the result null.
            long time = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // getFrameAtTime takes microseconds: a 10,000 ms video gives 10,000,000 / 2 =
            // 5,000,000, and OPTION_CLOSEST_SYNC picks the sync frame nearest that time.
            bitmap = retriever.getFrameAtTime(time * 1000 / 2, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) {
                return null;
            }
            bitmap = Bitmap.createBitmap(bitmap);
        } catch (Exception e) {
            // do nothing
        } finally {
            // The retriever is released on every path, including the early return and the
            // swallowed exception.
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }

        return bitmap;
    }

    public static String getCachedMediaPath(Context context, String url, String imgFlag) {
        // A local image already points to a file, so no cover lookup is done.
        if ("1".equals(imgFlag) && (url != null && url.startsWith("file://"))) {//# 如果是本地的，直接返回
            return url;
        }
        if ("1".equals(imgFlag) || "2".equals(imgFlag)) {

            String urlHasKey;
            if (url.startsWith("/")) {
                urlHasKey = StringUtils.toHashKey("file://" + url);
            } else {
                urlHasKey = StringUtils.toHashKey(url);
            }
            // 先试图从本地获取已存在的封面图显示
            String chatPath = context.getFilesDir().getAbsolutePath();
            // The lookup is in the app files directory, so a cover is found only if saveThumbnail
            // was given that directory as chatPath.
            File thumbnail = new File(chatPath, "aivedio/" + urlHasKey + ".jpg");
            if (thumbnail.exists()) {
                return "file://" + thumbnail.getAbsolutePath();
            }
        }

        return url;
    }

    /**
     * Writes the bitmap as a JPEG named by the URL's hash key so getCachedMediaPath can find it;
     * any null argument makes this a no-op.
     */
    public static void saveThumbnail(Bitmap bitmap, String url, String chatPath) {
        if (url == null || chatPath == null || bitmap == null) {
            return;
        }

        FileOutputStream fos;
        try {
            // 以URL的Key为文件名, jpg为扩展名保存图片.
            String urlHasKey;
            if (url.startsWith("/")) {
                urlHasKey = StringUtils.toHashKey("file://" + url);
            } else {
                urlHasKey = StringUtils.toHashKey(url);
            }
            File thumbnail = new File(chatPath, "aivedio/" + urlHasKey + ".jpg");
            // Missing parent folders are created first; an existing cover is overwritten by the
            // stream below.
            if (!thumbnail.exists()) {
                File parentFile = thumbnail.getParentFile();
                parentFile.mkdirs();
                thumbnail.createNewFile();
            }

            fos = new FileOutputStream(thumbnail);
            try {
                // JPEG at quality 85; the stream is closed in finally even if compress or flush
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 视频压缩回调, 压缩结果不可用时退回原文件
     */
    static final class VideoCompressListener implements GPUMp4Composer.Listener {
        /**
         * Passed with timeStamp to every VideoCacheUtils call, so each report names the same
         * source and timestamp.
         */
        File sourceFile;
        String timeStamp;
        /**
         * Where the composer was asked to write; it is deleted whenever the result is not used.
         */
        File outputFile;

        VideoCompressListener(File sourceFile, String timeStamp, File outputFile) {
            this.sourceFile = sourceFile;
            this.timeStamp = timeStamp;
            this.outputFile = outputFile;
        }

        @Override
        public void onProgress(double progress) {
            LogUtils.log("onProgress = " + progress);
            VideoCacheUtils.updateCompressProgress(sourceFile, progress, timeStamp);
        }

        @Override
        public void onCompleted(String outputPath) {
            LogUtils.log("onCompleted()");
            // If the composer reports a path other than outputFile, outputFile is deleted and null
            // is reported.
            if (!outputFile.getAbsolutePath().equals(outputPath)) {
                outputFile.delete();
                VideoCacheUtils.onCompressFinished(sourceFile, null, timeStamp);
                return;
            }
            double sourceLen = sourceFile.length();
            double outputLen = outputFile.length();
            // 只有比原文件小且不小于100KB的压缩结果才使用
            if (outputFile.exists() && !(outputLen >= sourceLen) && !(outputLen < 102400.0)) {
                VideoCacheUtils.onCompressFinished(sourceFile, outputFile, timeStamp);
            } else {
                outputFile.delete();
                VideoCacheUtils.onCompressFinished(sourceFile, null, timeStamp);
            }
        }

        @Override
        public void onCanceled() {
            // Cancel and failure both delete the partial output and report null, the same result
            // as an unusable compression.
            outputFile.delete();
            VideoCacheUtils.onCompressFinished(sourceFile, null, timeStamp);
        }

        @Override
        public void onFailed(Exception e) {
            outputFile.delete();
            LogUtils.logError(e);
            VideoCacheUtils.onCompressFinished(sourceFile, null, timeStamp);
        }
    }
}
