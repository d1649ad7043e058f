/*
 * Sorts InviteContactBean entries by their index string. Entries are grouped by the upper-cased
 * first character: those starting with a letter come before all others, and plain String.compareTo
 * orders entries within each group. compare casts both arguments, so passing anything other than
 * an InviteContactBean throws ClassCastException.
 */
package com.dorvarex.callme.contacts.comparator;

import com.dorvarex.callme.contacts.adapter.InviteContactBean;

import java.util.Comparator;

public class InviteContactComparator implements Comparator {

    @Override
    public boolean equals(Object obj) {
        // This returns false for every argument, including the comparator itself.
        return false;
    }

    @Override
    public int compare(Object o1, Object o2) {

        InviteContactBean c1 = (InviteContactBean)o1;
        InviteContactBean c2 = (InviteContactBean)o2;

        return compareByIndex(c1, c2);
    }

    /**
     * 排序主要按照contactBean的indexStr.
     */
    public int compareByIndex(InviteContactBean c1, InviteContactBean c2) {

        // charAt(0) throws on an empty index string, and toUpperCase throws on null, so every bean
        // needs a non-empty indexStr.
        char first = c1.getIndexStr().toUpperCase().charAt(0);
        char second = c2.getIndexStr().toUpperCase().charAt(0);

        // A non-letter first character on the left sorts after a letter entry. This keeps
        // "#"-style entries after A to Z.
        if (first < 'A' || first > 'Z') {
            if (second < 'A' || second > 'Z') {
                return c1.getIndexStr().compareTo(c2.getIndexStr());
            }
            return 1;
        }

        if (second < 'A' || second > 'Z') {
            return -1;
        }

        // Both strings start with a letter, so the original strings are compared and case still
        // matters here: "b" against "Z" is positive.
        return c1.getIndexStr().compareTo(c2.getIndexStr());
    }
}
