// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

/** Reports each auth request's outcome (CReportResponse) to the app's metrics listener. */
public final class HiidoReport {
    private static final HiidoReport INSTANCE = new HiidoReport();
    private ILoginliteListener.ILoginliteHiidoMetricsStatisApi metricsApi;

    public static HiidoReport getInstance() {
        return INSTANCE;
    }

    public void setHiidoMetricsStatisApi(ILoginliteListener.ILoginliteHiidoMetricsStatisApi api) {
        metricsApi = api;
    }

    /** Hiido event reporting is the analytics stand-in's job; here the outcome is only logged. */
    public void report2Hido(CReportResponse cr) {
        LoginLog.i("report " + cr);
    }

    public void report2Metric(CReportResponse cr) {
        if (metricsApi != null) {
            metricsApi.reportReturnCode(50227, cr.mEventType, cr.mRtt, String.valueOf(cr.mErrCode));
        }
    }

    public static class CReportResponse {
        public static String mAppId = "";
        public static int mSys;
        public static String mDevice = "";
        public static String mOS = "";

        public String mEventType = "";
        public String mTraceId = "";
        public String mUserInfo = "";
        public String mErrDesc = "";
        public long mRtt;
        public int mErrType;
        public int mErrCode;
        public int mSucceed;
        public boolean mNetOptimize;

        @Override
        public String toString() {
            return "CReportResponse{event=" + mEventType + ", succeed=" + mSucceed + ", errType=" + mErrType
                    + ", errCode=" + mErrCode + ", rtt=" + mRtt + ", traceId=" + mTraceId + "}";
        }
    }
}
