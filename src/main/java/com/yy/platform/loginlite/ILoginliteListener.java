// Stand-in for the maker's loginlite auth SDK (not served by any registry).
package com.yy.platform.loginlite;

public interface ILoginliteListener {
    interface ILoginliteHiidoMetricsStatisApi {
        void reportReturnCode(int scode, String uri, long timeConsumption, String code);
    }
}
