// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payservice.revenueservice.protocol;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A product list in the server's JSON form: {currencyType, confList:[product...]}. */
public class GetChargeCurrencyConfigResponse {
    public int currencyType;
    public List<ProductInfo> confList;

    public GetChargeCurrencyConfigResponse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        currencyType = o.optInt("currencyType");
        confList = new Gson().fromJson(String.valueOf(o.optJSONArray("confList")), new TypeToken<List<ProductInfo>>() { }.getType());
    }
}
