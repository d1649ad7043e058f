/*
 * Requests a page of living rooms through RoomListRepository and republishes the outcome as two
 * LiveData streams, one for successful responses and one for failures. A UI registers through
 * observeRoomList and observeError, and each callback sets at most one of the two values.
 */
package com.dorvarex.hostclient.model;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.dorvarex.callme.framework.service.IMessageCallback2;
import com.dorvarex.hostclient.model.repository.RoomListRepository;
import com.yy.liveplatform.proto.nano.LpfLiveinfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.klog.api.KLog;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.service.api.ServiceMessage;

public class RoomListViewModel extends ViewModel {

    /**
     * Holds only the latest response, so a later request replaces it, and an observer that
     * attaches late still receives the last value set.
     */
    private MutableLiveData<LpfLiveinfo.GetAllLivingLiveInfoResp> roomListLiveData = new MutableLiveData<>();

    private MutableLiveData<ServiceFailResult> errorLiveData = new MutableLiveData<>();

    private RoomListRepository repository = new RoomListRepository();

    public void requestRoomList(int offset, int count) {
        // offset and count go unchanged into the request message that the service layer builds.
        repository.requestRoomList(offset, count, new IMessageCallback2<LpfLiveinfo.GetAllLivingLiveInfoResp>() {

            @NotNull
            @Override
            public LpfLiveinfo.GetAllLivingLiveInfoResp get() {
                // Each call yields a new empty response built by createResponse.
                return createResponse();
            }

            @Override
            public void onMessageSuccess(ServiceMessage<LpfLiveinfo.GetAllLivingLiveInfoResp> resp) {
                // If resp or its message is null, nothing is posted, so observers get neither a list
                // nor an error for this request.
                if (resp != null && resp.getMessage() != null) {
                    KLog.info("RoomListViewModel", "getRoomListInfo " + resp.getMessage().liveInfos.length);
                    // setValue, unlike postValue, must run on the main thread, so this callback is
                    // expected there.
                    roomListLiveData.setValue(resp.getMessage());
                }
            }

            @Override
            public void onMessageFail(@NotNull ServiceFailResult errorResult, @Nullable Exception exception) {
                KLog.info("RoomListViewModel", errorResult.toString());
                // Nothing clears errorLiveData after a later success, so an observer that
                // re-attaches may see an old failure.
                errorLiveData.setValue(errorResult);
            }

            @NotNull
            public LpfLiveinfo.GetAllLivingLiveInfoResp createResponse() {
                return new LpfLiveinfo.GetAllLivingLiveInfoResp();
            }
        });
    }

    public void observeRoomList(LifecycleOwner lifecycleOwner, Observer<LpfLiveinfo.GetAllLivingLiveInfoResp> observer) {
        roomListLiveData.observe(lifecycleOwner, observer);
    }

    public void observeError(LifecycleOwner lifecycleOwner, Observer<ServiceFailResult> observer) {
        errorLiveData.observe(lifecycleOwner, observer);
    }
}
