/*
 * Declares the call that asks for living rooms in a range and reports back through the callback.
 */
package com.dorvarex.hostclient.model.repository.service;

import com.dorvarex.callme.framework.service.IMessageCallback2;
import com.yy.liveplatform.proto.nano.LpfLiveinfo;

public interface IRoomListService {

    void getAllLivingRoomInfoReq(int offset, int count, IMessageCallback2<LpfLiveinfo.GetAllLivingLiveInfoResp> callback);
}
