// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.protocolbase;

/** A revenue server broadcast; the pay service ignores these (gift broadcasts go to the gift service). */
public class PSCIMessageBroadcast {
}
