/*
 * Requests one page of queryLikeMeUsers from callme_user and decodes it as FavorMeUserRsp. The
 * caller picks the page number, while pageSize is fixed at 10.
 */
package com.im.hide.conversation.protocol;

import com.im.hide.conversation.model.FavorMeUserRsp;

public class QueryLikeMeUsersProto extends ProtoAsyncCall<FavorMeUserRsp> {

    private int page;

    public QueryLikeMeUsersProto(int page) {
        this.page = page;
    }

    @Override
    public void fillRequest(ProtoRequest request) {
        request.service = "callme_user";
        request.method = "queryLikeMeUsers";

        request.params.put("page", page);
        request.params.put("pageSize", 10);
    }
}
