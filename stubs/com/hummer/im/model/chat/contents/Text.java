// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): plain text content.
package com.hummer.im.model.chat.contents;

import com.hummer.im.model.chat.Content;

public class Text extends Content {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "Text(" + text + ")";
    }
}
