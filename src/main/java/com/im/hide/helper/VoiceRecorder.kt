/*
 * Records microphone audio to an AMR file in the app's voice directory and, while recording, posts
 * the elapsed milliseconds to the supplied Handler once per second. startRecording builds a fresh
 * MediaRecorder, names the file after the current user and the time, and starts an Rx interval
 * whose ticks pass only while the volatile recording flag is set. stopRecording or cancelRecording
 * follow a start: both dispose the timer and release the recorder, the first keeping the file only
 * when it is non-empty and at least one second long, the second deleting it.
 */
package com.im.hide.helper

import android.media.MediaRecorder
import android.os.Handler
import android.os.Message
import android.text.format.Time
import com.dorvarex.callme.framework.log.FrameworkLog
import com.dorvarex.callme.framework.util.FileUtils
import com.hummer.im.HMR
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Receives one Message per second whose obj is the elapsed time as a Long in ms.
 */
class VoiceRecorder(private val handler: Handler) {
    private var filePath: String? = null
    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null

    /**
     * Volatile because the interval filter reads it on an Rx scheduler thread while start, stop
     * and cancel write it on the caller's thread.
     */
    @Volatile
    private var recording = false
    private var startTime: Long = 0

    private var timerDisposable: Disposable? = null

    fun startRecording() {
        try {
            // Releasing any previous recorder first means a second start without a stop does not
            // leave the old instance holding the microphone.
            recorder?.release()
            recorder = null
            recorder = MediaRecorder()
            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            recorder?.setAudioChannels(1)
            recorder?.setAudioSamplingRate(8000)
            recorder?.setAudioEncodingBitRate(64)
            val format = Time()
            format.setToNow()
            // File name: current user id followed by the first 15 characters of the timestamp
            val fileName = "${HMR.getMe().id}${format.toString().substring(0, 15)}.amr"
            filePath =
                FileUtils.getInstance().voiceDir.toString() + "/" + fileName

            // filePath was assigned just above, so the !! cannot fail here.
            outputFile = File(filePath!!)
            recorder?.setOutputFile(outputFile!!.absolutePath)
            recorder?.prepare()
            recorder?.start()
            // Set only after start() returns, so stop and cancel treat a start whose prepare threw
            // as nothing to undo.
            recording = true
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        // Skipped when prepare throws; recording then stays false, so stopRecording returns -1.
        startTime = Date().time
        // Disposing the previous ticker keeps repeated starts from sending two elapsed-time
        // messages per second.
        timerDisposable?.dispose()
        timerDisposable = null
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .filter {
                recording
            }
            .observeOn(Schedulers.io())
            .subscribe {
                val message = Message()
                // The first tick arrives about one second after start, so obj is about 1000, then
                // about 2000, and so on.
                message.obj = System.currentTimeMillis() - startTime
                FrameworkLog.logWarning("VoiceRecorder", "recording time = ${message.obj}")
                handler.sendMessage(message)
            }
    }

    /**
     * Keeps the path from the latest start even after stop or cancel has deleted that file.
     */
    fun getFilePath(): String? {
        return filePath
    }

    /**
     * Returns the recorded duration in ms, 0 when there is no recorder,
     * or -1 when not recording, the file is unusable or the recording is too short.
     */
    fun stopRecording(): Int {
        if (!recording) {
            return -1
        }
        val finishTime = Date().time
        // Taken before the recorder is stopped, so time spent inside stop() is not counted.
        val duration = (finishTime - startTime).toInt()
        try {
            timerDisposable?.dispose()
            timerDisposable = null
            if (recorder != null) {
                FrameworkLog.logWarning(
                    "VoiceRecorder",
                    "duration: ${duration} ms file length: ${outputFile?.length()}"
                )
                // Cleared before stop() so that, even if stop throws, the ticker filter drops
                // further ticks.
                recording = false
                recorder?.stop()
                recorder?.release()
                recorder = null
                // A missing path or non-regular file returns -1 without deleting anything.
                if (outputFile == null || !outputFile!!.exists() || !outputFile!!.isFile) {
                    return -1
                }
                // Example: a 750 ms recording gives duration 750, so the file is deleted and -1
                // returned; 1500 ms with a non-empty file returns 1500.
                if (outputFile!!.length() == 0L || duration < 1000) {
                    outputFile!!.delete()
                    return -1
                }
                return duration
            } else {
                return 0
            }
        } catch (e: Exception) {
            // MediaRecorder.stop throws a RuntimeException when no audio data was captured; a
            // recording under one second is then discarded as -1, while failures on longer ones
            // are rethrown after release.
            recorder?.release()
            recorder = null
            if (duration < 1000) {
                outputFile?.delete()
                return -1
            }
            throw e
        }
    }

    fun cancelRecording() {
        if (!recording) {
            return
        }
        timerDisposable?.dispose()
        timerDisposable = null
        if (recorder != null) {
            try {
                recorder?.stop()
                recorder?.release()
                recorder = null
                // Only an existing non-directory path is deleted.
                if (outputFile != null && outputFile!!.exists() && !outputFile!!.isDirectory) {
                    outputFile!!.delete()
                }
            } catch (e: IllegalStateException) {
                // Failures while stopping are only logged, so cancel does not pass them to the
                // caller.
                FrameworkLog.logWarning("VoiceRecorder", e.localizedMessage)
            } catch (e: RuntimeException) {
                FrameworkLog.logWarning("VoiceRecorder", e.localizedMessage)
            }
            // Reset even when stopping failed, so a later stopRecording returns -1.
            recording = false
        }
    }

    companion object {
    }


}
