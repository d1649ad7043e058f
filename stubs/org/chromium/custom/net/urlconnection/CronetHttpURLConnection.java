// Stand-in for the maker's Cronet fork (org.chromium.custom, not served by any registry).
package org.chromium.custom.net.urlconnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.chromium.custom.net.CronetEngine;
import org.chromium.custom.net.NetworkException;
import org.chromium.custom.net.RequestFinishedInfo;

/**
 * An HttpURLConnection of the engine. The request goes through the platform's HTTP stack (no
 * QUIC here); when it is disconnected, the finished listener gets its timing, status and error.
 */
public class CronetHttpURLConnection extends HttpURLConnection {
    private final HttpURLConnection delegate;
    private RequestFinishedInfo.Listener finishedListener;
    private Date start;
    private IOException failure;
    private boolean reported;
    private int status = -1;

    public CronetHttpURLConnection(URL url, CronetEngine engine) throws IOException {
        super(url);
        // In this stub the engine argument is ignored and the request runs on the platform's own
        // HttpURLConnection opened from the URL, unlike Cronet, whose connection sends the request
        // through the engine it is given.
        delegate = (HttpURLConnection) url.openConnection();
    }

    public void setRequestFinishedListener(RequestFinishedInfo.Listener listener) {
        finishedListener = listener;
    }

    /** The protocol the response came over. */
    public String getNegotiatedProtocol() {
        return "http/1.1";
    }

    private IOException fail(IOException e) {
        if (failure != null) return e;
        if (e instanceof UnknownHostException) {
            failure = new NetworkException(e.getMessage(), e, NetworkException.ERROR_HOSTNAME_NOT_RESOLVED);
        } else if (e instanceof SocketTimeoutException) {
            failure = e;
        } else if (e instanceof java.net.ConnectException) {
            failure = new NetworkException(e.getMessage(), e, NetworkException.ERROR_CONNECTION_REFUSED);
        } else {
            failure = e;
        }
        return e;
    }

    private void started() {
        if (start == null) start = new Date();
    }

    @Override public void setReadTimeout(int timeout) { delegate.setReadTimeout(timeout); }
    @Override public void setConnectTimeout(int timeout) { delegate.setConnectTimeout(timeout); }
    @Override public void setInstanceFollowRedirects(boolean follow) { delegate.setInstanceFollowRedirects(follow); }
    @Override public void addRequestProperty(String key, String value) { delegate.addRequestProperty(key, value); }
    @Override public void setRequestProperty(String key, String value) { delegate.setRequestProperty(key, value); }
    @Override public void setRequestMethod(String method) throws java.net.ProtocolException { delegate.setRequestMethod(method); }
    @Override public void setDoOutput(boolean doOutput) { delegate.setDoOutput(doOutput); }
    @Override public void setChunkedStreamingMode(int chunkLength) { delegate.setChunkedStreamingMode(chunkLength); }
    @Override public void setFixedLengthStreamingMode(long contentLength) { delegate.setFixedLengthStreamingMode(contentLength); }
    @Override public void setFixedLengthStreamingMode(int contentLength) { delegate.setFixedLengthStreamingMode(contentLength); }

    @Override
    public void connect() throws IOException {
        started();
        try {
            delegate.connect();
        } catch (IOException e) {
            throw fail(e);
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        started();
        try {
            return delegate.getOutputStream();
        } catch (IOException e) {
            throw fail(e);
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        started();
        try {
            status = delegate.getResponseCode();
            return status;
        } catch (IOException e) {
            throw fail(e);
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        try {
            return delegate.getResponseMessage();
        } catch (IOException e) {
            throw fail(e);
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            return delegate.getInputStream();
        } catch (IOException e) {
            throw fail(e);
        }
    }

    @Override public InputStream getErrorStream() { return delegate.getErrorStream(); }
    @Override public Map<String, List<String>> getHeaderFields() { return delegate.getHeaderFields(); }
    @Override public String getHeaderField(String name) { return delegate.getHeaderField(name); }
    @Override public boolean usingProxy() { return delegate.usingProxy(); }

    @Override
    public void disconnect() {
        delegate.disconnect();
        report();
    }

    private void report() {
        RequestFinishedInfo.Listener listener = finishedListener;
        if (reported || listener == null) return;
        reported = true;
        long length = status > 0 ? delegate.getContentLengthLong() : -1;
        RequestFinishedInfo info = new RequestFinishedInfo(
                url.toString(),
                new RequestFinishedInfo.Metrics(start, new Date(), null, length >= 0 ? length : null),
                status > 0 ? new RequestFinishedInfo.ResponseInfo(status) : null,
                failure);
        listener.getExecutor().execute(() -> listener.onRequestFinished(info));
    }
}
