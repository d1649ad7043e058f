// Stand-in for the maker's AB-test SDK (com.yy.abtest; only part of it is in the tree, not served by any registry).
package com.yy.abtest;

import org.json.JSONObject;

/** Gets a layer's config (null unless code is StateCode.NORMAL.ordinal()). */
public interface IGetLayerConfigCallback {
    void onResult(JSONObject result, int code);
}
