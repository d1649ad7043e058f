package com.zalsaza.athena.wrapper;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalsaza.api.videorecord.NewVideoRecord;
import com.zalsaza.api.videorecord.VideoSurfaceView;

import tv.athena.live.vsprotocol.IATHCustomVideoCamera;

/**
 * Holds the recorder, host container, surface view and activity that the numbered helper classes
 * read and write.
 */
public class CustomVideoCamera implements IATHCustomVideoCamera {

    NewVideoRecord videoRecord;

    ViewGroup container;

    VideoSurfaceView surfaceView;

    Activity activity;
}
