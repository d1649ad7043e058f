/*
 * Fetches pages of favor-me users from ConversationRepository and publishes each page, or null on
 * failure, through one LiveData that FavorMeListFragment renders. A loading flag drops new
 * requests while one is in flight. When the flag is off, bonus tips are fetched for the page's
 * uids and attached to each user before the list is published.
 */
package com.im.hide.conversation.favorme;

import androidx.lifecycle.MutableLiveData;

import com.selnovel.service.callback.IMessageCallback3;
import com.dorvarex.callme.commonresource.api.BonusTipsApi;
import com.dorvarex.callme.commonresource.entity.BonusTipsBean;
import com.dorvarex.callme.framework.util.BasicConfig;
import com.dorvarex.callme.framework.viewmodle.BaseViewModel;
import com.dorvarex.callme.framework.viewmodle.ViewModelResult;
import com.im.hide.conversation.ConversationRepository;
import com.im.hide.conversation.model.FavorMeUser;
import com.im.hide.conversation.model.FavorMeUserRsp;
import com.im.hide.conversation.model.ReplyFavorMeResponse;
import com.im.hide.conversation.protocol.DataResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ViewModel backing the list of users who favored the current user.
 */
public class FavorMeViewModel extends BaseViewModel {

    private ConversationRepository repository = new ConversationRepository();
    private MutableLiveData<List<FavorMeUser>> favorMeLiveData = new MutableLiveData<>();
    private MutableLiveData<ViewModelResult<DataResponse<ReplyFavorMeResponse>>> replyLiveData = new MutableLiveData<>();
    /**
     * Set when a request starts and cleared only in onUserListLoaded.
     */
    private boolean loading = false;

    /**
     * A call made while a load is pending is dropped rather than queued, so a refresh during load
     * more requests nothing.
     */
    public void loadFavorMeUsers(int page) {
        if (loading) {
            return;
        }
        loading = true;
        execute(repository.getFavorMeUserList(page), result -> {
            onUserListLoaded(result);
        });
    }

    /**
     * The flag is cleared first so the next request can start. A missing response layer, a missing
     * list or a nonzero code publishes null, which the fragment treats as a failure.
     */
    private void onUserListLoaded(ViewModelResult<DataResponse<FavorMeUserRsp>> listRsp) {
        loading=false;
        if (null == listRsp || null == listRsp.data || null == listRsp.data.data || listRsp.data.code != 0 ||
                null == listRsp.data.data || null == listRsp.data.data.getList()) {
            favorMeLiveData.postValue(null);
            return;
        }
        if (!BasicConfig.AppConfig2.isLoggingEnabled()) {
            fetchBonusTips(listRsp.data.data.getList());
        } else {
            favorMeLiveData.postValue(listRsp.data.data.getList());
        }

    }

    /**
     * Collects the uids in list order. On success each user gets the bean mapped to its uid, or
     * null if the map has none; a null map leaves the users unchanged. Either callback publishes
     * the page, so a tips failure only drops the tips.
     */
    private void fetchBonusTips(final List<FavorMeUser> users) {
        List<Long> uids = new ArrayList<>();
        for (FavorMeUser user : users) {
            uids.add(user.uid);
        }
        BonusTipsApi.instance.getBonusTips(uids, new IMessageCallback3() {
            @Override
            public void onMessageSuccess(@Nullable Object result, int code, @NotNull String msg) {
                onBonusTipsLoaded((Map<Long, BonusTipsBean>) result, code, msg);
            }

            public void onBonusTipsLoaded(@Nullable final Map<Long, BonusTipsBean> map, int code, @NotNull String msg) {
                if (null != map) {
                    for (FavorMeUser item : users
                    ) {
                        item.mBonusTipsBean = map.get(item.uid);
                    }
                }
                favorMeLiveData.postValue(users);
            }

            @Override
            public void onMessageFail(int errorCode, @Nullable Exception e) {
                favorMeLiveData.postValue(users);
            }
        });

    }

    public MutableLiveData<List<FavorMeUser>> getUserLiveData() {
        return favorMeLiveData;
    }



}
