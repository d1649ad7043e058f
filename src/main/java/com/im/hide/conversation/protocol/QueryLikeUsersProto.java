/*
 * Requests one page of queryLikeUsers from callme_user and decodes it as MyFavorUserRsp, using the
 * caller's page number and a fixed page size of 10.
 */
package com.im.hide.conversation.protocol;

import com.im.hide.conversation.model.MyFavorUserRsp;

public class QueryLikeUsersProto extends ProtoAsyncCall<MyFavorUserRsp> {

    private int page;

    public QueryLikeUsersProto(int page) {
        this.page = page;
    }

    @Override
    public void fillRequest(ProtoRequest request) {
        request.service = "callme_user";
        request.method = "queryLikeUsers";

        request.params.put("page", page);
        request.params.put("pageSize", 10);
    }

}
