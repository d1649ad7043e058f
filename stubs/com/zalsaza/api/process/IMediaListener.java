// Stand-in for the maker's media SDK (com.zalsaza media processing, not served by any registry): obfuscated spelling.
package com.zalsaza.api.process;

/** Told how a media job goes: progress from 0 to 1, then its end or an error. */
public interface IMediaListener {
    void onProgress(float progress);

    void onError(int errorType, String errorMsg);

    void onEnd();

    void onExtraInfo(int type, String info);
}
