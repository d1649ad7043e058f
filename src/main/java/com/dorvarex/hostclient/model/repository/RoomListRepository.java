/*
 * Forwards room-list requests unchanged to a RoomListServiceImpl created for each repository
 * instance, and hands the callback through without wrapping it.
 */
package com.dorvarex.hostclient.model.repository;

import com.dorvarex.callme.framework.service.IMessageCallback2;
import com.dorvarex.hostclient.model.repository.service.IRoomListService;
import com.dorvarex.hostclient.model.repository.service.impl.RoomListServiceImpl;
import com.yy.liveplatform.proto.nano.LpfLiveinfo;

public class RoomListRepository {

    private IRoomListService service = new RoomListServiceImpl();

    public void requestRoomList(int offset, int count, IMessageCallback2<LpfLiveinfo.GetAllLivingLiveInfoResp> callback) {
        service.getAllLivingRoomInfoReq(offset, count, callback);
    }
}
