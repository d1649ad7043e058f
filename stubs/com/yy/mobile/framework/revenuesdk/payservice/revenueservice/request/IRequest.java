// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payservice.revenueservice.request;

/** One revenue command on its way: its command, sequence and the caller's params. */
public interface IRequest {
    int getReqCommand();

    String getReqSeq();

    Object getExtParam();

    void setExtParam(Object extParam);
}
