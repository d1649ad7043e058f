/*
 * Requests one page of queryVisitors from dating_user with a fixed page size of 10. The reply is
 * decoded straight into a List<RecentVisitorItem>, whose generic type ProtoAsyncCall keeps.
 */
package com.im.hide.conversation.protocol;

import com.im.hide.conversation.model.RecentVisitorItem;

import java.util.List;

public class QueryVisitorsProto extends ProtoAsyncCall<List<RecentVisitorItem>> {

    private int page;

    public QueryVisitorsProto(int page) {
        this.page = page;
    }

    @Override
    public void fillRequest(ProtoRequest request) {
        request.service = "dating_user";
        request.method = "queryVisitors";

        request.params.put("page", page);
        request.params.put("pageSize", 10);
    }

}
