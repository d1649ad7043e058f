// Stand-in for Tencent COS (com.tencent.qcloud:cosxml): an upload of a local file to bucket/key.
package com.tencent.cos.xml.model.`object`

class PutObjectRequest(val bucket: String, val cosPath: String, val srcPath: String) {
    val headers = HashMap<String, String>()

    fun setRequestHeaders(key: String, value: String, isUrlEncode: Boolean) {
        headers[key] = value
    }
}
