// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi;

public enum ProtocolType {
    SERVICE, HTTP
}
