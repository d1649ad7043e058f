/*
 * Requests getLikeMeUnRead on callme_user with no parameters and decodes an Integer.
 */
package com.im.hide.conversation.protocol;

public class GetLikeMeUnReadProto extends ProtoAsyncCall<Integer> {

    @Override
    public void fillRequest(ProtoRequest request) {
        request.service = "callme_user";
        request.method = "getLikeMeUnRead";
    }

}
