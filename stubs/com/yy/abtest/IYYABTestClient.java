// Stand-in for the maker's AB-test SDK (com.yy.abtest; only part of it is in the tree, not served by any registry).
package com.yy.abtest;

import android.content.Context;

import com.yy.abtest.core.AbTestClient;

public interface IYYABTestClient {
    /** The client's settings; each setter returns the client. */
    AbTestClient config();

    void init(Context context, String hiidoAppKey, String appId);

    /** Fetches the layer configs and answers with this layer's, or a StateCode after timeoutMs. */
    void getLayerConfig(String layerId, IGetLayerConfigCallback callback, long timeoutMs);
}
