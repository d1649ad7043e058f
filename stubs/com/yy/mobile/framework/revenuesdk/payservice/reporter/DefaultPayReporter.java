// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payservice.reporter;

import com.yy.mobile.framework.revenuesdk.baseapi.reporter.HiidoReport;
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter;
import com.yy.mobile.framework.revenuesdk.payapi.reporter.IPayReporter;

import java.util.HashMap;
import java.util.Map;

/** Hands each pay report record to the app's reporter as statistic content under its tag. */
public class DefaultPayReporter implements IPayReporter {
    private final IReporter reporter;
    private final String tag;
    private final String countryCode;

    public DefaultPayReporter(IReporter reporter, String tag, String countryCode) {
        this.reporter = reporter;
        this.tag = tag;
        this.countryCode = countryCode;
    }

    private void report(HiidoReport.CReportResponse r) {
        if (reporter == null) return;
        Map<String, String> content = new HashMap<>();
        content.put("eventid", r.mEventId);
        content.put("eventaliae", r.mEventaliae);
        content.put("code", r.mErrCode);
        content.put("msg", r.mErrMsg);
        content.put("delay", r.mDelay);
        content.put("srvname", r.mServiceName);
        content.put("funcname", r.mFunctionName);
        content.put("pageid", r.mPageId);
        content.put("traceid", r.mPayTraceId);
        content.put("orderid", r.mOrderId);
        content.put("gporderid", r.mGPOrderId);
        content.put("paysource", String.valueOf(r.mPaysource));
        content.put("uid", String.valueOf(r.mUid));
        content.put("country", countryCode);
        reporter.reportStatisticContent(tag, content);
    }

    @Override
    public void onPayEntrancePage(HiidoReport.CReportResponse r) { report(r); }

    @Override
    public void onQueryProductList(HiidoReport.CReportResponse r) { report(r); }

    @Override
    public void onRequestPay(HiidoReport.CReportResponse r) { report(r); }

    @Override
    public void onOrderResult(HiidoReport.CReportResponse r) { report(r); }

    @Override
    public void onPayStart(HiidoReport.CReportResponse r) { report(r); }

    @Override
    public void onPayResult(HiidoReport.CReportResponse r) { report(r); }

    @Override
    public void onPurchaseReportResult(HiidoReport.CReportResponse r) { report(r); }

    @Override
    public void onPurchaseSummaryResult(HiidoReport.CReportResponse r) { report(r); }

    @Override
    public void onDoHangJob(HiidoReport.CReportResponse r) { report(r); }

    @Override
    public void onDoHangJobByProductId(HiidoReport.CReportResponse r) { report(r); }
}
