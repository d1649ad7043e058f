/*
 * Sends three room-template requests through ServiceUtils and turns a broadcast frame into a
 * LiveData update. Each request method wraps the caller's protobuf request in a
 * ServiceUtils.ServiceRequest and tags it with the service name lpfLiveRoomTemplate and a method
 * name. It then passes that request and the callback to ServiceUtils.sendRequest, so results reach
 * the caller only through that callback. The broadcast handler works apart from the requests: it
 * checks the frame's method name, parses the payload and pushes the parsed room info into the
 * LiveData the caller supplies.
 */
package tv.athena.live.component.business.roominfo.repository.service.impl;

import androidx.lifecycle.MutableLiveData;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.yy.liveplatform.proto.nano.LpfLiveinfo;
import com.yy.liveplatform.proto.nano.LpfLiveroomtemplate;

import tv.athena.live.component.business.roominfo.repository.service.IRoomInfoService;
import tv.athena.live.utils.LiveLogger;
import tv.athena.live.utils.ServiceUtils;
import tv.athena.service.api.IMessageCallback;
import tv.athena.service.api.event.BroadcastMessage;

public class RoomInfoServiceImpl implements IRoomInfoService {

  @Override
  public void getLiveInfoBySidReq(
      LpfLiveinfo.GetLiveInfoBySidReq request,
      final IMessageCallback<LpfLiveinfo.GetLiveInfoBySidResp> callback) {
    // The three request methods differ only in request type, response type and methodName;
    // serviceName is the same string in all of them.
    ServiceUtils.ServiceRequest serviceRequest = new ServiceUtils.ServiceRequest();
    serviceRequest.request = request;
    serviceRequest.methodName = "getLiveInfoBySid";
    serviceRequest.serviceName = "lpfLiveRoomTemplate";
    ServiceUtils.sendRequest(serviceRequest, callback);
  }

  @Override
  public void getLiveInfoByUidReq(LpfLiveinfo.GetLiveInfoByUidReq request,
      final IMessageCallback<LpfLiveinfo.GetLiveInfoByUidResp> callback) {
    ServiceUtils.ServiceRequest serviceRequest = new ServiceUtils.ServiceRequest();
    serviceRequest.request = request;
    serviceRequest.methodName = "getLiveInfoByUid";
    serviceRequest.serviceName = "lpfLiveRoomTemplate";
    ServiceUtils.sendRequest(serviceRequest, callback);
  }

  @Override
  public void getLiveRoomInfo(LpfLiveroomtemplate.GetLiveRoomInfoReq request,
      final IMessageCallback<LpfLiveroomtemplate.GetLiveRoomInfoResp> callback) {
    ServiceUtils.ServiceRequest serviceRequest = new ServiceUtils.ServiceRequest();
    serviceRequest.request = request;
    serviceRequest.methodName = "getLiveRoomInfo";
    serviceRequest.serviceName = "lpfLiveRoomTemplate";
    ServiceUtils.sendRequest(serviceRequest, callback);
  }

  /**
   * Returns true only when the frame's method name is updateLiveRoomInfoBroadcast and its data
   * parses into a message. A null frame, any other method name or a parse failure returns false. A
   * parse failure is caught, and its stack trace is printed, rather than being rethrown.
   */
  @Override
  public boolean handleUpdateLiveRoomInfoBroadcast(
      MutableLiveData<LpfLiveroomtemplate.LiveRoomInfo> liveRoomInfoData,
      BroadcastMessage frame) {
    try {
      if (frame == null) {
        return false;
      }
      if ("updateLiveRoomInfoBroadcast".equals(frame.getMethodName())) {
        LiveLogger.info("RoomInfoService", "updateLiveRoomInfoBroadcast");
        LpfLiveroomtemplate.UpdateLiveRoomInfoBroadcast rsp =
            LpfLiveroomtemplate.UpdateLiveRoomInfoBroadcast.parseFrom(frame.getData());
        if (rsp != null) {
          LiveLogger.info("RoomInfoService", "liveRoomInfo " + rsp.liveRoomInfo);
          // LiveData.setValue must be called on the main thread, so this handler has to run there.
          // The liveRoomInfo field of a nano message is null when absent, and that null is still
          // set.
          liveRoomInfoData.setValue(rsp.liveRoomInfo);
          return true;
        }
      }
    } catch (InvalidProtocolBufferNanoException e) {
      e.printStackTrace();
    }
    return false;
  }
}
