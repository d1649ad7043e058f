/*
 * Keeps a downloaded, unzipped bundle of static web files current and records where it lives.
 * updateStaticRes first asks a remote host for a JSON description of the latest bundle through
 * StaticResFetcher. StaticResToUpdateMapper then hands that description to
 * StaticResUpdateSubscriber, which compares its hash with the stored one, downloads and checks the
 * zip, unzips it and validates the manifest. ResultCacheConsumer writes whatever
 * LocalStaticResInfo that step emits to MultiProcessSharedPref as JSON, and getLocalStaticResInfo
 * reads the same key back. Both stages run on the RxJava io scheduler and no observeOn is applied,
 * so the cache write also happens on an io thread.
 */
package com.dorvarex.callme.webview.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dorvarex.callme.framework.log.FLog
import com.dorvarex.callme.framework.util.AssetUnzipper
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.webview.model.LocalStaticResInfo
import com.dorvarex.callme.webview.model.ResFileMd5Bean
import com.dorvarex.callme.webview.model.StaticResEntity
import com.dorvarex.callme.webview.model.StaticResInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import tv.athena.util.encrypt.Encrypt

/**
 * 单例
 * 管理本地静态文件的更新、检测、获取
 */
object StaticResourceManager {

    private const val TAG = "StaticResourceManager"
    /**
     * Shared-preferences key under which the last emitted LocalStaticResInfo is stored as JSON;
     * the reader and ResultCacheConsumer must use this same key.
     */
    private const val KEY_LOCAL_STATIC_RES_INFO = "key_local_static_res_info"

    /**
     * Created on first use; Kotlin's default lazy is synchronized, so the io threads share one
     * Gson instance.
     */
    private val gson by lazy { Gson() }

    /**
     * One client built with default settings serves both the hash request and the zip download.
     */
    private val okHttpClient by lazy {
        OkHttpClient()
    }

    /**
     * 开始更新本地静态文件
     */
    fun updateStaticRes(): Disposable = fetchStaticResInfo()
            // 更新本地静态文件
            .flatMap(StaticResToUpdateMapper)
            // 缓存更新的结果（压缩成了做done，或者没有可更新的文件，压缩或下载失败）
            .subscribe(ResultCacheConsumer, Consumer<Throwable> { e ->
                FLog.e(TAG, "updateStaticRes error " + e.message)
            })

    /**
     * 获取本地已缓存的静态文件信息
     */
    fun getLocalStaticResInfo(): LocalStaticResInfo {
        val sharedPrefs = MultiProcessSharedPref
                .getInstance()
        val localStaticResInfoStr = sharedPrefs.getString(KEY_LOCAL_STATIC_RES_INFO, "")
        val localStaticResInfo: LocalStaticResInfo
        // An empty or missing entry yields a fresh LocalStaticResInfo. Stored text that is not
        // valid JSON makes Gson throw, and when this is called from the update subscriber that
        // exception reaches the error consumer in updateStaticRes.
        localStaticResInfo = if (TextUtils.isEmpty(localStaticResInfoStr)) {
            LocalStaticResInfo()
        } else {
            gson.fromJson(
                    localStaticResInfoStr,
                    LocalStaticResInfo::class.java
            )
        }
        return localStaticResInfo
    }

    /**
     * 获取远程服务器线上地址资源的内容
     */
    private fun fetchStaticResInfo(): Observable<StaticResEntity> = Observable.create(StaticResFetcher)
            .subscribeOn(Schedulers.io())

    /**
     * subscribeOn(Schedulers.io())保证StaticResUpdateSubscriber的subscribe是在io线程执行
     */
    private fun buildUpdateObservable(
        entity: StaticResEntity
    ): Observable<LocalStaticResInfo> = Observable.create(
            StaticResUpdateSubscriber(
                    entity
            )
    )
            .subscribeOn(Schedulers.io())

    /**
     * 一次请求
     */
    private fun executeGet(url: String): Response? {
        // Any exception, including a network failure, is printed and turned into null, so callers
        // only ever see null. A non-2xx response is still returned as a Response.
        return try {
            val request = Request.Builder()
                    .get()
                    .url(url)
                    .build()
            val newCall = okHttpClient.newCall(request)
            // execute blocks the calling thread, which is why both callers run under
            // Schedulers.io().
            newCall.execute()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Used on the paths where no new bundle gets installed. It emits the stored info only if its
     * directory still passes validateManifest; otherwise it emits an empty LocalStaticResInfo,
     * which ResultCacheConsumer persists. That erases the stored hash, so the next run no longer
     * matches the remote hash and goes on to download.
     */
    private fun emitLocalResult(
        emitter: ObservableEmitter<LocalStaticResInfo>,
        localStaticResInfo: LocalStaticResInfo
    ) {
        // 没有更新，校验manifest文件判断本地文件是否完整
        val validateResult = if (TextUtils.isEmpty(localStaticResInfo.staticDir)) {
            // 既没有更新，本地也没有内容
            false
        } else {
            // 没有更新，校验manifest文件判断本地文件是否完整
            validateManifest(localStaticResInfo.staticDir!!)
        }
        FLog.w(
                TAG,
                "validateLocalFilesAndEmitterResult validateResult $validateResult "
        )
        if (validateResult) {
            emitter.onNext(localStaticResInfo)
        } else {
            // Clearing these fields only changes the passed-in object; what gets persisted is the
            // new empty instance emitted below.
            localStaticResInfo.md5Str = null
            localStaticResInfo.staticDir = null
            emitter.onNext(LocalStaticResInfo())
        }
    }

    /**
     * 根据manifest文件校验资源文件是否完整
     * @return false 表示manifest文件不存在，或者absolutePath下压缩包内某个文件不存在或者文件md5验证不通过
     */
    private fun validateManifest(absolutePath: String): Boolean {
        val manifest = File(
                absolutePath +
                        File.separator +
                        "manifest.json"
        )
        // A missing manifest counts as failure, which is what makes the caller delete a freshly
        // unzipped folder that lacks one.
        if (!manifest.exists()) {
            //文件不存在，则不进行检测
            return false
        }

        var manifestStringReader: FileReader? = null
        try {
            manifestStringReader = FileReader(manifest)

            // The anonymous TypeToken subclass keeps the generic map-of-lists type that Gson needs
            // at runtime.
            val typeToken = object :
                    TypeToken<HashMap<String, ArrayList<ResFileMd5Bean>>>() {}

            val msgListMap: HashMap<String, ArrayList<ResFileMd5Bean>>? = gson.fromJson(
                    manifestStringReader,
                    typeToken.type
            )
            // Only the "resources" list is checked; if the map or that key is absent, or the list
            // is empty, the loop does nothing and the method returns true. Each fileName is
            // appended to absolutePath with no separator added, so for absolutePath /x/app and
            // fileName /index.html the file checked is /x/app/index.html.
            msgListMap?.get("resources")?.forEach {
                val isFileValid = isFileMd5Valid(
                        absolutePath +
                                it.fileName,
                        it.md5Str
                )
                // 任何一个文件验证失败，则校验不通过
                if (!isFileValid) {
                    // forEach is inline, so this return leaves validateManifest itself; the
                    // finally block still closes the reader.
                    return false
                }
            }
        } catch (e: Exception) {
            // 读取或解析失败时按校验不通过处理
            e.printStackTrace()
            return false
        } finally {
            try {
                // Runs on every path, including the early returns from the loop and the exception
                // path.
                manifestStringReader?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return true
    }

    private fun isFileMd5Valid(
        fileName: String,
        md5String: String?
    ): Boolean {
        // A blank path or an absent expected hash counts as invalid, so an entity or manifest
        // entry without a hash never passes.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(md5String)) {
            return false
        }
        val file = File(fileName)
        val computeMd5Str = Encrypt.fileMd5(file)
        // A file passes only if it exists and the computed string exactly equals the expected one,
        // so the comparison is case-sensitive.
        return if (file.exists() && TextUtils.equals(md5String, computeMd5Str)) {
            true
        } else {
            FLog.d(
                    TAG,
                    "invalidate file " +
                            file.absolutePath +
                            ", md5String " +
                            md5String +
                            ", computeMd5Str " +
                            computeMd5Str
            )
            false
        }
    }

    /**
     * Used for the hash-response reader; any failure while closing is dropped.
     */
    private fun closeQuietly(reader: Reader?) = try {
        reader?.close()
    } catch (ignored: Exception) {
    }


    /**
     * 根据线上info信息和本地info信息，更新成最新的本地文件
     */
    private class StaticResUpdateSubscriber(private val entity: StaticResEntity) :
            ObservableOnSubscribe<LocalStaticResInfo> {

        /**
         * An IOException thrown here goes through RxJava to the onError consumer in
         * updateStaticRes, which only logs it.
         */
        @Throws(IOException::class)
        override fun subscribe(emitter: ObservableEmitter<LocalStaticResInfo>) {
            // The stored info is read again here rather than passed in, so the comparison uses
            // whatever the last run persisted.
            val localStaticResInfo = getLocalStaticResInfo()

            // entity.hash serves both as the version marker and as the expected MD5 of the zip
            // checked below, and it is stored as md5Str on success, so an unchanged hash skips the
            // download. TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(localStaticResInfo.md5Str, entity.hash)) {
                // 与本地所保存得到最新静态文件MD5一致，不用更新
                FLog.w(
                        TAG,
                        "not need to update, " +
                                "localStaticResInfo " + localStaticResInfo
                )
                emitLocalResult(
                        emitter,
                        localStaticResInfo
                )
                return
            }
            // Only the "luluchat" entry of localCacheConfig is used. Its remotePath is the zip
            // URL, and its domain and indexRouter are copied into the stored info on success.
            val staticResInfo: StaticResInfo? = entity.localCacheConfig?.get("luluchat")
            val remotePath = staticResInfo?.remotePath
            val fileName = entity.name

            if (TextUtils.isEmpty(remotePath) || TextUtils.isEmpty(fileName)) {
                // 没有更新地址或者没有文件名，不更新
                emitLocalResult(
                        emitter,
                        localStaticResInfo
                )
                return
            }

            // With no response nothing is emitted, so ResultCacheConsumer does not run and the
            // stored info stays as it was.
            val response = executeGet(remotePath!!)
            if (response == null) {
                return
            }

            // The bundle lives under the app's external files directory. For example, with name
            // app the zip is <dir>/app.zip and the unpacked files are expected in <dir>/app.
            val externalFilesDir = BasicConfig
                    .requireAppContext()
                    .getExternalFilesDir(null)

            val absolutePath = externalFilesDir?.absolutePath
            FLog.w(
                    TAG,
                    "downloadStaticResZip directoryName $absolutePath, fileName $fileName"
            )
            // 下载zip包
            val zipFileName = "$fileName.zip"
            val body = response.body()
            // The write result is only logged; a missing or partial zip is caught by the MD5
            // comparison against entity.hash below.
            val writeFileResult = AssetUnzipper.writeFile(
                    absolutePath,
                    zipFileName,
                    body?.byteStream()
            )
            FLog.w(
                    TAG,
                    "isWriteFileSuccess $writeFileResult"
            )
            val isZipFileMd5Validate = isFileMd5Valid(
                    absolutePath +
                            File.separator +
                            fileName +
                            ".zip",
                    entity.hash
            )
            // On a mismatch the previously stored bundle is still emitted if it passes validation,
            // through emitLocalResult.
            if (!isZipFileMd5Validate) {
                // 压缩包MD5校验失败，不进行解压，并且删除zip包
                val isDelete = AssetUnzipper.delete(
                        absolutePath +
                                File.separator +
                                fileName +
                                ".zip"
                )
                FLog.w(
                        TAG,
                        "invalidate zip， delete zip $isDelete"
                )
                emitLocalResult(
                        emitter,
                        localStaticResInfo
                )
                return
            }

            // 解压zip包
            val number = AssetUnzipper.unzip(
                    absolutePath +
                            File.separator +
                            fileName +
                            ".zip",
                    absolutePath
            )
            // Any positive count from AssetUnzipper.unzip is taken as success. Zero or less takes
            // the else branch, which deletes both the target folder and the zip.
            if (number > 0) {
                // 解压成功
                val isDeleteZipSuccess = AssetUnzipper.delete(
                        absolutePath +
                                File.separator +
                                fileName +
                                ".zip"
                )
                FLog.w(
                        TAG,
                        "unzip Success， delete zip $isDeleteZipSuccess"
                )

                // 校验所下载的文件
                val validateResult = validateManifest(
                        absolutePath +
                                File.separator +
                                fileName
                )

                FLog.w(TAG, "validateResult $validateResult ")
                // The manifest is looked up inside <dir>/<name>, so the archive must unpack into a
                // top-level folder named like entity.name for validation to pass.
                if (validateResult) {
                    // 校验成功，记录本次的静态文件信息
                    val updateLocalStaticResInfo = LocalStaticResInfo(
                            entity.hash,
                            absolutePath +
                                    File.separator +
                                    fileName,
                            staticResInfo?.domain,
                            staticResInfo?.indexRouter
                    )
                    // The new info replaces the stored one only after the manifest passes, so the
                    // stored directory points to files that validated when it was written.
                    emitter.onNext(updateLocalStaticResInfo)
                } else {
                    // 校验不通过，删除该解压文件夹
                    val isDeleteDir = AssetUnzipper.delete(
                            absolutePath +
                                    File.separator +
                                    fileName
                    )
                    FLog.w(TAG, "isDeleteDir $isDeleteDir ")

                    // 校验失败，
                    emitter.onNext(LocalStaticResInfo())
                }
            } else {
                // 解压失败，删除文件
                val isDeleteDir = AssetUnzipper.delete(
                        absolutePath +
                                File.separator +
                                fileName
                )
                val isDeleteZip = AssetUnzipper.delete(
                        absolutePath +
                                File.separator +
                                fileName +
                                ".zip"
                )
                FLog.w(
                        TAG,
                        "unzip fail, isDeleteDir $isDeleteDir, isDeleteZip $isDeleteZip"
                )
                // Emitting an empty info clears the stored hash and directory, so the next run
                // downloads again.
                emitter.onNext(LocalStaticResInfo())
            }
        }
    }

    /**
     * 根据两者静态文件版本，更新本地的静态文件消息
     */
    private object StaticResToUpdateMapper :
            Function<StaticResEntity, Observable<LocalStaticResInfo>> {

        /**
         * Each fetched entity becomes its own update observable scheduled on io. flatMap merges
         * its emissions into the single stream the cache consumer receives.
         */
        override fun apply(entity: StaticResEntity): Observable<LocalStaticResInfo> {
            return entity.let { buildUpdateObservable(it) }
        }
    }

    /**
     * 缓存更新的结果
     */
    private object ResultCacheConsumer :
            Consumer<LocalStaticResInfo> {

        /**
         * Every emitted value overwrites the stored JSON, including the empty ones produced by
         * failed updates.
         */
        override fun accept(result: LocalStaticResInfo) {
            FLog.e(
                    TAG,
                    "fetchStaticRes finish and cache result $result"
            )
            val sharedPrefs = MultiProcessSharedPref
                    .getInstance()
            sharedPrefs.putString(
                    KEY_LOCAL_STATIC_RES_INFO,
                    gson.toJson(result)
            )
        }
    }

    private object StaticResFetcher :
            ObservableOnSubscribe<StaticResEntity> {

        /**
         * Ends by emitting one value: the parsed entity, or an empty StaticResEntity when the
         * request or parsing fails. Either way the update stage runs.
         */
        override fun subscribe(emitter: ObservableEmitter<StaticResEntity>) {
            var zipHash: StaticResEntity? = null
            try {
                // The host is a setting (system property "static_res_host") that can point it at this machine.
                val host = System.getProperty("static_res_host") ?: if (BasicConfig.debugMode) {
                    "https://test.static-res.example"
                } else {
                    "https://static-res.example"
                }
                val url = "$host/zip-hash.json"
                // Appending System.nanoTime() makes each request URL different, for example
                // .../zip-hash.json?time=123456789.
                val response = executeGet(url + "?time=" + System.nanoTime())
                if (response != null && response.isSuccessful) {
                    val body = response.body()
                    val byteStream = body?.byteStream()
                    var inputStreamReader: InputStreamReader? = null
                    try {
                        inputStreamReader = InputStreamReader(byteStream)
                        // Parse errors are swallowed by the inner catch, leaving zipHash null.
                        zipHash = gson.fromJson(
                                inputStreamReader,
                                StaticResEntity::class.java
                        )
                    } catch (ignored: Exception) {
                    } finally {
                        closeQuietly(inputStreamReader)
                    }
                } else {
                    // An unsuccessful response is closed here; a successful body's stream is
                    // closed through the reader in closeQuietly.
                    response?.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                FLog.d(
                        TAG,
                        "fetchStaticResInfo exception msg " + e.message
                )
            } catch (e: JsonIOException) {
                e.printStackTrace()
                FLog.d(
                        TAG,
                        "fetchStaticResInfo exception msg " + e.message
                )
            } catch (e: JsonSyntaxException) {
                FLog.d(
                        TAG,
                        "fetchStaticResInfo exception msg " + e.message
                )
                e.printStackTrace()
            }
            FLog.e(
                    TAG,
                    "fetchStaticResInfo result $zipHash"
            )
            val result = zipHash ?: StaticResEntity()
            emitter.onNext(result)
        }
    }

}
