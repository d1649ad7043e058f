package tv.athena.live.publicscreen.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.selnovel.live.publicscreen.IPublicScreenChatRoomApi;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.klog.api.KLog;
import tv.athena.live.api.chatroom.ChatRoomApi;
import tv.athena.live.api.chatroom.IChatInfo;
import tv.athena.util.FP;

public class PublicScreenFragment extends BasePublicScreenFragment {

    private static String TAG2 = "LiveRoomChatFragment";
    protected Observer chatObserver;
    private AtomicBoolean observing = new AtomicBoolean(false);

    public static PublicScreenFragment newInstance() {
        return new PublicScreenFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KLog.info(TAG2, "PublicScreenFragment onAttach");
    }

    private ChatRoomApi getChatRoomApi() {
        if (!(getActivity() instanceof IPublicScreenChatRoomApi)) {
            throw new IllegalStateException("the activity should implement IPublicScreenChatRoomApi");
        }
        return ((IPublicScreenChatRoomApi)getActivity()).getChatRoomApi();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KLog.info(TAG2, "PublicScreenFragment onCreateView");
        chatObserver = o -> onChatMessages(o);
        if (getChatRoomApi() != null) {
            getChatRoomApi().observerChatMessageForever(chatObserver);
            observing.set(true);
        }

        setupFadingEdge();
    }

    private void onChatMessages(Object o) {
        if (o != null && observing.get()) {
            LinkedList list = (LinkedList) o;
            List<IChatInfo> chatFragments = (List<IChatInfo>) FP.toList(list);
            onChatMessageChange(chatFragments);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.info(TAG2, "PublicScreenFragment onDestroyView ");
        if (getChatRoomApi() != null) {
            getChatRoomApi().removeObserver(chatObserver);
        }
        chatObserver = null;
    }

    @Override
    public int getLastCount() {
        return getChatRoomApi().getLastCount();
    }

}
