// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi;

/** Gives a fresh login token for a request that is about to be sent; null keeps the one it has. */
public interface IToken {
    String onUpdateToken();
}
