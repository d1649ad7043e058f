// Stand-in for the maker's revenue SDK (not served by any registry).
package com.yy.mobile.framework.revenuesdk.baseapi.reporter;

import java.util.Map;

public interface IReporter {
    void reportCount(int scode, String uri, String countName, long count);

    void reportCount(int scode, String uri, String countName, long count, int times);

    void reportReturnCode(int scode, String uri, long timeConsumption, String code);

    void reportStatisticContent(String act, Map<String, String> content);
}
