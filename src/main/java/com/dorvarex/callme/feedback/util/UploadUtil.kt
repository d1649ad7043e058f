/*
 * Uploads a local file to an OSS bucket in two stages: it first asks the backend, through
 * MessageSender, for temporary STS credentials and a target object, then runs the put on a
 * background task and reports back on the main thread. uploadFile hands the caller's
 * UploadCallBack to a StsCallback. On a successful token response, StsCallback calls uploadToOss
 * on the singleton and maps its Boolean result onto onSuccess or onFail. All uploads share the one
 * ClientConfiguration held by the singleton instance.
 */
package com.dorvarex.callme.feedback.util

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.service.MessageSender
import com.dorvarex.callme.proto.nano.GirgirLpfConfig
import tv.athena.klog.api.KLog
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.AppInfo
import tv.athena.util.FP
import tv.athena.util.taskexecutor.TaskExecutor2

class UploadUtil private constructor() {
    /**
     * Receives the outcome of uploadFile; onSuccess gets the URL the server assigned to the first
     * file object, not the local path.
     */
    interface UploadCallBack {
        fun onFail()
        fun onSuccess(url: String?)
    }

    companion object {
        /**
         * Created lazily through the Holder object, so the instance is built on first access under
         * the JVM's class-initialization guarantees.
         */
        val instance: UploadUtil
            get() = Holder.INSTANCE
        private val TAG = UploadUtil::class.java.simpleName
    }

    private object Holder {
        val INSTANCE = UploadUtil()
    }

    private val clientConfig = ClientConfiguration().apply {
        connectionTimeout = 15 * 1000 // 连接超时，15秒。
        socketTimeout = 15 * 1000 // socket超时，15秒。
        maxConcurrentRequest = 5 // 最大并发请求数，5个。
        maxErrorRetry = 2 // 失败后最大重试次数，2次。
    }

    fun uploadFile(filePath: String, bizType: String?, bizSubType: String?, callBack: UploadCallBack) {
        // Returns at once; the callback fires later, after the token request and the upload have
        // finished.
        requestStsToken(bizType, bizSubType, StsCallback(callBack, filePath))
    }

    private fun requestStsToken(bizType: String?, bizSubType: String?, callback: IMessageCallback2<GirgirLpfConfig.GetOssStsResp>) {
        val req = GirgirLpfConfig.GetOssStsReq()
        // The biz fields are set only when both are given; if either is null, the request goes out
        // with neither of them set.
        if (bizType != null && bizSubType != null) {
            req.bizType = bizType
            req.bizSubType = bizSubType
        }
        MessageSender.send("lpfConfig", "getOssSts", req, callback, "getStsInfo")
    }

    private class StsCallback(val callBack: UploadCallBack, val filePath: String) : IMessageCallback2<GirgirLpfConfig.GetOssStsResp> {
        override fun get() = newResponse()

        override fun onMessageSuccess(response: ServiceMessage<GirgirLpfConfig.GetOssStsResp>) {
            val res = response.message()
            val rsp = res.stsInfo
            if (FP.empty(rsp?.fileObjs)) {
                KLog.info(TAG, "reqStsInfo onMessageSuccess null fileObj")
                callBack.onFail()
                return
            }
            // Only the first file object is used, and its fileName becomes the OSS object key.
            instance.uploadToOss(filePath, rsp.accessKeyId, rsp.accessKeySecret, rsp.securityToken, rsp.endpoint, rsp.bucket, rsp.fileObjs[0].fileName) {
                // A null result triggers neither callback, so the caller gets no reply in that
                // case.
                if (it != null) {
                    if (it) callBack.onSuccess(rsp.fileObjs[0].url) else callBack.onFail()
                }
            }
        }

        override fun onMessageFail(errorCode: ServiceFailResult, exception: Exception?) {
            callBack.onFail()
            KLog.warn(TAG, exception?.message.toString())
        }

        fun newResponse(): GirgirLpfConfig.GetOssStsResp {
            return GirgirLpfConfig.GetOssStsResp()
        }
    }

    /**
     * Builds a fresh OSSClient on every call from the STS triple and the shared clientConfig. The
     * put runs on the background executor, and function receives true on success or false after
     * any caught exception, delivered on the main thread.
     */
    private fun uploadToOss(filePath: String, accessId: String, accessKey: String, token: String, endPoint: String, bucketName: String, fileName: String, function: (Boolean?) -> Unit) {
        TaskExecutor2(
                {
                    val credentualProvider = OSSStsTokenCredentialProvider(accessId, accessKey, token)
                    val oss = OSSClient(AppInfo.getContext(), endPoint, credentualProvider, clientConfig)
                    val putObjectRequest = PutObjectRequest(bucketName, fileName, filePath)
                    try {
                        oss.putObject(putObjectRequest)
                        KLog.info(TAG, "uploadSuccess")
                        true
                    } catch (e: ClientException) {
                        e.printStackTrace()
                        KLog.error(TAG, "uploadfail", e)
                        false
                    } catch (e: ServiceException) {
                        e.printStackTrace()
                        KLog.error(TAG, "uploadfail", e)
                        false
                    } catch (e: Exception) {
                        e.printStackTrace()
                        KLog.error(TAG, "uploadfail", e)
                        false
                    }
                }).runOn(TaskExecutor2.BACKGROUND).resultOn(TaskExecutor2.MAIN).onResult(function).run()
    }

}
