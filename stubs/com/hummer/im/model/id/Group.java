// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry).
package com.hummer.im.model.id;

public class Group extends Identifiable {
    public Group(long id) {
        super(id);
    }
}
