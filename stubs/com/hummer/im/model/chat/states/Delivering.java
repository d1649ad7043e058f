// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): a message state.
package com.hummer.im.model.chat.states;

import com.hummer.im.model.chat.Message;

public class Delivering implements Message.State {
    @Override
    public String toString() {
        return "Delivering";
    }
}
