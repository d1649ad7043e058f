/*
 * Builds a GetAllLivingLiveInfoReq from offset and count, wraps it in a MessageRequest and sends
 * it with the caller's callback.
 */
package com.dorvarex.hostclient.model.repository.service.impl;

import com.dorvarex.callme.framework.service.IMessageCallback2;
import com.dorvarex.callme.framework.service.MessageRequest;
import com.dorvarex.callme.framework.service.MessageSender;
import com.dorvarex.hostclient.model.repository.service.IRoomListService;
import com.yy.liveplatform.proto.nano.LpfLiveinfo;

public class RoomListServiceImpl implements IRoomListService {

    @Override
    public void getAllLivingRoomInfoReq(int offset, int count, IMessageCallback2<LpfLiveinfo.GetAllLivingLiveInfoResp> callback) {
        LpfLiveinfo.GetAllLivingLiveInfoReq req = new LpfLiveinfo.GetAllLivingLiveInfoReq();
        req.offset = offset;
        req.count = count;
        // The request names two string targets and fixed values for its other arguments, none of
        // which a parameter of this method can change.
        MessageRequest request = new MessageRequest("getAllLivingLiveInfo", "lpfLiveRoomTemplate", req,
                "updateUserInfoByProps", null,  true,
                0, 0);
        // Nothing is returned, so the outcome reaches the caller only through the callback's
        // onMessageSuccess or onMessageFail.
        MessageSender.send(request, callback);
    }
}
