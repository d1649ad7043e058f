/*
 * Republishes the app's generated resource ids as constants under nested classes named like R's,
 * so the live code can refer to them through this class. Each field simply copies the matching R
 * field.
 */
package tv.athena.live.h.resources;

import com.dorvarex.callme.R;

/** Mirror of the app's R under the names the live code uses. */
public final class ResourceIds {
    /**
     * The private constructor means the holder is never instantiated; only its static fields are
     * used.
     */
    private ResourceIds() {
    }

    /**
     * The nested class names mirror R's inner classes, so ResourceIds.color.x reads the same as
     * R.color.x.
     */
    public static final class color {
        public static final int system_notice_color = R.color.system_notice_color;
    }

    public static final class dimen {
        /**
         * Field names copy R's entry names exactly, spelling included, so renaming a resource
         * means renaming the field here too.
         */
        public static final int public_screen_fading_lenght = R.dimen.public_screen_fading_lenght;
        public static final int system_message_padding_top = R.dimen.system_message_padding_top;
    }

    public static final class id {
        public static final int chat_ry = R.id.chat_ry;
        public static final int tv_chat_news = R.id.tv_chat_news;
        public static final int tv_message = R.id.tv_message;
    }

    /**
     * These are layout ids only; inflating them is left to the callers.
     */
    public static final class layout {
        public static final int chat_item_chat_normal = R.layout.chat_item_chat_normal;
        public static final int chatroom_chat_default = R.layout.chatroom_chat_default;
        public static final int chatroom_fragment_chat = R.layout.chatroom_fragment_chat;
        public static final int chatroom_item_chat_footer = R.layout.chatroom_item_chat_footer;
        public static final int chatroom_item_chat_text = R.layout.chatroom_item_chat_text;
        public static final int chatroom_item_enter_water = R.layout.chatroom_item_enter_water;
        public static final int chatroom_item_gift_text = R.layout.chatroom_item_gift_text;
    }

    public static final class string {
        public static final int chat_system_message = R.string.chat_system_message;
        public static final int chat_system_message_title = R.string.chat_system_message_title;
        public static final int new_messages_tips = R.string.new_messages_tips;
    }
}
