// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.callbackresult;

/** A reply of the revenue server that the app never asks for; it only has to exist. */
public class ExchangeResult {
}
