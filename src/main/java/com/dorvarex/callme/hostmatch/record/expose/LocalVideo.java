/*
 * Holds the record of one local video: id, source and destination paths, stage and status codes,
 * the longs modify and timestamp, an int ref, volume rates for video and music, and a quality
 * flag. The three nested classes are empty.
 */
package com.dorvarex.callme.hostmatch.record.expose;

import java.io.Serializable;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class LocalVideo implements Serializable {

    public long id;
    public String src;
    public String dst;
    public int stage = 0;
    public int status = 0;

    public long modify;
    public long timestamp;

    public int ref = 0;

    public float videoRate = 1;
    public float musicRate = 1;
    /**最高质量*/
    public boolean highQuality = false;

    public static final class LocalVideoPartA{

    }

    public static final class LocalVideoPartB{

    }
    public static final class LocalVideoPartC{

    }

}
