/*
 * Holds software encoding settings, a CRF value and a bit rate for each of three cases (common,
 * high H.264 and local), with JSON keys equal to the field names and field initializers as
 * defaults.
 */
package com.dorvarex.callme.hostmatch.record.expose;

import com.google.gson.annotations.SerializedName;

/**
 * 录制编码参数记录
 */
public class EncodeConfig {

    /**
     * 软编码时的crf参数
     */
    @SerializedName("crfCommon")
    public int crfCommon = 24;
    /**
     * The high H.264 and local cases both default to the lower CRF of 18, against 24 for the
     * common case.
     */
    @SerializedName("crfForHighH264")
    public int crfForHighH264 = 18;
    @SerializedName("crfForLocal")
    public int crfForLocal = 18;

    /**
     * 软编码时的码率参数
     */
    @SerializedName("softEncBitRateCommon")
    public int softEncBitRateCommon = 1000;
    @SerializedName("softEncBitRateForHighH264")
    public int softEncBitRateForHighH264 = 2500;
    @SerializedName("softEncBitRateForLocal")
    public int softEncBitRateForLocal = 2500;
}
