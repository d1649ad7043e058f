/*
 * Holds one emoticon group: its id, name, thumbnails, extension JSON and list of EmoticonItemInfo,
 * all private and assigned outside any constructor. equals, hashCode and toString are written by
 * hand over the same six fields, so two groups are equal only when every field, including the
 * whole emoticon list, matches.
 */
package com.dorvarex.callme.videobeauty.bean.emoticon

import com.dorvarex.callme.framework.util.DontProguardClass

/**
 * 表情相关bean文件
 */
@DontProguardClass
class EmoticonGroupInfo {
    private var id: Int = 0

    /** 表情包名称 */
    private lateinit var name: String

    /** 表情包缩略图 */
    private lateinit var thumb: String

    /** 表情包选中缩略图 */
    private lateinit var selectedThumb: String

    /** 表情包扩展字段 */
    private lateinit var groupExpandJson: String

    /** 表情列表 */
    private lateinit var emoticons: List<EmoticonItemInfo>

    override fun toString(): String {
        return "ComEmoticonGroupInfo(id=$id, name=$name, thumb=$thumb, selectedThumb=$selectedThumb, groupExpandJson=$groupExpandJson, emoticons=$emoticons)"
    }

    override fun hashCode(): Int {
        // Folds the fields with multiplier 31 in Int arithmetic, which wraps on overflow; e.g. id
        // 2 starts at 62 plus the name's hash. Every lateinit field must be set first, or Kotlin
        // throws UninitializedPropertyAccessException.
        var result = id * 31 + name.hashCode()
        result = result * 31 + thumb.hashCode()
        result = result * 31 + selectedThumb.hashCode()
        result = result * 31 + groupExpandJson.hashCode()
        result = result * 31 + emoticons.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is EmoticonGroupInfo) {
                return if (id == other.id && name == other.name && thumb == other.thumb && selectedThumb == other.selectedThumb && groupExpandJson == other.groupExpandJson && emoticons == other.emoticons)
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
