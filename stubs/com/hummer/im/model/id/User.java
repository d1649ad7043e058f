// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry).
package com.hummer.im.model.id;

public class User extends Identifiable {
    public User(long id) {
        super(id);
    }
}
