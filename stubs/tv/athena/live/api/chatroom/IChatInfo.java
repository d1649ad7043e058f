// Stand-in for the maker's live SDK chat-room api (tv.athena.live.api.chatroom; not served by any registry).
package tv.athena.live.api.chatroom;

/** One line of the public screen: its view type and its place in the list. */
public interface IChatInfo {
    int getType();

    int getRealPosition();
}
