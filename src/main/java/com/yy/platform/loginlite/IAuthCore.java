// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

/** The public calls of the loginlite core (AuthCore). */
public interface IAuthCore {
    /**
     * Calls that take a callback get one whose methods all take a requestId first. Every onFail
     * gives codeType, resCode and resDesc, and IBindMobilePhoneCallback adds onNext with a
     * NextVerify.
     */
    int bindMobilePhone(String phoNum, long uid, String sms, IBindMobilePhoneCallback callBack);

    /**
     * The four-argument form has no otp. dynCode shares its name with Event.VerifyBean's field for
     * the code typed into DialogActivity.
     */
    int smsLogin(String phoNum, String smsCode, String dynCode, ISmsLoginCallback callback);

    int smsLogin(String phoNum, String smsCode, String dynCode, String otp, ISmsLoginCallback callback);

    int passwordLogin(String accountName, String password, String otp, IPasswordLoginCallback callback);

    /**
     * The two overloads differ by whether a credit string is passed with the uid.
     * ICreditLoginCallback also has onNext for a dynamic-verification step.
     */
    int creditLogin(long yyuid, ICreditLoginCallback callback);

    int creditLogin(long yyuid, String credit, ICreditLoginCallback callback);

    /**
     * thirdLogin passes extInfo where thirdLoginWithBindPhone passes lang. Both callbacks receive
     * a ThirdInfo, which extends YYInfo with the channel's user data.
     */
    int thirdLogin(String loginChl, String token, int tokenType, String openid, String authUrl, String extInfo, IThirdLoginCallback callBack);

    int thirdLoginWithBindPhone(String loginChl, String token, int tokenType, String openid, String authUrl, String lang, IThirdLoginCallback callBack);

    int bindThirdToken(String channel, String thirdToken, int tokenType, String openid, String thirdUid, String optToken, String authUrl, String extInfo, IThirdLoginCallback callback);

    void logout(boolean accountChange);

    int smsRegister(String account, String smsCode, String password, ISmsRegisterCallback callBack);

    int smsModifyPwd(String phoneNumber, String smsCode, String password, ISmsModifyPwdCallback callBack);

    int qrScan(long yyuid, String qrcodeId, IQrScanCallback callback);

    int qrAuthConfirm(long yyuid, String qrcodeId, IQrConfirmCallback callback);

    int qrAuthCancel(long yyuid, String qrcodeId, IQrCancelCallback callback);

    /**
     * getOtp and getServiceToken return raw bytes directly rather than through a callback.
     */
    byte[] getOtp(String extInfo);

    byte[] getServiceToken();

    int getSms(String account, String codeType, String codeLength, String dynCode, IGetSmsCallback callback);

    int getSmsWithBusiType(String mobileNumber, String verifyCodeExpectType, String verifyCodeLength,
                           int bussType, String accountNo, String extra, IGetSmsCallback callback);

    int getEmailVerifyCode(String emailAddress, String verifyCodeType, int appId, String dynCode, String otp, IBaseCallBack callBack);

    int modifyPwdByVerifyCode(String destAccount, String resetInfo, String newPwd, String verifyCode, String dynCode, IBaseCallBack callBack);

    int registerByVerifyCode(String mobileNumber, String verifyCode, String otp, String reqContent, IAuthInfoCallBack callBack);

    int verifySmsCode(String phoneNumber, String verifyCodeType, int appId, String smsCode, String reqContent, IBaseCallBack callBack);

    int verifyEmailCode(String emailAddress, String verifyCodeType, int appId, String smsCode, String reqContent, IBaseCallBack callBack);

    /**
     * HiidoReport.report2Metric sends through a listener of this type and reports nothing while
     * none has been set with setHiidoMetricsStatisApi.
     */
    void setHiidoMetricsApi(ILoginliteListener.ILoginliteHiidoMetricsStatisApi hiidoMetricsStatisApi);
}
