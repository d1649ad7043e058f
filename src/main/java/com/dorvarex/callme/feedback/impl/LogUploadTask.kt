/*
 * Sends one feedback report on its own thread. upload first zips the app's log folders into the
 * cache dir and reports progress 50. It then posts to feedbackUrl a multipart form of the report
 * fields, the zip and any image files that exist. A 2xx reply gives progress 100 and onComplete; a
 * failed zip gives onFailure with CollectLogFail, and a failed post gives UploadFail. The zip is
 * deleted once the post ends, or at once when the URL is empty.
 */
package com.dorvarex.callme.feedback.impl

import android.content.Context
import tv.athena.util.AppInfo
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import tv.athena.feedback.api.FeedbackData
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Sends one feedback report: the app's log files zipped together with the message, contacts and
 * pictures, posted as a multipart form to the report's feedback URL. Progress and the outcome go
 * to the report's status listener.
 */
class LogUploadTask(private val data: FeedbackData, private val operation: Int) {

    fun startUpload() {
        // Each call starts a new thread, so listener callbacks arrive off the main thread.
        Thread({ upload() }, "feedback-upload").start()
    }

    private fun upload() {
        val listener = data.statusListener
        val context = AppInfo.getAppContext()
        // A failed zip ends the task with CollectLogFail before any network work.
        val zip = try {
            zipLogs(context)
        } catch (e: IOException) {
            listener?.onFailure(FeedbackData.FeedbackStatusListener.FailReason.CollectLogFail)
            return
        }
        listener?.onProgressChange(50)
        if (data.feedbackUrl.isEmpty()) {
            zip.delete()
            listener?.onFailure(FeedbackData.FeedbackStatusListener.FailReason.UploadFail)
            return
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("appId", data.appId)
            .addFormDataPart("uid", data.uid.toString())
            .addFormDataPart("feedback", data.feedbackMsg)
            .addFormDataPart("contacts", data.contacts)
            .addFormDataPart("attachment", data.attachment)
            .addFormDataPart("reportId", data.reportId)
            .addFormDataPart("operation", operation.toString())
            .addFormDataPart("packageName", data.packageName)
            .addFormDataPart("logs", zip.name, RequestBody.create(MediaType.parse("application/zip"), zip))
        // Paths whose file is missing are skipped without a failure.
        data.imagePaths.map { File(it) }.filter { it.exists() }.forEach {
            body.addFormDataPart("images", it.name, RequestBody.create(MediaType.parse("image/*"), it))
        }
        try {
            // execute blocks this worker thread until the reply arrives; use closes the response
            // when the block ends.
            OkHttpClient().newCall(Request.Builder().url(data.feedbackUrl).post(body.build()).build()).execute().use {
                if (it.isSuccessful) {
                    listener?.onProgressChange(100)
                    listener?.onComplete()
                } else {
                    listener?.onFailure(FeedbackData.FeedbackStatusListener.FailReason.UploadFail)
                }
            }
        } catch (e: Exception) {
            listener?.onFailure(FeedbackData.FeedbackStatusListener.FailReason.UploadFail)
        } finally {
            zip.delete()
        }
    }

    /** Zips every file under the app's log folders (files/logs and the external files/logs). */
    private fun zipLogs(context: Context): File {
        val zip = File(context.cacheDir, "feedback_logs_${System.currentTimeMillis()}.zip")
        // listOfNotNull drops the external folder when getExternalFilesDir gives null, for example
        // when shared storage is unavailable.
        val dirs = listOfNotNull(File(context.filesDir, "logs"), context.getExternalFilesDir("logs"))
        ZipOutputStream(FileOutputStream(zip)).use { out ->
            dirs.filter { it.isDirectory }.forEachIndexed { i, dir ->
                val prefix = if (i == 0) dir.name else dir.name + "_" + i
                dir.walkTopDown().filter { it.isFile }.forEach { file ->
                    out.putNextEntry(ZipEntry(prefix + "/" + file.relativeTo(dir).path))
                    file.inputStream().use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
        }
        return zip
    }
}
