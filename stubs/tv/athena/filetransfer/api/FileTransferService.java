// Stand-in for the maker's file transfer SDK (tv.athena.filetransfer, not served by any registry):
// downloads in this process with OkHttp instead of the SDK's transfer process. The file is written
// as "<name>.tmp" and renamed when complete.
package tv.athena.filetransfer.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileTransferService implements IFileTransferService {
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    @Override
    public void downloadFile(final FileDownloadInfo info, final IFileTransferCallback callback) {
        final Call call = client.newCall(new Request.Builder().url(info.url).get().build());
        calls.put(info.url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                calls.remove(info.url, call);
                if (c.isCanceled()) callback.onCanceled();
                else callback.onFailure(FileTransferErrorCode.fileTransferError(), String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) {
                File target = new File(info.dir, info.fileName);
                File tmp = new File(info.dir, info.fileName + ".tmp");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(FileTransferErrorCode.fileStartError(), "HTTP " + response.code());
                        return;
                    }
                    tmp.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new java.io.FileOutputStream(tmp)) {
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                callback.onProgressChange(progress);
                            }
                        }
                    }
                    if (target.exists()) target.delete();
                    if (!tmp.renameTo(target)) throw new IOException("cannot write " + target);
                    callback.onComplete(target.getAbsolutePath());
                } catch (IOException e) {
                    tmp.delete();
                    if (c.isCanceled()) callback.onCanceled();
                    else callback.onFailure(FileTransferErrorCode.fileTransferError(), String.valueOf(e.getMessage()));
                } finally {
                    calls.remove(info.url, call);
                }
            }
        });
    }

    @Override
    public void cancel(String url) {
        Call call = calls.remove(url);
        if (call != null) call.cancel();
    }
}
