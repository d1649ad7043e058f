/*
 * Keeps the login credentials for one app in static state. init loads every stored uid's credit
 * and timestamp from a private SharedPreferences file into an in-memory map, and builds the client
 * header that requests copy. saveAuth and logout update the map and the file together, and
 * getCredit reads the map with a fallback to another preferences file. getOtp turns the current
 * user's credit into a one-time password for a destination app. init must run first, because the
 * other methods read the context, preferences and app id it sets.
 */
package com.yy.platform.loginlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.yy.platform.baseservice.YYServiceCore;
import com.yy.platform.loginlite.proto.ClientHeader;
import com.yy.secure.deviceidentifiertest.VirtualDevice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.security.SecureRandom;

/*
 *认证后的信息会被存储在单例AuthInfo中，相关的RPC服务会从这里取得认证信息填写到包头中。
 *
 *AuthInfo全局唯一，信息默认使用SharedPreference持久化。
 *
 *每次生成otp的时候，需传入dest(目的app)
 */
public class AuthInfo
{
    /**
     * Null means requests carry no region-set header under getRegionSetKey().
     */
    private static String sRegionSet = null;
    private static String sAntiBizName = "";
    /**
     * -1 means no value has been chosen yet; setABTest writes only while the value is still -1.
     */
    private static int sABTest = -1;

    public static synchronized int getABTest() {
        return sABTest;
    }

    public static String getAntiBizName() {
        return sAntiBizName;
    }

    public static synchronized String getRegionSet() {
        return sRegionSet;
    }

    public static synchronized String getRegionSetKey() {
        return "setselector";
    }

    /**
     * One user's login as stored: the uid, the credit string and its creation timestamp.
     */
    protected static class LoginAuth
    {
        protected long mUid       = 0l;
        protected String mCredit  = "";
        protected long mTS        = 0l;
    }
    /*
     * 访问资源服务的客户端包头信息
     */
    private static ClientHeader sHeader;

    /*
     * 认证信息
     * 理论上是启动时读取，运行时维护并更新到本地持久化数据中
     */
    private static LoginAuth sAuthed;
    private static Map<Long, LoginAuth> sAuthInfo;
    /**
     * Keys are derived from the uid: uid 123 is listed as "123" in the UIDS set, with "123_CREDIT"
     * and "123_TS" stored beside it.
     */
    private static String UIDS_KEY = "UIDS";
    private static String CREDIT_KEY_SUFFIX = "_CREDIT";
    private static String TS_KEY_SUFFIX     = "_TS";
    private static AuthInfo sInstance;
    private static SharedPreferences sAuthPref;
    private static String sAppId;
    private static boolean sIsOverseas = true;

    protected static Context sContext = null;

    private AuthInfo()
    {
    }

    /**
     * Only the first call does anything. Later calls return the same instance and ignore all their
     * arguments, so the appId, region and overseas flag cannot change afterwards. sContext and
     * sAuthPref are set before loadAuth, getDeviceId and getAppVer because each of those reads
     * them.
     */
    public static synchronized AuthInfo init(Context context, String appId, String region, final String antiBizName, boolean isOverseas, boolean capSupport)
    {
        if (null == sInstance)
        {
            sInstance = new AuthInfo();

            sContext = context;
            sAuthPref = sContext.getSharedPreferences(appId + "loginlite", Context.MODE_PRIVATE);
            sAppId = appId;
            sAntiBizName = (null == antiBizName) ? "" : antiBizName;
			sIsOverseas = isOverseas;
            loadAuth();

            // The same id fills both the deviceId and imei header fields, and it is "" if the
            // lookup failed.
            String devId = getDeviceId();
            String appVer = getAppVer();

            sHeader = ClientHeader.newBuilder()
                    .setInfVer("1")
                    .setAppId(appId)
                    .setAppVer(appVer)
                    .setSys("android")
                    .setSysVer("android" + Build.VERSION.RELEASE)
                    .setDeviceId(devId)
                    .setRegion(region)
                    .setImei(devId)
                    .setCapsupport(String.valueOf(capSupport))
                    .setMac("")
                    .setSimNum("")
                    .build();

            AuthCore.LogWrapper.i(AuthCore.TAG, "preHeader,appId:" + sHeader.getAppId()
                                                                    + ",isOverseas: " + sIsOverseas
                                                                    + ",deviceId:" + sHeader.getDeviceId()
                                                                    + ",region:" + sHeader.getRegion());
        }
        return sInstance;
    }

    public static Context getAppContext()
    {
        return sContext;
    }

    /**
     * 从本地持久化数据中读取所有用户的认证信息
     */
    private synchronized static void loadAuth()
    {
        sAuthInfo = new HashMap<Long, LoginAuth>();

        Set<String> uids = sAuthPref.getStringSet(UIDS_KEY, null);

        if (null != uids)
        {
            for (String suid : uids)
            {
                AuthCore.LogWrapper.i(AuthCore.TAG, "one user:" + suid);
                sAuthed = new LoginAuth();
                // A non-numeric stored uid throws NumberFormatException, which nothing here
                // catches. Each pass overwrites sAuthed, so afterwards the current user is
                // whichever uid the set yielded last.
                sAuthed.mUid = Long.parseLong(suid);
                sAuthed.mTS = sAuthPref.getLong(suid + TS_KEY_SUFFIX, 0);
                sAuthed.mCredit = sAuthPref.getString(suid + CREDIT_KEY_SUFFIX, "");
                sAuthInfo.put(sAuthed.mUid, sAuthed);
            }
        }
        else
        {
            AuthCore.LogWrapper.i(AuthCore.TAG, "no any user");
        }
    }

    /*
     *本地保存认证信息，供下次使用
     *@params: uid 用户id
     *@params: credit 认证内容
     *@params: ts 创建时间戳
     */
    protected synchronized static void saveAuth(long uid,String credit,long ts)
    {
        // The in-memory entry keeps credit exactly as passed, even when it is null, while the file
        // below receives "" in that case. The new entry also becomes the current user for getOtp.
        sAuthed = new LoginAuth();
        sAuthed.mUid = uid;
        sAuthed.mCredit = credit;
        sAuthed.mTS = ts;
        sAuthInfo.put(uid, sAuthed);


        String logStatusStr = "success";
        if ((null == credit) || credit.isEmpty())
        {
            AuthCore.LogWrapper.i(AuthCore.TAG,"warning for uid:" + uid + ",credit is empty");
            credit = "";
        }

        SharedPreferences.Editor editor = sAuthPref.edit();
        Set<String> uids = null;
        // Android forbids modifying the set returned by getStringSet, so it is copied first. A uid
        // that is already present stays listed once.
        uids = new HashSet<String>(sAuthPref.getStringSet(UIDS_KEY, new HashSet<String>()));

        if (null == uids)
        {
            uids = new HashSet<String>();
        }

        uids.add(String.valueOf(uid));
        editor.putStringSet(UIDS_KEY, uids);
        editor.putString(String.valueOf(uid) + CREDIT_KEY_SUFFIX, credit);
        editor.putLong(String.valueOf(uid) + TS_KEY_SUFFIX, ts);
        // commit writes synchronously. A failure is only logged, and the in-memory entry stays.
        if (!editor.commit())
        {
            logStatusStr = "fail";
        }
        AuthCore.LogWrapper.i(AuthCore.TAG, logStatusStr + " to save for uid:" + uid + ",credit len:" + credit.length());
    }

    /**
     * Returns the credit from memory, or falls back to the last login recorded in the app's
     * "pbmars" preferences. Returns "" when neither source has it.
     */
    protected synchronized static String getCredit(long uid)
    {
        // A current user with a different uid is cleared, so getOtp gives an empty result until
        // sAuthed is set again. A hit in the map below does not set it.
        if (null != sAuthed)
        {
            if (sAuthed.mUid == uid)
            {

            }
            else
            {
                sAuthed = null;
            }
        }

        LoginAuth auth = sAuthInfo.get(uid);

        if (null == auth)
        {
            SharedPreferences pref = sContext.getSharedPreferences(sAppId + "pbmars", Context.MODE_PRIVATE);
            long lastYYUID = 0l;
            try
            {
                // An empty or non-numeric LAST_YYUID, or a bad LAST_CREATETS, lands in the catch
                // and ends in "". For example, LAST_YYUID "500" with uid 500 and an empty
                // LAST_CREATETS gives a timestamp of 0.
                lastYYUID = Long.parseLong(pref.getString("LAST_YYUID", ""));
                if (uid == lastYYUID)
                {
                    String credit = pref.getString("LAST_CREDIT", "");
                    String sTS = pref.getString("LAST_CREATETS", "");
                    long createTS = "".equals(sTS) ? 0l : Long.parseLong(sTS);
                    sAuthed = new LoginAuth();
                    sAuthed.mUid = uid;
                    sAuthed.mTS = createTS;
                    sAuthed.mCredit = credit;
                    // The imported entry becomes current in memory but is not written to this
                    // class's own preferences file.
                    sAuthInfo.put(sAuthed.mUid, sAuthed);
                    AuthCore.LogWrapper.i(AuthCore.TAG, "last auth info for uid/credit len/ts" + uid + "," + credit.length() + "," + sTS);
                    return credit;
                }
            }
            catch (NumberFormatException e)
            {
                lastYYUID = 0l;
            }
            AuthCore.LogWrapper.i(AuthCore.TAG, "no auth info for get uid/last uid:" + uid + "," + lastYYUID);
            return "";
        }
        else
        {
            return auth.mCredit;
        }
    }
    /*
     * 只会清除本地登录信息，不会发送到服务器端
     */
    protected synchronized static void logout(boolean keepLogin)
    {
        // Does nothing without a current user, even when other users are stored.
        if (null == sAuthed)
        {
            AuthCore.LogWrapper.i(AuthCore.TAG, "no authed info");
            return ;
        }

        // With keepLogin true, only the current user is forgotten in memory, so loadAuth or
        // getCredit can find the stored credit again. With false, the uid, its two keys and its
        // map entry are removed as well.
        if (!keepLogin)
        {
            AuthCore.LogWrapper.i(AuthCore.TAG, "disable auto login next time for uid:" + sAuthed.mUid);
            SharedPreferences.Editor editor = sAuthPref.edit();
            Set<String> uids = null;
            uids = new HashSet<String>(sAuthPref.getStringSet(UIDS_KEY, new HashSet<String>()));

            if (null == uids)
            {
                uids = new HashSet<String>();
            }

            uids.remove(String.valueOf(sAuthed.mUid));
            editor.putStringSet(UIDS_KEY, uids);
            editor.remove(sAuthed.mUid + CREDIT_KEY_SUFFIX);
            editor.remove(sAuthed.mUid + TS_KEY_SUFFIX);

            if (!editor.commit())
            {
                AuthCore.LogWrapper.i(AuthCore.TAG, "fail to clear for uid:" + sAuthed.mUid);
            }
            else {
                AuthCore.LogWrapper.i(AuthCore.TAG, "success to clear for uid:" + sAuthed.mUid);
            }
            sAuthInfo.remove(sAuthed.mUid);
        }
        sAuthed = null;
    }

    public static String getAppId()
    {
        return sAppId;
    }

    protected static String getRandomString(int length)
    {
        char[] chars = new char[length];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++)
        {
            // Adds 97 ('a') to a value from 0 to 8, so only the letters a through i appear.
            chars[i] = (char) (97 + random.nextInt(9));
        }
        return new String(chars).toString();
    }

    protected synchronized static byte[] getServiceOtp()
    {
        return getOtp("signap");
    }

    protected synchronized static byte[] getOtp(String destAppId)
    {
        // Callers get an empty array rather than null when there is no current user or its credit
        // is empty.
        byte[] res =  "".getBytes();
        String realDestAppId = destAppId;

        if (null != sAuthed)
        {
            String credit = sAuthed.mCredit;
            if ((null != credit) && !credit.isEmpty())
            {
            	// Seconds on the server's clock: local milliseconds are corrected by the server
            	// time difference, then divided by 1000.
            	long ts = (System.currentTimeMillis() + YYServiceCore.getInstance().getServerTimeStampDiff()) / 1000;
                // A 64-character credit gives 64 / 20 = 3 random letters, and a credit shorter
                // than 20 characters gives none.
                int randomLen = sAuthed.mCredit.length() / 20;
                String random = getRandomString(randomLen);
                // A null or empty destination means the OTP is made for this app itself.
                if (null == realDestAppId || realDestAppId.isEmpty())
                {
                    realDestAppId = sAppId;
                }
                res = AuthCore.getOtp(sAuthed.mUid,ts,
                                sAuthed.mCredit.getBytes(),
                                sAppId.getBytes(),
                                realDestAppId.getBytes(),
                                getDeviceId().getBytes(),
                                random.getBytes());

                // The log counts a null result as size 0, and that null is returned unchanged.
                AuthCore.LogWrapper.i(AuthCore.TAG, "for dest app:" + realDestAppId + " otp size:" + ((null == res) ? 0 : res.length));
            }
            else
            {
                AuthCore.LogWrapper.i(AuthCore.TAG, "no credit for dest app:" + realDestAppId + ",uid:" + sAuthed.mUid);
            }
        }
        else
        {
            AuthCore.LogWrapper.i(AuthCore.TAG, "no authed info for dest app:" + realDestAppId);
        }
        return res;
    }

    /*
     * 获取SDK版本号
     */
    protected static String getSdkVersion()
    {
    	return "100.0.2";
    }

    /*
     * 获取android的DeviceID
     */
    protected static String getDeviceId()
    {
        String devid = "";

        try {
            // A new VirtualDevice is created on every call, including each getOtp.
            devid = new VirtualDevice(sContext).getDeviceID(sContext);
            AuthCore.LogWrapper.i(AuthCore.TAG, "---DeviceId: " + devid);
        } catch (Exception ex) {
            AuthCore.LogWrapper.i(AuthCore.TAG, ex.getMessage());
        } catch (UnsatisfiedLinkError ex) {
            AuthCore.LogWrapper.i(AuthCore.TAG, ex.getMessage());
        } catch (Error err) {
            AuthCore.LogWrapper.i(AuthCore.TAG, err.getMessage());
        }
        return devid;
    }

    /*
     * 获取android的APP版本号
     */
    protected static String getAppVer()
    {
        String ver = "";

        try
        {
            // Stays "" when the package lookup throws or the version name is null.
            PackageInfo pi = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
            if (null != pi.versionName)
            {
                ver = pi.versionName;
            }
        }
        catch (Throwable e)
        {
            AuthCore.LogWrapper.i(AuthCore.TAG, e.getMessage());
        }
        return ver;
    }

    public static ClientHeader getHeader()
    {
        return sHeader;
    }

    public static synchronized void setABTest(int test)
    {
        // Only the first value sticks: after setABTest(3), a call to setABTest(5) leaves 3, but
        // passing -1 keeps the slot open.
        if(sABTest == -1) {
            sABTest = test;
        }
    }

    public static synchronized void setRegionSet(String set) {
        if (set == null) {
            sRegionSet = null;
            return ;
        }

        sRegionSet = set;
    }

    /**
     * Unlike init, this is not synchronized and stores null as given instead of "".
     */
    public static void setAntiBizName(String antiBizName) {
        sAntiBizName = antiBizName;
    }
    public static boolean isOverseas() {
        return sIsOverseas;
    }
}
