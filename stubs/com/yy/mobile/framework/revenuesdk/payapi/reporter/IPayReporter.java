// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.reporter;

import com.yy.mobile.framework.revenuesdk.baseapi.reporter.HiidoReport;

/** Receives the pay service's report records, one method per event. */
public interface IPayReporter {
    void onPayEntrancePage(HiidoReport.CReportResponse response);

    void onQueryProductList(HiidoReport.CReportResponse response);

    void onRequestPay(HiidoReport.CReportResponse response);

    void onOrderResult(HiidoReport.CReportResponse response);

    void onPayStart(HiidoReport.CReportResponse response);

    void onPayResult(HiidoReport.CReportResponse response);

    void onPurchaseReportResult(HiidoReport.CReportResponse response);

    void onPurchaseSummaryResult(HiidoReport.CReportResponse response);

    void onDoHangJob(HiidoReport.CReportResponse response);

    void onDoHangJobByProductId(HiidoReport.CReportResponse response);
}
