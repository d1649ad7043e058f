/*
 * Feeds messages straight into the IM engine as if received, then asks ChatStoreService which
 * chats exist. The first test sends a global ban signal from uid 9 naming 3003 and checks that
 * neither 3003's text nor the signal itself creates a chat. It then unbans 3003 and checks the
 * next text is stored. The second test puts a notice into the dating-notify system session, then a
 * revoke naming that notice's uuid, and waits for the session's chat to disappear.
 */
package com.im.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hummer.im.HMR;
import com.hummer.im._internals.MemoryIm;
import com.hummer.im.model.chat.contents.Text;
import com.hummer.im.model.id.AppSession;
import com.hummer.im.model.id.User;
import com.hummer.im.service.ChatStoreService;
import com.im.hide.customcontent.CustomH5PayEntranceContent;
import com.im.hide.customcontent.CustomRevokeH5PayEntranceContent;
import com.im.hide.customcontent.ImGlobalMessageContent;
import com.im.hide.model.CustomRevokeH5PayEntranceInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store filter the IM start sets drops a banned user's messages and keeps global signals out of the chats; a revoked notice takes its emptied system chat with it. */
@RunWith(RobolectricTestRunner.class)
public class IncomingFilterTest {

    @Test
    public void bannedSendersMessagesAreDroppedUntilUnbanned() throws Exception {
        ImTests.logIn(1001L, "me");
        ChatStoreService store = HMR.getService(ChatStoreService.class);
        User banned = new User(3003L);

        HMR.receive(9L, new ImGlobalMessageContent("{\"businessType\":\"ban\",\"data\":[{\"uid\":3003}]}"), null);
        HMR.receive(3003L, new Text("spam"), null);
        // A null from getChat means no chat is stored, so both the banned text and the global
        // signal from uid 9 were kept out.
        assertNull(store.getChat(banned));
        assertNull(store.getChat(new User(9L)));

        HMR.receive(9L, new ImGlobalMessageContent("{\"businessType\":\"unban\",\"data\":[{\"uid\":3003}]}"), null);
        HMR.receive(3003L, new Text("sorry"), null);
        // After the unban, the later text "sorry" is the chat's latest message; the earlier "spam"
        // never reached it.
        assertNotNull(store.getChat(banned));
        assertEquals("sorry", ((Text) store.getChat(banned).getLatestMsg().getContent()).getText());
    }

    @Test
    public void revokedNoticeTakesItsEmptySystemChatAway() throws Exception {
        ImTests.logIn(1006L, "me");
        ChatStoreService store = HMR.getService(ChatStoreService.class);
        AppSession system = new AppSession("dating-notify", 100001L);
        // The uuid returned by receive is what the revoke content below names to take this notice
        // back.
        String notice = MemoryIm.INSTANCE.receive(system, new CustomH5PayEntranceContent(), null).getUuid();
        ImTests.idleUntil(() -> store.getChat(system) != null);
        assertNotNull(store.getChat(system));

        MemoryIm.INSTANCE.receive(system, new CustomRevokeH5PayEntranceContent(new CustomRevokeH5PayEntranceInfo(notice)), null);
        // The chat is removed asynchronously, so the test polls until getChat returns null.
        ImTests.idleUntil(() -> store.getChat(system) == null);
        assertNull(store.getChat(system));
    }
}
