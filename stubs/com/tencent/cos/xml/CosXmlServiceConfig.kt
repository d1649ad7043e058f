// Stand-in for Tencent COS (com.tencent.qcloud:cosxml): the service's region setting.
package com.tencent.cos.xml

class CosXmlServiceConfig private constructor(val region: String) {
    class Builder {
        private var region = ""
        fun setRegion(region: String): Builder = apply { this.region = region }
        fun builder(): CosXmlServiceConfig = CosXmlServiceConfig(region)
    }
}
