// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.payapi.callbackresult;

import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductListResult {
    public int currencyType;
    public List<ProductInfo> productInfoList = new ArrayList<>();

    public ProductListResult() {
    }

    public ProductListResult(int currencyType, List<ProductInfo> productInfoList) {
        this.currencyType = currencyType;
        this.productInfoList = productInfoList;
    }
}
