// Stand-in for Tencent COS (com.tencent.qcloud:cosxml): a failure the storage answered.
package com.tencent.cos.xml.exception

class CosXmlServiceException(val httpMessage: String, val statusCode: Int) : Exception("$statusCode $httpMessage")
