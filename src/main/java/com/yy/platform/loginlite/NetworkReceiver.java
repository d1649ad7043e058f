/*
 * Tracks the device's active network type and connection state through Android's
 * ConnectivityManager. As a BroadcastReceiver, onReceive re-reads the network with checkNetwork,
 * and if the remembered type differs afterwards, it counts the change and stamps the time in
 * seconds. All methods share mLastNetworkStatus: -100 means never checked, -1 means no connected
 * network, and other values are ConnectivityManager type constants. getNetWorkType checks lazily
 * on first use, while checkCurrentNetwork reads the live type without storing it.
 */
package com.yy.platform.loginlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkReceiver  extends BroadcastReceiver{
    private int mLastNetworkStatus = -100;
    private long mLastNetworkChangedTs = 0;
    private int mNetworkChangedCount = 0;
    /**
     * Holds the ordinal of NetworkInfo.State, -1 after a failed check, or -100 before any check.
     */
    private int mNetworkState = -100;
    /**
     * Used by checkCurrentNetwork and the lazy check in getNetWorkType; onReceive uses the context
     * it is given instead.
     */
    private Context mAppContext = null;

    public NetworkReceiver(Context context) {
        mAppContext = context;
    }

    /**
     * Updates mLastNetworkStatus only for a CONNECTED network of a new type. Every other path sets
     * both fields to -1, including a non-connected state, a null service, info or state, or a
     * thrown error.
     */
    private void checkNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                if (activeInfo != null) {
                    NetworkInfo.State state = activeInfo.getState();
                    if (state != null) {
                        mNetworkState = state.ordinal();
                        AuthCore.LogWrapper.i(AuthCore.TAG, "Network value is " + activeInfo.getType() + ",state=" + state);

                        if (state == NetworkInfo.State.CONNECTED) {
                            // Same type as last time: returning early keeps the stored type, so
                            // onReceive sees no change and counts nothing.
                            if(this.mLastNetworkStatus == activeInfo.getType()){
                                AuthCore.LogWrapper.i(AuthCore.TAG, "Network type not changed:"+this.mLastNetworkStatus);
                                return;
                            }

                            if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                AuthCore.LogWrapper.i(AuthCore.TAG, "Network is TYPE_WIFI");
                                this.mLastNetworkStatus = ConnectivityManager.TYPE_WIFI;
                                return;
                            } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                AuthCore.LogWrapper.i(AuthCore.TAG, "Network is TYPE_MOBILE");
                                this.mLastNetworkStatus = ConnectivityManager.TYPE_MOBILE;
                                return;
                            } else {
                                AuthCore.LogWrapper.i(AuthCore.TAG, "Network is :" + activeInfo.getType());
                                this.mLastNetworkStatus = (int)activeInfo.getType();
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            AuthCore.LogWrapper.i(AuthCore.TAG, "Network ex:" + th.getMessage());
        }

        this.mNetworkState = -1;
        this.mLastNetworkStatus = -1;
        AuthCore.LogWrapper.i(AuthCore.TAG, "Network is invalidate");
    }

    /**
     * Returns the live type when a state can be read, else the last stored type. It never writes
     * mLastNetworkStatus, so a difference seen here is only logged and never counted.
     */
    public int checkCurrentNetwork() {
        int tNetType = this.mLastNetworkStatus;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                if (activeInfo != null) {
                    NetworkInfo.State state = activeInfo.getState();
                    if (state != null) {
                        this.mNetworkState = state.ordinal();
                        tNetType = activeInfo.getType();
                        if (tNetType != this.mLastNetworkStatus)
                            AuthCore.LogWrapper.i(AuthCore.TAG, "Network state type changed,previous status:" + this.mLastNetworkStatus + ",now status:" + tNetType);
                        return tNetType;
                    }
                }
            }
        } catch (Throwable th) {
            AuthCore.LogWrapper.i(AuthCore.TAG, "Network state ex:" + th.getMessage());
        }

        this.mNetworkState = -1;
        AuthCore.LogWrapper.i(AuthCore.TAG, "Network state is invalidate,last type:" + tNetType);
        return tNetType;
    }

    public long getLastNetworkChangedTs() {
        return this.mLastNetworkChangedTs;
    }

    public int getNetWorkState() {
        return this.mNetworkState;
    }

    /**
     * If no broadcast has arrived yet, the first call runs a check synchronously. A result of -1
     * is cached like any type, so a failed check is not retried here.
     */
    public int getNetWorkType() {
        if (this.mLastNetworkStatus == -100) {
            checkNetwork(this.mAppContext);
        }
        return this.mLastNetworkStatus;
    }

    public int getNetworkChangedCount() {
        return this.mNetworkChangedCount;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int pre = this.mLastNetworkStatus;
        checkNetwork(context);
        if (pre != this.mLastNetworkStatus) {
            AuthCore.LogWrapper.i(AuthCore.TAG, "Network type changed from:" + pre + " to:" + this.mLastNetworkStatus);
            this.mNetworkChangedCount++;
            // Seconds since the epoch, not milliseconds.
            this.mLastNetworkChangedTs = System.currentTimeMillis() / 1000;
        }
    }
}
