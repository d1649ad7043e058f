// Stand-in for the maker's media framework (com.yy.mediaframework; not served by any registry).
package com.yy.mediaframework.gpuimage.custom;

public enum PhonePerformanceLevel {
    Level_0, Level_1, Level_2
}
