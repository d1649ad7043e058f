/*
 * Exposes favor, visitor and read-state backend calls as RxJava Observables. Each public method
 * builds one protocol request object from its arguments and passes it to newCall, which adapts it
 * with CallObservables.from. Results arrive wrapped in DataResponse, with the payload type fixed
 * by the protocol class. The repository keeps no state of its own, so every call builds a fresh
 * request. It is registered as a service under its own class.
 */
package com.im.hide.conversation;

import com.dorvarex.callme.framework.observable.CallObservables;
import com.dorvarex.callme.framework.repository.BaseRepository;
import com.im.hide.conversation.model.FavorMeUserRsp;
import com.im.hide.conversation.model.MyFavorUserRsp;
import com.im.hide.conversation.model.RecentVisitorItem;
import com.im.hide.conversation.model.ReplyFavorMeResponse;
import com.im.hide.conversation.protocol.DataResponse;
import com.im.hide.conversation.protocol.GetLikeMeUnReadProto;
import com.im.hide.conversation.protocol.HideToUidHeartProto;
import com.im.hide.conversation.protocol.ProtoAsyncCall;
import com.im.hide.conversation.protocol.QueryLikeMeUsersProto;
import com.im.hide.conversation.protocol.QueryLikeUsersProto;
import com.im.hide.conversation.protocol.QueryVisitorsProto;
import com.im.hide.conversation.protocol.UpdateLikeMeReadProto;

import io.reactivex.Observable;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;
import tv.athena.annotation.ServiceRegister;

@ProguardKeepClass
@ServiceRegister(serviceInterface = ConversationRepository.class)
public class ConversationRepository extends BaseRepository {
    public Observable<DataResponse<FavorMeUserRsp>> getFavorMeUserList(int pageNum) {
        return newCall(new QueryLikeMeUsersProto(pageNum));
    }

    public Observable<DataResponse<Integer>> getLikeMeUnreadNum() {
        return newCall(new GetLikeMeUnReadProto());
    }

    /**
     * The two updateFavorMeRead overloads differ only in whether a list of ids is handed to
     * UpdateLikeMeReadProto.
     */
    public Observable<DataResponse<Boolean>> updateFavorMeRead(List<Long> ids) {
        return newCall(new UpdateLikeMeReadProto(ids));
    }

    public Observable<DataResponse<Boolean>> updateFavorMeRead() {
        return newCall(new UpdateLikeMeReadProto());
    }

    public Observable<DataResponse<ReplyFavorMeResponse>> getReplyFavorMeResult(long uid) {
        return newCall(new HideToUidHeartProto(uid));
    }

    public Observable<DataResponse<MyFavorUserRsp>> getMyFavorUserList(int pageNum) {
        return newCall(new QueryLikeUsersProto(pageNum));
    }

    public Observable<DataResponse<List<RecentVisitorItem>>> getRecentVisitorList(int pageNum) {
        return newCall(new QueryVisitorsProto(pageNum));
    }

    /**
     * The type parameter of the given call becomes the DataResponse payload type, so each public
     * method's return type follows from the proto it builds.
     */
    private <T> Observable<DataResponse<T>> newCall(ProtoAsyncCall<T> call) {
        return CallObservables.from(call);
    }
}
