// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

public interface IQrCancelCallback {
    void onSuccess(int requestId);

    void onFail(int requestId, int codeType, int resCode, String resDesc);

}
