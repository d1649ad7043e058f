// Stand-in for Tencent COS (com.tencent.qcloud:cosxml): the answer to an upload.
package com.tencent.cos.xml.model.`object`

import java.io.File

class PutObjectResult(val httpCode: Int, val accessUrl: String, val storedFile: File)
