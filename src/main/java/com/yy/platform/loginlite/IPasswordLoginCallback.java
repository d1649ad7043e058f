// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

public interface IPasswordLoginCallback {
    void onSuccess(int requestId, YYInfo info);

    void onFail(int requestId, int codeType, int resCode, String resDesc);
    void onNext(int requestId, int authCode, String authDesc, NextVerify dynVerify);
}
