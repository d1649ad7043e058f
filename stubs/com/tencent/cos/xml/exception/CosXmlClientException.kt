// Stand-in for Tencent COS (com.tencent.qcloud:cosxml): a failure on this side (no file, I/O).
package com.tencent.cos.xml.exception

class CosXmlClientException(message: String) : Exception(message)
