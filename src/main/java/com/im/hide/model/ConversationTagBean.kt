/*
 * Holds a tag name with a mutable unread count; equality and hashing both depend on the count and
 * the name together.
 */
package com.im.hide.model

class ConversationTagBean(var unreadNum: Int, val name: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConversationTagBean) return false

        if (unreadNum != other.unreadNum) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, a count of 2 starts the hash at 62 before the name's hash is added, so
        // changing unreadNum changes the hash.
        var result = unreadNum
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConversationTagBean(unreadNum=$unreadNum, name=$name)"
    }
}
