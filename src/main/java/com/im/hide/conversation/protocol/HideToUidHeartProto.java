/*
 * Calls hideToUidHeart on dating_user, sending the target uid as toUid, and decodes the reply into
 * ReplyFavorMeResponse.
 */
package com.im.hide.conversation.protocol;

import com.im.hide.conversation.model.ReplyFavorMeResponse;

public class HideToUidHeartProto extends ProtoAsyncCall<ReplyFavorMeResponse> {

    private long toUid;

    public HideToUidHeartProto(long toUid) {
        this.toUid = toUid;
    }

    @Override
    public void fillRequest(ProtoRequest request) {
        request.service = "dating_user";
        request.method = "hideToUidHeart";

        request.params.put("toUid", toUid);
    }

}
