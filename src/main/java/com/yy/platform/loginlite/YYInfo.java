/*
 * Plain data holder for a login result; the fields are public and set directly by the login code,
 * and toString renders them for logs.
 */
package com.yy.platform.loginlite;

import java.util.Map;

/**
 * @brief 登录返回信息
 */
public class YYInfo {

	/**
	 * 0 until a login fills in the user id.
	 */
	public long mUid = 0;
	public long mUno;
	public boolean mIsNewUser = false;			// 是否注册
	public String mUrl = "";
	public long mTS = 0;						// 回应时间戳
	public String mCredit = "";
	public String mobileMask = "";				// 手机掩码
	public String regRegion = "";				// 逻辑区户注册region
	public Map<String, String> mExtMap;
	public String accesstoken;
	public String signapotp = "";
	public String extjsstr = "";				// 拓展字段

	/**
	 * Leaves out accesstoken and signapotp, so these two values do not appear in logged output.
	 */
	@Override
	public String toString() {
		return "YYInfo{" +
				"mUid=" + mUid +
				", mUno=" + mUno +
				", mIsNewUser=" + mIsNewUser +
				", mUrl='" + mUrl + '\'' +
				", mTS=" + mTS +
				", mCredit='" + mCredit + '\'' +
				", mobileMask='" + mobileMask + '\'' +
				", mExtMap=" + mExtMap +
				", regRegion='" + regRegion + '\'' +
				", extjsstr='" + extjsstr + '\'' +
				'}';
	}
}
