// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): a chat target (user, group, session, room).
package com.hummer.im.model.id;

public abstract class Identifiable {
    private final long id;

    protected Identifiable(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Identifiable) o).id == id;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + Long.hashCode(id);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + id + ")";
    }
}
