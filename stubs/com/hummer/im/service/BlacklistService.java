// Stand-in for the maker's Hummer IM SDK (com.hummer.im, not served by any registry): the signed-in user's block list.
package com.hummer.im.service;

import com.hummer.im.HMR;
import com.hummer.im.model.id.User;

public interface BlacklistService {
    void isBlocked(User user, HMR.CompletionArg<Boolean> completion);

    void block(User user, HMR.Completion completion);

    void unblock(User user, HMR.Completion completion);
}
