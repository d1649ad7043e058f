// Stand-in for Tencent COS (com.tencent.qcloud:cosxml): keeps an uploaded file on this machine
// (the app's files dir, cos/<bucket>/<key>) and answers its address. The address's host is the
// system property "cos.host" (default http://127.0.0.1), so a test can serve it on loopback.
package com.tencent.cos.xml

import android.content.Context
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.model.`object`.PutObjectResult
import java.io.File
import java.io.IOException

class CosXmlSimpleService(private val context: Context, private val config: CosXmlServiceConfig) {

    @Throws(CosXmlClientException::class, CosXmlServiceException::class)
    fun putObject(request: PutObjectRequest): PutObjectResult {
        val src = File(request.srcPath)
        if (!src.isFile) throw CosXmlClientException("no such file: ${request.srcPath}")
        if (request.headers["Authorization"].isNullOrEmpty()) throw CosXmlServiceException("Access Denied", 403)
        val key = request.cosPath.trimStart('/')
        val dest = File(context.filesDir, "cos/${request.bucket}/$key")
        try {
            dest.parentFile?.mkdirs()
            src.copyTo(dest, overwrite = true)
        } catch (e: IOException) {
            throw CosXmlClientException(e.toString())
        }
        val host = System.getProperty("cos.host") ?: "http://127.0.0.1"
        return PutObjectResult(200, "$host/${request.bucket}/$key", dest)
    }
}
