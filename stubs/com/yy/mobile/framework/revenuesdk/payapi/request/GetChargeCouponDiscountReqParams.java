// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.request;

/** A request of the revenue server that the app never makes; it only has to exist. */
public class GetChargeCouponDiscountReqParams extends RequestParams {
}
