// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.reporter;

/** The pay report records. */
public final class HiidoReport {
    private HiidoReport() {
    }

    /** One pay report: the event and its outcome, with the order, user and timing it belongs to. */
    public static class CReportResponse {
        public String mEventId = "";
        public String mEventaliae = "";
        public String mErrCode = "";
        public String mErrMsg = "";
        public String mDelay = "";
        public String mServiceName = "";
        public String mFunctionName = "";
        public String mPageId = "";
        public String mConfigTraceId = "";
        public String mPayTraceId = "";
        public String mPurchaseTime = "";
        public String mGPOrderId = "";
        public String mOrderId = "";
        public int mPaysource;
        public long mUid;
    }
}
