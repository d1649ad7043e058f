/*
 * Loads one page of MyFavorUser entries through ConversationRepository and publishes it on a
 * LiveData that the list fragment observes. A response counts as success only when the result, its
 * DataResponse, a zero code, the payload and its list are all present. Anything else posts null,
 * which the fragment treats as a failed load. Unless BasicConfig disables bonus tips, a successful
 * list is posted only after a second request for tips has answered.
 */
package com.im.hide.conversation.myfavor;

import androidx.lifecycle.MutableLiveData;

import com.selnovel.service.callback.IMessageCallback3;
import com.dorvarex.callme.commonresource.api.BonusTipsApi;
import com.dorvarex.callme.commonresource.entity.BonusTipsBean;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.viewmodle.BaseViewModel;
import com.dorvarex.callme.framework.viewmodle.ViewModelResult;
import com.im.hide.conversation.ConversationRepository;
import com.im.hide.conversation.model.MyFavorUser;
import com.im.hide.conversation.model.MyFavorUserRsp;
import com.im.hide.conversation.protocol.DataResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyFavorViewModel extends BaseViewModel {

    private ConversationRepository repository = new ConversationRepository();
    private MutableLiveData<List<MyFavorUser>> favorUsers = new MutableLiveData<>();

    public void loadPage(int page) {

        // BaseViewModel.execute runs the repository call and hands its result to
        // handleFavorResponse.
        execute(repository.getMyFavorUserList(page), relayResult -> handleFavorResponse(relayResult));
    }

    private void handleFavorResponse(ViewModelResult data) {

        if ((data != null) && (data.data != null) && (((DataResponse) data.data).code == 0) && (((DataResponse) data.data).data != null)
                && (((MyFavorUserRsp) ((DataResponse) data.data).data).getList() != null)) {

            if (!BasicConfig.INSTANCE.isBonusTipsDisabled()) {
                attachBonusTips(((MyFavorUserRsp) ((DataResponse) data.data).data).getList());
            } else {

                favorUsers.postValue(((MyFavorUserRsp) ((DataResponse) data.data).data).getList());
            }

        } else {
            // Posts null rather than an empty list, so the fragment can tell a failed request from
            // an empty page.
            favorUsers.postValue(null);
        }
    }

    private void attachBonusTips(List<MyFavorUser> list) {

        List<Long> uidList = new ArrayList<>();
        // All uids of the page go into one tips request, which is an empty list when the page has
        // no users.
        for (MyFavorUser one : list) {
            uidList.add(one.uid);
        }
        BonusTipsApi.INSTANCE.getBonusTips(uidList, new IMessageCallback3<Map<Long, BonusTipsBean>>() {
            @Override
            public void onMessageSuccess(@Nullable Map<Long, BonusTipsBean> result, int code, @NotNull String message) {

                applyBonusTips(result, code, message);
            }

            public void applyBonusTips(@Nullable Map<Long, BonusTipsBean> result, int code, @NotNull String message) {

                if (result != null) {
                    for (MyFavorUser myFavorUser : list) {
                        // A uid missing from the map gets a null bean, replacing any earlier
                        // value. For uids 5 and 9 with a map holding only 5, user 9 ends with
                        // null.
                        myFavorUser.mBonusTipsBean = result.get(myFavorUser.uid);
                    }
                }

                // postValue can be called from any thread, which suits a network callback.
                favorUsers.postValue(list);
            }

            @Override
            public void onMessageFail(int Code, @Nullable Exception e) {
                // A failed tips request does not fail the page; the list is posted without tips.
                favorUsers.postValue(list);
            }
        });

    }

    public MutableLiveData<List<MyFavorUser>> getFavorUsers() {
        return favorUsers;
    }
}
