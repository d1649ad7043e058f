/*
 * Uploads a local photo to a Tencent COS bucket and reports the resulting URL through an
 * IMessageCallback3. uploadPhoto builds one Rx chain: the file name is turned into an upload token
 * by a "genUserUploadToken" request over ChannelService, then putObject stores the file using that
 * token and the key the server returned. UploadResultMapper turns the COS result into an access
 * URL or an error. The caller's callback finally gets either that URL, or a CDN-based one, or a
 * failure code.
 */
package com.dorvarex.callme.personal.utils

import android.annotation.SuppressLint
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ChannelService
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.LogHelper
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.personal.api.bean.TokenBean
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.protobuf.nano.MessageNano
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.model.`object`.PutObjectResult
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ServiceMessage
import tv.athena.util.AppInfo

object RemotePhotoUploader {
    private val TAG = "RemotePhotoUploader"

    object CosConfig {
        val region = "ap-mumbai"//上传Bucket地域

        val bucket = "callme-YOUR_COS_APP_ID"//桶名
        private val appId = "YOUR_COS_APP_ID"
    }

    /**
     * Built once, when the object is first used, and shared by every upload.
     */
    private val cosConfig = CosXmlServiceConfig.Builder().setRegion(CosConfig.region).builder()
    private val cosXmlService = CosXmlSimpleService(AppInfo.getContext(), cosConfig)

    @SuppressLint("CheckResult")
    fun uploadPhoto(srcPath: String, callback: IMessageCallback3<String>, useCdn: Boolean = false) {
        val throwable = Throwable()
        // For "/a/b.jpg" this yields "b.jpg"; with no slash, end is -1 and the whole path is kept.
        val end = srcPath.lastIndexOf("/")
        val fileName = srcPath.substring(end + 1)
        // Filled inside the chain so the success branch can read the server's cdnDomain after the
        // upload.
        var tokenBean:TokenBean? = null

        Observable.just(fileName)
                .flatMap(AvatarTokenMapper)
                .observeOn(Schedulers.io())
                .flatMap { bean -> tokenBean = bean; putObject(bean.token, bean.fileName, srcPath) }
                .compose(applySchedulers())
                .map(UploadResultMapper)
                .subscribe({ str ->
                    if (str.length > 4 && str.substring(0, 4) == "http") {
                        if (useCdn && tokenBean != null) {
                            var url = str
                            var slash = -1
                            // 去掉协议和域名，只保留路径
                            for (i in 0..2) {
                                slash = url.indexOf("/")
                                url = url.substring(slash + 1)
                            }
                            LogHelper.d(TAG, "str:$url")
                            val relativePath = "${tokenBean!!.cdnDomain}/$url"
                            callback.onMessageSuccess(relativePath, 200, "success")
                            LogHelper.i(TAG, "relativePath1: $relativePath")
                        } else {
                            LogHelper.i(TAG, "relativePath2: $str")
                            callback.onMessageSuccess(str, 200, "success")
                        }
                    } else {
                        LogHelper.i(TAG, "relativePath len<4 or not begin with http,path=$str")
                        callback.onMessageFail(-110110, Exception((-110110).toString()))
                    }
                }, { throwable -> run {
                    LogHelper.i(TAG, "exception: ${throwable.message}")
                    callback.onMessageFail(-110110, Exception((-110110).toString()))
                }})
    }

    private fun fetchToken(key: String): Observable<TokenBean> {
        // Bridges the callback-style ChannelService request into a cold Observable that emits one
        // TokenBean and completes, or errors.
        return Observable.create<TokenBean> { emitter ->
            val messageMap = hashMapOf(Pair("fileName", key), Pair("httpMethod", "PUT"))
            val callback: IMessageCallback3<TokenBean>? = object : IMessageCallback3<TokenBean> {
                override fun onMessageSuccess(data: TokenBean?, code: Int, msg: String) {
                    LogHelper.v(TAG, "getNormalUploadToken success: $data, code:$code, msg:$msg")
                    // A null bean, including one from a JSON parse failure below, becomes an
                    // error, so putObject never runs without a token.
                    if (data == null) {
                        emitter.onError(Throwable((-110110).toString(), null))
                        return
                    }
                    emitter.onNext(data)
                    emitter.onComplete()
                }

                override fun onMessageFail(errorCode: Int, ex: Exception?) {
                    LogHelper.v(TAG, "getNormalUploadToken fail: errorCode:$errorCode, ex:$ex")
                    emitter.onError(ex!!)
                }
            }
            val headers: Map<String, String> = HashMap()
            // The map always holds two entries, so the Gson branch is taken. On a JsonIOException
            // the request body falls back to an empty JSON object.
            val json = if (messageMap.isNotEmpty()) {
                try {
                    Gson().toJson(messageMap)
                } catch (e: JsonIOException) {
                    LogHelper.e("ServiceWorker", " parse map --> $messageMap  to json string failed !!  msg --> ${e.message}")
                    e.printStackTrace()
                    "{}"
                }
            } else {
                "{}"
            }

            ChannelService.send(
                "callme_user",
                "genUserUploadToken",
                json,
                object : IMessageCallback2<MessageNano> {
                    override fun get(): MessageNano {
                        // Supplies the protobuf instance that the response is decoded into; the
                        // success handler relies on this type in its casts.
                        return CommonPbConfig.PbMessage()
                    }

                    override fun onMessageSuccess(serviceMessage: ServiceMessage<MessageNano>) {
                        // The payload is a JSON string inside the protobuf envelope. It is parsed
                        // into TokenBean, and the envelope's code and msg are passed along with
                        // it.
                        val data = (serviceMessage.message as CommonPbConfig.PbMessage).data
                        val type = object : TypeToken<TokenBean>() {}.type
                        LogHelper.v("ServiceWorker", "gsonConvert type R is " + TokenBean::class.java.simpleName)
                        val bean: TokenBean? = try {
                            Gson().fromJson<TokenBean>(data, type)
                        } catch (e: JsonSyntaxException) {
                            LogHelper.e("ServiceWorker", " gsonConvert  error")
                            e.printStackTrace()
                            null
                        }
                        LogHelper.d("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $bean")
                        callback?.onMessageSuccess(
                            bean,
                            (serviceMessage.message as CommonPbConfig.PbMessage).code,
                            (serviceMessage.message as CommonPbConfig.PbMessage).msg
                        )
                    }

                    override fun onMessageFail(
                        failResult: ServiceFailResult,
                        e: Exception?
                    ) {
                        callback?.onMessageFail(failResult.code, e)
                    }
                }, "", headers, true
            )
        }
    }

    private fun putObject(token: String, fileName: String, srcPath: String): Observable<Any> {
        // Blocking call, so it must run on a background thread; the observeOn(io) before the
        // flatMap ensures this.
        return Observable.create<Any> { emitter ->
            val putObjectRequest = PutObjectRequest(CosConfig.bucket, fileName, srcPath)
            // The server-issued token is sent as the Authorization header instead of signing with
            // local credentials.
            putObjectRequest.setRequestHeaders("Authorization", token, false)

            try {
                val putObjectResult = cosXmlService.putObject(putObjectRequest)
                emitter.onNext(putObjectResult)
                emitter.onComplete()
            } catch (e: CosXmlClientException) {
                // COS exceptions are emitted as ordinary items rather than errors, so
                // UploadResultMapper can translate each kind into its own error code.
                emitter.onNext(e)
                emitter.onComplete()
                KLog.e(TAG, "CosXmlClientException: %s", e.toString())
            } catch (e: CosXmlServiceException) {
                emitter.onNext(e)
                emitter.onComplete()
                KLog.e(TAG, "CosXmlServiceException: %s", e.toString())
            }
        }
    }

    /**
     * Adapts fetchToken to an Rx Function for flatMap, placing every file under the "/avatar/" key
     * prefix.
     */
    private object AvatarTokenMapper: Function<String, Observable<TokenBean>> {

        fun fetchAvatarToken(path: String): Observable<TokenBean> {
            return fetchToken("/avatar/$path")
        }

        override fun apply(path: String): Observable<TokenBean> {
            return fetchAvatarToken(path)
        }


    }

    private object UploadResultMapper: Function<Any, String> {
        /**
         * Any 2xx PutObjectResult yields its accessUrl. A result outside 2xx, or an unrecognised
         * object, falls through to the generic code. Client and service exceptions each get their
         * own code.
         */
        fun toAccessUrl(result: Any) : String {
            if (result is PutObjectResult) {
                if (200 <= result.httpCode && 300 > result.httpCode) {
                    LogHelper.i(TAG, "accessUrl: ${result.accessUrl}, httpCode: ${result.httpCode}")
                    return result.accessUrl
                }
            }
            if (result is  CosXmlClientException) {
                LogHelper.i(TAG, "CosXmlClientException: ${result.message}")
                throw Exception((-110111).toString())
            } else if (result is CosXmlServiceException) {
                LogHelper.i(TAG, "CosXmlServiceException: ${result.httpMessage}, ${result.message}")
                throw Exception((-110112).toString())
            }

            LogHelper.d(TAG, "upload photo failed")
            throw Exception((-110110).toString())
        }


        override fun apply(result: Any): String {
            return toAccessUrl(result!!)
        }

    }


    object EmptyHolder

    /**
     * Hands out the single SchedulerTransformer for any T; the unchecked cast works because of
     * generic erasure.
     */
    private fun <T> applySchedulers(): ObservableTransformer<T, T> {
        return SchedulerTransformer as ObservableTransformer<T, T>
    }

    private object SchedulerTransformer: ObservableTransformer<Any, Any> {
        /**
         * Subscribes upstream on the io pool and delivers downstream events on the Android main
         * thread.
         */
        fun <T> applySchedulers(observable: Observable<T>): Observable<T> {
            return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
            return applySchedulers(upstream)
        }
    }
}
