/*
 * Each nested object copies resource ids from this package's R (com.selnovel.live.gift.R, since no
 * R is imported) into @JvmField vals, which Java reads as plain static fields, for example
 * GiftResources.Ids.balance. Values are read when the nested object first loads and never change
 * afterwards. Names mirror the resource names exactly. The objects group them by resource type,
 * some types under two spellings: Id and Ids, Layout and Layouts, Styleable and Styleables,
 * Drawables and drawable.
 */
package com.selnovel.live.gift

/**
 * Mirror of the gift module's resource ids under the names its code uses; each value comes from R.
 */
object GiftResources {
    /**
     * These are color resource ids, not color values; a color int still has to be resolved through
     * a Context or Resources.
     */
    object Colors {
        @JvmField val black = R.color.black
        @JvmField val black_666666 = R.color.black_666666
        @JvmField val buy_vip_text_color = R.color.buy_vip_text_color
        @JvmField val white = R.color.white
    }

    /**
     * Drawable resource ids; bg_gift_page_current and bg_gift_page_other each have a _multi_live
     * twin here.
     */
    object Drawables {
        @JvmField val bg_gift_page_current = R.drawable.bg_gift_page_current
        @JvmField val bg_gift_page_current_multi_live = R.drawable.bg_gift_page_current_multi_live
        @JvmField val bg_gift_page_other = R.drawable.bg_gift_page_other
        @JvmField val bg_gift_page_other_multi_live = R.drawable.bg_gift_page_other_multi_live
        @JvmField val default_coins = R.drawable.default_coins
        @JvmField val default_img_avatar_bg = R.drawable.default_img_avatar_bg
        @JvmField val icon_accumulate_recharge_coin = R.drawable.icon_accumulate_recharge_coin
        @JvmField val icon_points_of_accumulate_recharge = R.drawable.icon_points_of_accumulate_recharge
        @JvmField val top_round20_white_bg = R.drawable.top_round20_white_bg
        @JvmField val vip_item_buy_btn_bg = R.drawable.vip_item_buy_btn_bg
    }

    /**
     * Holds only close and gift_recycler. close also sits in Ids, and both read the same
     * R.id.close, so either path gives the same int.
     */
    object Id {
        /**
         * Same value as Ids.close.
         */
        @JvmField val close = R.id.close
        @JvmField val gift_recycler = R.id.gift_recycler
    }

    /**
     * View ids in alphabetical order; findViewById(GiftResources.Ids.price) finds the same view as
     * findViewById(R.id.price).
     */
    object Ids {
        @JvmField val ask_user_multi_single_tv_name = R.id.ask_user_multi_single_tv_name
        @JvmField val balance = R.id.balance
        @JvmField val black_friday_config_btn = R.id.black_friday_config_btn
        @JvmField val black_friday_config_discount = R.id.black_friday_config_discount
        @JvmField val black_friday_config_icon = R.id.black_friday_config_icon
        @JvmField val black_friday_item_area = R.id.black_friday_item_area
        @JvmField val bottom_coins_view = R.id.bottom_coins_view
        @JvmField val buy_gold = R.id.buy_gold
        @JvmField val cardView = R.id.cardView
        @JvmField val cashback_trash_gold_free = R.id.cashback_trash_gold_free
        @JvmField val cl_h5_pay_layout = R.id.cl_h5_pay_layout
        @JvmField val cl_reward_panel = R.id.cl_reward_panel
        /**
         * Same value as Id.close.
         */
        @JvmField val close = R.id.close
        @JvmField val count_down_area = R.id.count_down_area
        @JvmField val default_group = R.id.default_group
        @JvmField val float_container = R.id.float_container
        @JvmField val free_group = R.id.free_group
        @JvmField val gift_dialog_bg = R.id.gift_dialog_bg
        @JvmField val give_away_vip = R.id.give_away_vip
        @JvmField val gold = R.id.gold
        @JvmField val goldCoinsView = R.id.goldCoinsView
        @JvmField val gold_free = R.id.gold_free
        @JvmField val gold_icon = R.id.gold_icon
        @JvmField val group_balance = R.id.group_balance
        @JvmField val iv_gold_coins = R.id.iv_gold_coins
        @JvmField val iv_icon_gift = R.id.iv_icon_gift
        @JvmField val ll_indicators = R.id.ll_indicators
        @JvmField val lottie_discount_box = R.id.lottie_discount_box
        @JvmField val lottie_sweep_view = R.id.lottie_sweep_view
        @JvmField val multi_recharge_icon = R.id.multi_recharge_icon
        @JvmField val multi_recharge_title = R.id.multi_recharge_title
        @JvmField val new_user_origin_price = R.id.new_user_origin_price
        @JvmField val price = R.id.price
        @JvmField val price_group = R.id.price_group
        @JvmField val recharge_bt = R.id.recharge_bt
        @JvmField val recharge_count_down_des = R.id.recharge_count_down_des
        @JvmField val rl_bombs = R.id.rl_bombs
        @JvmField val root = R.id.root
        @JvmField val send_user_multi_single_tv_name = R.id.send_user_multi_single_tv_name
        @JvmField val send_user_multi_single_tv_title = R.id.send_user_multi_single_tv_title
        @JvmField val send_user_multi_spinner = R.id.send_user_multi_spinner
        @JvmField val send_user_multi_tv_title = R.id.send_user_multi_tv_title
        @JvmField val slv_1 = R.id.slv_1
        @JvmField val slv_2 = R.id.slv_2
        @JvmField val spinner_send_user_item_tv_index = R.id.spinner_send_user_item_tv_index
        @JvmField val spinner_send_user_item_tv_name = R.id.spinner_send_user_item_tv_name
        @JvmField val spinner_send_user_tv_index = R.id.spinner_send_user_tv_index
        @JvmField val spinner_send_user_tv_name = R.id.spinner_send_user_tv_name
        @JvmField val total_price = R.id.total_price
        @JvmField val tv_accumulate_position = R.id.tv_accumulate_position
        @JvmField val tv_content = R.id.tv_content
        @JvmField val tv_desc = R.id.tv_desc
        @JvmField val tv_gift_msg = R.id.tv_gift_msg
        @JvmField val tv_give_away = R.id.tv_give_away
        @JvmField val tv_time = R.id.tv_time
        @JvmField val tv_title = R.id.tv_title
        @JvmField val vp_gifts = R.id.vp_gifts
        @JvmField val week_price = R.id.week_price
    }

    /**
     * Layout keeps only layout_ask_gift, which is not repeated in Layouts.
     */
    object Layout {
        @JvmField val layout_ask_gift = R.layout.layout_ask_gift
    }

    /**
     * Layout resource ids for inflation, with names kept exactly as spelled in the resources, such
     * as layout_gift_top_user_signle.
     */
    object Layouts {
        @JvmField val bottom_recharge_coins_item = R.layout.bottom_recharge_coins_item
        @JvmField val float_count_down_view = R.layout.float_count_down_view
        @JvmField val get_coins_head = R.layout.get_coins_head
        @JvmField val gift_ask_success_layout = R.layout.gift_ask_success_layout
        @JvmField val gold_coins_cashback_item = R.layout.gold_coins_cashback_item
        @JvmField val gold_coins_item_view = R.layout.gold_coins_item_view
        @JvmField val item_accumulate_recharge_layout = R.layout.item_accumulate_recharge_layout
        @JvmField val item_child_black_friday_layout = R.layout.item_child_black_friday_layout
        @JvmField val item_child_new_user_bonus_layout = R.layout.item_child_new_user_bonus_layout
        @JvmField val layout_gift_bottom_user_send = R.layout.layout_gift_bottom_user_send
        @JvmField val layout_gift_normal = R.layout.layout_gift_normal
        @JvmField val layout_gift_top_ask_gift_multi = R.layout.layout_gift_top_ask_gift_multi
        @JvmField val layout_gift_top_send_user_multi = R.layout.layout_gift_top_send_user_multi
        @JvmField val layout_gift_top_send_user_normal = R.layout.layout_gift_top_send_user_normal
        @JvmField val layout_gift_top_user_signle = R.layout.layout_gift_top_user_signle
        @JvmField val layout_recharge_count_down = R.layout.layout_recharge_count_down
        @JvmField val layout_recyclerview = R.layout.layout_recyclerview
        @JvmField val layout_stream_light_component_land = R.layout.layout_stream_light_component_land
        @JvmField val layout_stream_light_component_por = R.layout.layout_stream_light_component_por
        @JvmField val live_room_request_gift = R.layout.live_room_request_gift
        @JvmField val recharge_coins_item = R.layout.recharge_coins_item
        @JvmField val spinner_send_user_multi = R.layout.spinner_send_user_multi
        @JvmField val spinner_send_user_multi_item = R.layout.spinner_send_user_multi_item
        @JvmField val vip_item_view = R.layout.vip_item_view
    }

    /**
     * String resource ids, whose text is read through getString. balance here is a string id and
     * Ids.balance a view id; they come from different R classes.
     */
    object Strings {
        @JvmField val ask_you_for_gift = R.string.ask_you_for_gift
        @JvmField val balance = R.string.balance
        @JvmField val charge_coin_free = R.string.charge_coin_free
        @JvmField val gift_network_error_tip = R.string.gift_network_error_tip
        @JvmField val recharge_count_down_desc = R.string.recharge_count_down_desc
        @JvmField val recharge_multi_dialog_tips = R.string.recharge_multi_dialog_tips
        @JvmField val request_gift_from = R.string.request_gift_from
        @JvmField val send_gift_to = R.string.send_gift_to
        @JvmField val total = R.string.total
    }

    /**
     * GradientCircleView is the attribute array to pass to obtainStyledAttributes. Each
     * GradientCircleView_ value is an index into the returned TypedArray, for example
     * getColor(GradientCircleView_startColor, fallback).
     */
    object Styleable {
        /**
         * An IntArray, unlike the other entries here, which are single ints.
         */
        @JvmField val GradientCircleView = R.styleable.GradientCircleView
        @JvmField val GradientCircleView_bgAlpha = R.styleable.GradientCircleView_bgAlpha
        @JvmField val GradientCircleView_endColor = R.styleable.GradientCircleView_endColor
        @JvmField val GradientCircleView_gtype = R.styleable.GradientCircleView_gtype
        @JvmField val GradientCircleView_startColor = R.styleable.GradientCircleView_startColor
    }

    /**
     * The same array-plus-index scheme, for GoldCoinsView with its gold and price attributes.
     */
    object Styleables {
        /**
         * Also an IntArray; the two entries after it are indexes into it.
         */
        @JvmField val GoldCoinsView = R.styleable.GoldCoinsView
        @JvmField val GoldCoinsView_gold = R.styleable.GoldCoinsView_gold
        @JvmField val GoldCoinsView_price = R.styleable.GoldCoinsView_price
    }

    /**
     * Lowercase name beside Drawables. It holds framework_float_coin plus twenty img ids named for
     * the digits 0 to 9, each digit with a _b and an _s entry.
     */
    object drawable {
        @JvmField val framework_float_coin = R.drawable.framework_float_coin
        @JvmField val img_0_b = R.drawable.img_0_b
        @JvmField val img_0_s = R.drawable.img_0_s
        @JvmField val img_1_b = R.drawable.img_1_b
        @JvmField val img_1_s = R.drawable.img_1_s
        @JvmField val img_2_b = R.drawable.img_2_b
        @JvmField val img_2_s = R.drawable.img_2_s
        @JvmField val img_3_b = R.drawable.img_3_b
        @JvmField val img_3_s = R.drawable.img_3_s
        @JvmField val img_4_b = R.drawable.img_4_b
        @JvmField val img_4_s = R.drawable.img_4_s
        @JvmField val img_5_b = R.drawable.img_5_b
        @JvmField val img_5_s = R.drawable.img_5_s
        @JvmField val img_6_b = R.drawable.img_6_b
        @JvmField val img_6_s = R.drawable.img_6_s
        @JvmField val img_7_b = R.drawable.img_7_b
        @JvmField val img_7_s = R.drawable.img_7_s
        @JvmField val img_8_b = R.drawable.img_8_b
        @JvmField val img_8_s = R.drawable.img_8_s
        @JvmField val img_9_b = R.drawable.img_9_b
        @JvmField val img_9_s = R.drawable.img_9_s
    }

    /**
     * Lowercase name beside Strings, holding two more string ids: pay_error_else and uninstall_gp.
     */
    object string {
        @JvmField val pay_error_else = R.string.pay_error_else
        @JvmField val uninstall_gp = R.string.uninstall_gp
    }
}
