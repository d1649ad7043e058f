// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

public interface IThunderLogCallback {
    void onThunderLogWithLevel(int level, String tag, String msg);
}
