// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): an app-defined session such as system notices.
package com.hummer.im.model.id;

public class AppSession extends Identifiable {
    private final String type;

    public AppSession(String type, long id) {
        super(id);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && String.valueOf(type).equals(String.valueOf(((AppSession) o).type));
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + String.valueOf(type).hashCode();
    }

    @Override
    public String toString() {
        return "AppSession(" + type + ", " + getId() + ")";
    }
}
