/*
 * Calls updateLikeMeRead on callme_user and decodes a Boolean reply.
 */
package com.im.hide.conversation.protocol;

import java.util.List;

public class UpdateLikeMeReadProto extends ProtoAsyncCall<Boolean> {

    private List<Long> uids;

    public UpdateLikeMeReadProto(List<Long> uids) {
        this.uids = uids;
    }

    public UpdateLikeMeReadProto() {
    }

    @Override
    public void fillRequest(ProtoRequest request) {
        request.service = "callme_user";
        request.method = "updateLikeMeRead";

        // A uid list, even an empty one, is sent as the likeMeUids array. Only a null list, as
        // left by the no-argument constructor, sends clearUnRead = 1 instead.
        if (uids != null) {
            request.params.put("likeMeUids", uids.toArray(new Long[0]));
        } else {

            request.params.put("clearUnRead", 1);
        }
    }

}
