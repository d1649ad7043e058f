package com.dorvarex.hostclient.base.deeplink;

import android.net.Uri;

import java.util.HashMap;

/** The home screen, which opens the target of a deep link. */
public interface IFbDeepLinkListener {
    void handleFbDeepLink(Uri uri, HashMap<String, Object> extras);
}
