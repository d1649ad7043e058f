/*
 * Records a short clip from a camera preview and returns its file path to the fragment that opened
 * the screen. onCreate builds the recorder on the preview surface and starts the preview. The
 * record button toggles between startRecording and stopRecording, and a delayed task stops the
 * recording after the time limit. stopRecording sets the result and finishes, while the lifecycle
 * methods pass pause, resume and release on to the recorder.
 */
package com.dorvarex.callme.hostmatch.record

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dorvarex.callme.hostmatch.R
import com.dorvarex.callme.hostmatch.record.bean.EffectRecordData
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.api.videorecord.IVideoPreviewListener
import com.zalsaza.api.videorecord.NewVideoRecord
import com.zalsaza.api.videorecord.VideoSurfaceView
import java.io.File

/**
 * Records the anchor's boost video with the camera of the maker's recorder SDK: one tap starts,
 * a second tap (or the time limit) stops, and the clip goes back to the matching tab as
 * "recode_data" (EffectRecordData).
 */
class EffectRecordActivity : AppCompatActivity() {

    private var videoRecord: NewVideoRecord? = null
    private var outputPath: String? = null
    private var recording = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The same Runnable is posted and removed, so removeCallbacks can cancel the pending automatic
     * stop.
     */
    private val stopTask = Runnable { stopRecording() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_effect_record)
        val surface = findViewById<VideoSurfaceView>(R.id.effect_record_surface)
        videoRecord = NewVideoRecord(this, surface, ResolutionType.R540P).apply {
            setEnableAudioRecord(true)
            startPreview(object : IVideoPreviewListener {
                override fun onStart() {
                }
            })
        }
        findViewById<ImageView>(R.id.iv_record_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_record_button).setOnClickListener {
            if (recording) stopRecording() else startRecording()
        }
    }

    private fun startRecording() {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        val dir = getExternalFilesDir(null) ?: filesDir
        val path = File(dir, "boost_${System.currentTimeMillis()}.mp4").absolutePath
        outputPath = path
        // The path must be given before startRecord, which writes to it.
        videoRecord?.setOutputPath(path)
        videoRecord?.startRecord()
        recording = true
        findViewById<TextView>(R.id.tv_record_button).setText(R.string.effect_record_stop)
        // After 15000 ms stopTask ends the recording, as a second tap would.
        handler.postDelayed(stopTask, MAX_RECORD_MILLIS)
    }

    private fun stopRecording() {
        // The tap and the timer can both reach here, and the flag lets only the first one stop and
        // finish.
        if (!recording) return
        recording = false
        handler.removeCallbacks(stopTask)
        videoRecord?.stopRecord()
        // Without a path nothing is returned and the screen stays open.
        val path = outputPath ?: return
        // The path goes back as a one-item list with index 0, under KEY_RECORD_DATA.
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_RECORD_DATA, EffectRecordData(arrayListOf(path), 0)))
        finish()
    }

    override fun onResume() {
        super.onResume()
        videoRecord?.onResume()
    }

    override fun onPause() {
        super.onPause()
        videoRecord?.onPause()
    }

    override fun onDestroy() {
        // The pending stop is cancelled before release, so it cannot reach a released recorder.
        handler.removeCallbacks(stopTask)
        videoRecord?.release()
        // Set to null so any later ?. call does nothing.
        videoRecord = null
        super.onDestroy()
    }

    companion object {
        /**
         * The opening fragment's onActivityResult must check 101 to pick up the clip.
         */
        private const val REQUEST_CODE_EFFECT_RECORD = 101
        private const val KEY_RECORD_DATA = "recode_data"
        private const val MAX_RECORD_MILLIS = 15_000L

        fun start(fragment: Fragment) {
            // A fragment that is not attached has no context, and nothing is started.
            val context = fragment.context ?: return
            fragment.startActivityForResult(Intent(context, EffectRecordActivity::class.java), REQUEST_CODE_EFFECT_RECORD)
        }
    }
}
