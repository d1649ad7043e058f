/*
 * Static holders that copy R values of the contacts part. Some holder names differ only in case
 * (Drawable and drawable, Id and id, Layout and layout), and Java treats them as separate classes.
 * A reader has to pick the holder in which a name actually appears. None of them defines a
 * constructor, so each can be instantiated, though it holds only static ints.
 */
package com.dorvarex.callme.contacts;

/** Resource ids of the contacts part, mirrored from R. */
public final class ContactsResources {
    /**
     * drawable below repeats ic_contact_female and ic_contact_male with the same R values, so
     * either holder gives the same resource.
     */
    public static final class Drawable {
        public static final int ic_contact_default_avatar = R.drawable.ic_contact_default_avatar;
        public static final int ic_contact_female = R.drawable.ic_contact_female;
        public static final int ic_contact_male = R.drawable.ic_contact_male;
    }
    /**
     * Each id name appears in only one of Id and id, so a lookup must use the holder that declares
     * it.
     */
    public static final class Id {
        public static final int iv_contact_head = R.id.iv_contact_head;
        public static final int layout_attrs = R.id.layout_attrs;
        public static final int tv_contact_country = R.id.tv_contact_country;
        public static final int tv_contact_name = R.id.tv_contact_name;
        public static final int tv_contact_sex = R.id.tv_contact_sex;
        public static final int tv_invite = R.id.tv_invite;
        public static final int tv_tag = R.id.tv_tag;
    }
    public static final class Layout {
        public static final int layout_item_contact = R.layout.layout_item_contact;
        public static final int layout_item_invite_contact = R.layout.layout_item_invite_contact;
    }
    /**
     * These are colour resource ids, not ARGB values. Resolve them through ContextCompat.getColor
     * or Resources before using them as colours.
     */
    public static final class color {
        public static final int gray_292929 = R.color.gray_292929;
        public static final int gray_909090 = R.color.gray_909090;
    }
    public static final class drawable {
        public static final int bg_add_friends_btn = R.drawable.bg_add_friends_btn;
        public static final int bg_add_friends_btn_ok = R.drawable.bg_add_friends_btn_ok;
        public static final int default_img_avatar_bg = R.drawable.default_img_avatar_bg;
        public static final int ic_add_friends = R.drawable.ic_add_friends;
        public static final int ic_add_friends_ok = R.drawable.ic_add_friends_ok;
        public static final int ic_contact_female = R.drawable.ic_contact_female;
        public static final int ic_contact_male = R.drawable.ic_contact_male;
    }
    public static final class id {
        public static final int tv_add_by_contacts = R.id.tv_add_by_contacts;
        public static final int tv_add_by_id = R.id.tv_add_by_id;
        public static final int tv_cancel = R.id.tv_cancel;
    }
    public static final class layout {
        public static final int fragment_add_friends = R.layout.fragment_add_friends;
        public static final int layout_dialog_add_friends = R.layout.layout_dialog_add_friends;
        public static final int layout_dialog_invite_friends = R.layout.layout_dialog_invite_friends;
    }
    public static final class string {
        public static final int account_not_exist = R.string.account_not_exist;
    }
    public static final class style {
        /**
         * A style resource id, usable wherever a theme id is taken, such as a Dialog constructor's
         * themeResId.
         */
        public static final int DialogStyleWithDim = R.style.DialogStyleWithDim;
    }
}
