// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.httpapi.callback;

import okhttp3.Call;

public interface HttpDataCallBack {
    void onMessageSuccess(Object body);

    void onMessageFail(Call call, Exception e);
}
