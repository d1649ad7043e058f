/*
 * Describes one export of a recorded clip through setters for the task id, source path and output
 * path. buildOutputPath derives an output name from a source name.
 */
package com.dorvarex.callme.hostmatch;

import com.dorvarex.callme.hostmatch.record.expose.LocalVideo;

/** An export of one recorded clip, set up field by field: source, output and task id. */
public class ExportTask extends com.dorvarex.callme.hostmatch.record.expose.export.ExportTask {

    public ExportTask() {
        super(new LocalVideo());
    }

    public static String buildOutputPath(String videoFile) {
        // Takes the text from the last dot on, so "a/clip.mp4" becomes "a/clip_export.mp4"; a path
        // with no dot makes substring throw.
        String extension = videoFile.substring(videoFile.lastIndexOf("."));
        return videoFile.replace(extension, "_export" + extension);
    }

    public void setTaskId(int id) {
        video.id = id;
    }

    public void setSourcePath(String path) {
        video.src = path;
    }

    public String getSourcePath() {
        return video.src;
    }

    public void setOutputPath(String path) {
        video.dst = path;
    }

    public String getOutputPath() {
        return video.dst;
    }
}
