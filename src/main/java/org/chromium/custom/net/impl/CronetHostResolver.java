/*
 * Bridges native host resolution to an optional Java delegate. The constructor creates a native
 * peer and keeps its pointer. Native code then calls the cache or async lookup entry points, which
 * consult the delegate and return addresses as a JSON string. Async completions report back to
 * native through the same pointer plus the request's native id.
 */
package org.chromium.custom.net.impl;

import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.chromium.custom.base.annotations.CalledByNative;
import org.chromium.custom.net.HostResolveCompletionCallback;
import org.chromium.custom.net.ICronetHostResolverDelegate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetHostResolver {
    /**
     * Carries the native request id into the anonymous completion callback so its result can be
     * matched to the pending native request.
     */
    public final class ResolveRequest {
        public long mNativeReqId = 0;
        ResolveRequest (long reqId) { mNativeReqId = reqId; }
    }

    /**
     * Zero until the constructor stores the native peer; every completion call passes it back to
     * native.
     */
    private long mNativePtr = 0;
    /**
     * When null, cache lookups yield an empty list.
     */
    private VersionSafeCallbacks.CronetHostResolverDelegate mResolverDelegate = null;
    private static final String TAG = "[cronet]";

    public void setResolverDelegate(ICronetHostResolverDelegate delegate) {
        // Wraps the delegate in VersionSafeCallbacks rather than storing the caller's object
        // directly.
        mResolverDelegate = (delegate == null) ? null : new VersionSafeCallbacks.CronetHostResolverDelegate(delegate);
    }

    public CronetHostResolver () {
        Log.i(TAG, "CronetHostResolver ctor begin");
        mNativePtr = nativeCreateCronetHostResolver();
        Log.i(TAG, "CronetHostResolver ctor end ...");
    }

    public List<InetAddress> lookupCache(String hostname) {
        Log.i(TAG, "CronetHostResolver lookup: "+hostname);
        return mResolverDelegate != null ? mResolverDelegate.lookupCache(hostname) : new ArrayList<InetAddress>();
    }

    public long getNativePtr() {
        return mNativePtr;
    }


    public static String IPAddessArrayToString(List<InetAddress> items) {
        JSONObject object = new JSONObject();
        JSONArray arrayEntry = new JSONArray();
        if (items != null) {
            for (InetAddress info : items) {
                arrayEntry.put(info.getHostAddress());
            }
        }
        try {
            object.put("results", arrayEntry);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        Log.i(TAG, "CronetHostResolver IPAddessArrayToString success");
        return object.toString();
    }

    @CalledByNative
    private String nativeLookupCache(String hostname) {
        List<InetAddress> result = null;
        try {
            result = lookupCache(hostname);
        } catch (Throwable ex) {
            Log.e(TAG, "CronetHostResolver.nativeLookup exception:"+ex.toString());
        }
        Log.i(TAG, "CronetHostResolver nativeLookupCache success");
        return IPAddessArrayToString(result);
    }

    @CalledByNative
    private String nativeLookupAsync(String hostname, long reqNativeId, long netid) {
        final CronetHostResolver.ResolveRequest request = new CronetHostResolver.ResolveRequest(reqNativeId);
        List<InetAddress> result = null;
        try {
            result = mResolverDelegate.lookupAsync(hostname, reqNativeId, netid, new HostResolveCompletionCallback(request) {

                @Override
                public void onSucces(List<InetAddress> results) {
                    // Reports completion to native keyed by the peer pointer and the original
                    // request id.
                    nativeOnLookupSuccess(mNativePtr, request.mNativeReqId, IPAddessArrayToString(results));
                }

                @Override
                public void onError(int retError) {
                    nativeOnLookupError(mNativePtr, request.mNativeReqId, retError);
                }
            });
        } catch (Throwable ex) {
            Log.e(TAG, "CronetHostResolver.nativeLookup exception:"+ex.toString());
        }
        Log.i(TAG, "CronetHostResolver nativeLookup success");
        return IPAddessArrayToString(result);
    }

    private native long nativeCreateCronetHostResolver();

    private native void nativeOnLookupSuccess(long nativePtr, long requestId, String results);

    private native void nativeOnLookupError(long nativePtr, long requestId, int retError);
}
