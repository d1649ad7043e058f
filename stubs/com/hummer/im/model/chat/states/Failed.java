// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): the failed message state with its error.
package com.hummer.im.model.chat.states;

import com.hummer.im.Error;
import com.hummer.im.model.chat.Message;

public class Failed implements Message.State {
    public final Error error;

    public Failed(Error error) {
        this.error = error;
    }

    public Error getError() {
        return error;
    }

    @Override
    public String toString() {
        return "Failed(" + error + ")";
    }
}
