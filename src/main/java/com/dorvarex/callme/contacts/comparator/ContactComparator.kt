/*
 * Orders ContactBean by indexStr into three groups, based on the uppercased first character: '↑'
 * first, then A–Z, then everything else. Inside a group, the full original strings are compared. A
 * null bean or null indexStr sorts before a non-null one, and two nulls compare equal. Example:
 * "↑", "Amy", "Bob" and "#x" keep that order. The in-group compare is case-sensitive, so "Carl"
 * precedes "bob".
 */
package com.dorvarex.callme.contacts.comparator

import java.util.Locale

class ContactComparator : Comparator<com.dorvarex.callme.commonresource.entity.ContactBean> {

    override fun compare(lhs: com.dorvarex.callme.commonresource.entity.ContactBean?, rhs: com.dorvarex.callme.commonresource.entity.ContactBean?): Int {
        return compareIndexStr(lhs, rhs)
    }

    fun compareIndexStr(lhs: com.dorvarex.callme.commonresource.entity.ContactBean?, rhs: com.dorvarex.callme.commonresource.entity.ContactBean?): Int {
        if (lhs?.indexStr != null || rhs?.indexStr != null) {
            var lhsIndexStr: Char
            if (lhs?.indexStr == null ) {
                return -1
            }

            if (rhs?.indexStr == null) {
                return 1
            }

            lhsIndexStr = lhs.indexStr.toUpperCase(Locale.ENGLISH)[0]
            val rhsIndexStr = rhs.indexStr.toUpperCase(Locale.ENGLISH)[0]
            return when {
                lhsIndexStr == '↑' -> if (rhsIndexStr == '↑') lhs.indexStr.compareTo(rhs.indexStr) else -1
                rhsIndexStr == '↑' -> 1
                lhsIndexStr in 'A'..'Z' -> when(rhsIndexStr in 'A'..'Z') {
                    true -> lhs.indexStr.compareTo(rhs.indexStr)
                    false -> -1
                }
                else -> if (rhsIndexStr in 'A'..'Z') 1 else lhs.indexStr.compareTo(rhs.indexStr)
            }
        } else {
            return 0
        }
    }

    /**
     * equals is identity, inherited from Any. hashCode is the same for every instance of this
     * class.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

}
