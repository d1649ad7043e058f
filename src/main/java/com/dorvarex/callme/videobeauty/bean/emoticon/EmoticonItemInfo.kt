/*
 * Holds one emoticon entry of an EmoticonGroupInfo list: id, operation and resource types, name,
 * md5, tip, thumbnail, download URL, recommendation picture, topic name and extension JSON. No
 * constructor sets the lateinit strings, so they must be assigned before toString, hashCode or
 * equals read them, otherwise Kotlin throws UninitializedPropertyAccessException. All three
 * overrides cover the same eleven fields, so equal items always produce equal hashes.
 */
package com.dorvarex.callme.videobeauty.bean.emoticon

import com.dorvarex.callme.framework.util.DontProguardClass

/**
 * 表情相关bean文件
 */
@DontProguardClass
class EmoticonItemInfo {
    private var id: Int = 0
    /** 操作类型 */
    private lateinit var operationType: String

    /** 表情名称 */
    private lateinit var name: String

    /** 文件完整性md5 */
    private lateinit var md5: String

    /** 提示语 */
    private lateinit var tip: String

    /** 表情缩略图 */
    private lateinit var thumb: String

    /** 资源文件下载链接 */
    private lateinit var url: String

    /** 推荐图 */
    private lateinit var recommendPic: String

    /** 话题名字 */
    private lateinit var topicName: String

    /** 资源类型 */
    private lateinit var resourceType: String

    /** 扩展字段 */
    private lateinit var expandJson: String

    override fun toString(): String {
        return "ComEmoticonItemInfo(id=$id, operationType=$operationType, name=$name, md5=$md5, tip=$tip, thumb=$thumb, url=$url, recommendPic=$recommendPic, topicName=$topicName, resourceType=$resourceType, expandJson=$expandJson)"
    }

    override fun hashCode(): Int {
        // Folds the fields in declaration order with multiplier 31, wrapping on Int overflow; with
        // id 1 the first step gives 31 plus the hash of operationType.
        var result = id * 31 + operationType.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + md5.hashCode()
        result = result * 31 + tip.hashCode()
        result = result * 31 + thumb.hashCode()
        result = result * 31 + url.hashCode()
        result = result * 31 + recommendPic.hashCode()
        result = result * 31 + topicName.hashCode()
        result = result * 31 + resourceType.hashCode()
        result = result * 31 + expandJson.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is EmoticonItemInfo) {
                // Comparison stops at the first mismatching field, checking id first.
                return if (id == other.id && operationType == other.operationType && name == other.name && md5 == other.md5 && tip == other.tip && thumb == other.thumb && url == other.url && recommendPic == other.recommendPic && topicName == other.topicName && resourceType == other.resourceType && expandJson == other.expandJson)
                    true
                else
                    false
            }

            return false
        } else {
            return true
        }

    }
}
