// Stand-in for the maker's Cronet fork (org.chromium.custom, not served by any registry).
package org.chromium.custom.net;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Executor;

/** What is known about a request once it has finished. */
public class RequestFinishedInfo {
    public abstract static class Listener {
        private final Executor executor;

        /**
         * A null executor is accepted here; Cronet rejects it.
         */
        public Listener(Executor executor) {
            this.executor = executor;
        }

        public abstract void onRequestFinished(RequestFinishedInfo requestFinishedInfo);

        public Executor getExecutor() {
            return executor;
        }
    }

    /** Timings of a request; null where a phase was not seen. */
    public static class Metrics {
        private final Date requestStart;
        private final Date requestEnd;
        private final Long sentByteCount;
        private final Long receivedByteCount;

        public Metrics(Date requestStart, Date requestEnd, Long sentByteCount, Long receivedByteCount) {
            this.requestStart = requestStart;
            this.requestEnd = requestEnd;
            this.sentByteCount = sentByteCount;
            this.receivedByteCount = receivedByteCount;
        }

        /**
         * These eight phase getters always return null in this stub, while Cronet reports each
         * phase that took place.
         */
        public Date getDnsStart() { return null; }
        public Date getDnsEnd() { return null; }
        public Date getConnectStart() { return null; }
        public Date getConnectEnd() { return null; }
        public Date getSslStart() { return null; }
        public Date getSslEnd() { return null; }
        public Date getPushStart() { return null; }
        public Date getPushEnd() { return null; }
        public Date getRequestStart() { return requestStart; }
        public Date getRequestEnd() { return requestEnd; }

        public Long getTotalTimeMs() {
            return requestStart == null || requestEnd == null ? null : requestEnd.getTime() - requestStart.getTime();
        }

        public Long getSentByteCount() { return sentByteCount; }
        public Long getReceivedByteCount() { return receivedByteCount; }
    }

    /** Extra engine statistics of a request. */
    public abstract static class RequestExtStats {
        public abstract boolean hasExtStatDetail();

        public abstract String getExtStatDetail();
    }

    /** The response's status. */
    public static class ResponseInfo {
        private final int httpStatusCode;

        public ResponseInfo(int httpStatusCode) {
            this.httpStatusCode = httpStatusCode;
        }

        public int getHttpStatusCode() {
            return httpStatusCode;
        }
    }

    private final String url;
    private final Metrics metrics;
    private final ResponseInfo responseInfo;
    private final IOException exception;

    /**
     * Cronet's RequestFinishedInfo is abstract and filled in by the engine; here the caller
     * supplies every value.
     */
    public RequestFinishedInfo(String url, Metrics metrics, ResponseInfo responseInfo, IOException exception) {
        this.url = url;
        this.metrics = metrics;
        this.responseInfo = responseInfo;
        this.exception = exception;
    }

    public String getUrl() { return url; }
    public Metrics getMetrics() { return metrics; }
    public ResponseInfo getResponseInfo() { return responseInfo; }
    public IOException getException() { return exception; }
}
