// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

/**
 * Asks for an SMS code for a business type. The sign-in stand-in has one SMS service, so the code
 * is asked through the login server's LoginSendSms like AuthCore.getSms; the business type,
 * account and extra data only go to the log.
 */
class GetSmsWithBusiTypeRPC {
    private final String mobileNumber;
    private final String codeType;
    private final String codeLength;
    private final int bussType;
    private final IGetSmsCallback callback;

    GetSmsWithBusiTypeRPC(String mobileNumber, String codeType, String codeLength, int bussType,
                          String accountNo, String extra, IGetSmsCallback callback) {
        this.mobileNumber = mobileNumber;
        this.codeType = codeType;
        this.codeLength = codeLength;
        this.bussType = bussType;
        this.callback = callback;
    }

    int run() {
        LoginLog.i(AuthCore.TAG, "GetSmsWithBusiTypeRPC run, busiType:" + bussType);
        return AuthCore.getInstance().getSms(mobileNumber, codeType, codeLength, "", callback);
    }
}
