package com.icbc.im;

public final class R {
    public static final class anim {
        /** @anim/slide_in_bottom:2130968576 */
        public static final int slide_in_bottom = 2130968576;
        /** @anim/slide_in_left:2130968577 */
        public static final int slide_in_left = 2130968577;
        /** @anim/slide_in_right:2130968578 */
        public static final int slide_in_right = 2130968578;
        /** @anim/slide_out_bottom:2130968579 */
        public static final int slide_out_bottom = 2130968579;
        /** @anim/slide_out_left:2130968580 */
        public static final int slide_out_left = 2130968580;
        /** @anim/slide_out_right:2130968581 */
        public static final int slide_out_right = 2130968581;
        /** @anim/view_fade_out:2130968582 */
        public static final int view_fade_out = 2130968582;
        /** @anim/voice_record_rotate:2130968583 */
        public static final int voice_record_rotate = 2130968583;
    }
    public static final class array {
        /** @array/constellation:2131361801 */
        public static final int constellation = 2131361801;
        /** @array/navbar_search_array:2131361802 */
        public static final int navbar_search_array = 2131361802;
        /** @array/smile_custom_exp:2131361792 */
        public static final int smile_custom_exp = 2131361792;
        /** @array/smiley_code_array:2131361794 */
        public static final int smiley_code_array = 2131361794;
        /** @array/smiley_code_fetion_array_for_feiliao_chat:2131361797 */
        public static final int smiley_code_fetion_array_for_feiliao_chat = 2131361797;
        /** @array/smiley_code_fetion_array_for_fetion_chat:2131361796 */
        public static final int smiley_code_fetion_array_for_fetion_chat = 2131361796;
        /** @array/smiley_code_gif_array:2131361799 */
        public static final int smiley_code_gif_array = 2131361799;
        /** @array/smiley_emoji:2131361793 */
        public static final int smiley_emoji = 2131361793;
        /** @array/smiley_resid_array:2131361795 */
        public static final int smiley_resid_array = 2131361795;
        /** @array/smiley_resid_fetion_array:2131361798 */
        public static final int smiley_resid_fetion_array = 2131361798;
        /** @array/smiley_resid_gif_array:2131361800 */
        public static final int smiley_resid_gif_array = 2131361800;
    }
    public static final class attr {
        public static final int backcolor = 2130771968;
        public static final int big = 2130771970;
        public static final int home = 2130771971;
        public static final int text = 2130771972;
        public static final int textSize = 2130771969;
    }
    public static final class color {
        /** @color/air:2131165192 */
        public static final int air = 2131165192;
        /** @color/black:2131165210 */
        public static final int black = 2131165210;
        /** @color/blue:2131165222 */
        public static final int blue = 2131165222;
        /** @color/blur_bg:2131165209 */
        public static final int blur_bg = 2131165209;
        /** @color/chat_footer_attachment_item_name:2131165215 */
        public static final int chat_footer_attachment_item_name = 2131165215;
        /** @color/chat_footer_bottom_bg:2131165216 */
        public static final int chat_footer_bottom_bg = 2131165216;
        /** @color/common_grey:2131165185 */
        public static final int common_grey = 2131165185;
        /** @color/common_orange:2131165186 */
        public static final int common_orange = 2131165186;
        /** @color/contents_text:2131165195 */
        public static final int contents_text = 2131165195;
        /** @color/encode_view:2131165196 */
        public static final int encode_view = 2131165196;
        /** @color/gold:2131165214 */
        public static final int gold = 2131165214;
        /** @color/gray:2131165205 */
        public static final int gray = 2131165205;
        /** @color/green:2131165207 */
        public static final int green = 2131165207;
        /** @color/grey:2131165211 */
        public static final int grey = 2131165211;
        /** @color/jingdian:2131165194 */
        public static final int jingdian = 2131165194;
        /** @color/letter_navi_bg:2131165218 */
        public static final int letter_navi_bg = 2131165218;
        /** @color/letter_navi_common_text:2131165219 */
        public static final int letter_navi_common_text = 2131165219;
        /** @color/letter_navi_select_text:2131165220 */
        public static final int letter_navi_select_text = 2131165220;
        /** @color/light_grey:2131165187 */
        public static final int light_grey = 2131165187;
        /** @color/lightgreen:2131165206 */
        public static final int lightgreen = 2131165206;
        /** @color/middle_grey:2131165188 */
        public static final int middle_grey = 2131165188;
        public static final int myinfo_title_gray = 2131165221;
        /** @color/news_name:2131165223 */
        public static final int news_name = 2131165223;
        /** @color/orange:2131165189 */
        public static final int orange = 2131165189;
        /** @color/possible_result_points:2131165197 */
        public static final int possible_result_points = 2131165197;
        /** @color/purple:2131165191 */
        public static final int purple = 2131165191;
        /** @color/red:2131165190 */
        public static final int red = 2131165190;
        /** @color/result_minor_text:2131165198 */
        public static final int result_minor_text = 2131165198;
        /** @color/result_points:2131165199 */
        public static final int result_points = 2131165199;
        /** @color/result_text:2131165200 */
        public static final int result_text = 2131165200;
        /** @color/result_view:2131165201 */
        public static final int result_view = 2131165201;
        /** @color/right_bg:2131165212 */
        public static final int right_bg = 2131165212;
        public static final int sessiontopcolor = 2131165224;
        /** @color/status_text:2131165202 */
        public static final int status_text = 2131165202;
        /** @color/texi:2131165193 */
        public static final int texi = 2131165193;
        /** @color/tiny_grey:2131165184 */
        public static final int tiny_grey = 2131165184;
        /** @color/transparent:2131165213 */
        public static final int transparent = 2131165213;
        /** @color/transparent2:2131165217 */
        public static final int transparent2 = 2131165217;
        /** @color/viewfinder_laser:2131165203 */
        public static final int viewfinder_laser = 2131165203;
        /** @color/viewfinder_mask:2131165204 */
        public static final int viewfinder_mask = 2131165204;
        /** @color/white:2131165208 */
        public static final int white = 2131165208;
    }
    public static final class dimen {
        /** @dimen/activity_horizontal_margin:2131230720 */
        public static final int activity_horizontal_margin = 2131230720;
        /** @dimen/activity_vertical_margin:2131230721 */
        public static final int activity_vertical_margin = 2131230721;
        /** @dimen/chatfooterview_margin:2131230725 */
        public static final int chatfooterview_margin = 2131230725;
        /** @dimen/news_thumnail_default_height:2131230724 */
        public static final int news_thumnail_default_height = 2131230724;
        /** @dimen/news_thumnail_default_width:2131230723 */
        public static final int news_thumnail_default_width = 2131230723;
        /** @dimen/session_content_portrait_height:2131230726 */
        public static final int session_content_portrait_height = 2131230726;
        /** @dimen/session_content_portrait_height_l:2131230728 */
        public static final int session_content_portrait_height_l = 2131230728;
        /** @dimen/session_content_portrait_width:2131230727 */
        public static final int session_content_portrait_width = 2131230727;
        /** @dimen/session_content_portrait_width_l:2131230729 */
        public static final int session_content_portrait_width_l = 2131230729;
        /** @dimen/title_height:2131230722 */
        public static final int title_height = 2131230722;
    }
    public static final class drawable {
        /** @drawable/account_balance_down_arrow:2130837504 */
        public static final int account_balance_down_arrow = 2130837504;
        /** @drawable/account_balance_edittext:2130837505 */
        public static final int account_balance_edittext = 2130837505;
        /** @drawable/account_balance_singleline_item_bg:2130837506 */
        public static final int account_balance_singleline_item_bg = 2130837506;
        /** @drawable/accountquery:2130837507 */
        public static final int accountquery = 2130837507;
        /** @drawable/activity_chatrecord_download:2130837508 */
        public static final int activity_chatrecord_download = 2130837508;
        /** @drawable/activity_chatrecord_download_select:2130837509 */
        public static final int activity_chatrecord_download_select = 2130837509;
        /** @drawable/activity_chatrecord_list:2130837510 */
        public static final int activity_chatrecord_list = 2130837510;
        /** @drawable/activity_chatrecord_upload:2130837511 */
        public static final int activity_chatrecord_upload = 2130837511;
        /** @drawable/add_friend_icon:2130837512 */
        public static final int add_friend_icon = 2130837512;
        /** @drawable/add_member_plus:2130837513 */
        public static final int add_member_plus = 2130837513;
        /** @drawable/ancient:2130837514 */
        public static final int ancient = 2130837514;
        /** @drawable/apple:2130837515 */
        public static final int apple = 2130837515;
        /** @drawable/apple_selected:2130837516 */
        public static final int apple_selected = 2130837516;
        /** @drawable/apple_unselected:2130837517 */
        public static final int apple_unselected = 2130837517;
        /** @drawable/application_bg_welcome:2130837518 */
        public static final int application_bg_welcome = 2130837518;
        /** @drawable/around_more_button_selector:2130837519 */
        public static final int around_more_button_selector = 2130837519;
        /** @drawable/arrow:2130837520 */
        public static final int arrow = 2130837520;
        /** @drawable/attachment_panel_photo_n:2130837521 */
        public static final int attachment_panel_photo_n = 2130837521;
        /** @drawable/attachment_panel_photo_p:2130837522 */
        public static final int attachment_panel_photo_p = 2130837522;
        /** @drawable/attachment_panel_photo_s:2130837523 */
        public static final int attachment_panel_photo_s = 2130837523;
        /** @drawable/attachment_panel_picture_n:2130837524 */
        public static final int attachment_panel_picture_n = 2130837524;
        /** @drawable/attachment_panel_picture_p:2130837525 */
        public static final int attachment_panel_picture_p = 2130837525;
        /** @drawable/attachment_panel_picture_s:2130837526 */
        public static final int attachment_panel_picture_s = 2130837526;
        /** @drawable/attachment_panel_smiley_n:2130837527 */
        public static final int attachment_panel_smiley_n = 2130837527;
        /** @drawable/attachment_panel_smiley_p:2130837528 */
        public static final int attachment_panel_smiley_p = 2130837528;
        /** @drawable/attachment_panel_smiley_s:2130837529 */
        public static final int attachment_panel_smiley_s = 2130837529;
        /** @drawable/attachmentpanel_background:2130837530 */
        public static final int attachmentpanel_background = 2130837530;
        /** @drawable/back_1:2130837531 */
        public static final int back_1 = 2130837531;
        /** @drawable/back_2:2130837532 */
        public static final int back_2 = 2130837532;
        /** @drawable/back_5:2130837533 */
        public static final int back_5 = 2130837533;
        /** @drawable/backnew_1:2130837534 */
        public static final int backnew_1 = 2130837534;
        /** @drawable/badge_group_chat:2130837535 */
        public static final int badge_group_chat = 2130837535;
        /** @drawable/badge_icbcmanager:2130837536 */
        public static final int badge_icbcmanager = 2130837536;
        /** @drawable/badge_publicaccount:2130837537 */
        public static final int badge_publicaccount = 2130837537;
        /** @drawable/badge_realcustom:2130837538 */
        public static final int badge_realcustom = 2130837538;
        /** @drawable/badge_top_star:2130837539 */
        public static final int badge_top_star = 2130837539;
        /** @drawable/bank_card_icon:2130837540 */
        public static final int bank_card_icon = 2130837540;
        /** @drawable/bg_card_header:2130837541 */
        public static final int bg_card_header = 2130837541;
        /** @drawable/bg_diagonal:2130837542 */
        public static final int bg_diagonal = 2130837542;
        /** @drawable/bg_outbox:2130837543 */
        public static final int bg_outbox = 2130837543;
        public static final int bg_outbox_fetion = 2130837544;
        public static final int bg_outbox_fetion_normal = 2130837545;
        public static final int bg_outbox_fetion_pressed = 2130837546;
        /** @drawable/bg_outbox_normal:2130837547 */
        public static final int bg_outbox_normal = 2130837547;
        /** @drawable/bg_outbox_pressed:2130837548 */
        public static final int bg_outbox_pressed = 2130837548;
        public static final int bg_outbox_sms = 2130837549;
        public static final int bg_outbox_sms_normal = 2130837550;
        public static final int bg_outbox_sms_pressed = 2130837551;
        public static final int bg_register_set_pass = 2130837552;
        public static final int bg_title_hint = 2130837553;
        public static final int bgmini = 2130837554;
        public static final int big_dot = 2130837555;
        /** @drawable/bigdelete_1:2130837556 */
        public static final int bigdelete_1 = 2130837556;
        /** @drawable/bigdelete_2:2130837557 */
        public static final int bigdelete_2 = 2130837557;
        /** @drawable/bigdelete_5:2130837558 */
        public static final int bigdelete_5 = 2130837558;
        /** @drawable/bigdeletenew_1:2130837559 */
        public static final int bigdeletenew_1 = 2130837559;
        /** @drawable/bigdeletenew_2:2130837560 */
        public static final int bigdeletenew_2 = 2130837560;
        /** @drawable/bigenter_1:2130837561 */
        public static final int bigenter_1 = 2130837561;
        /** @drawable/bigenter_2:2130837562 */
        public static final int bigenter_2 = 2130837562;
        /** @drawable/bigenter_5:2130837563 */
        public static final int bigenter_5 = 2130837563;
        public static final int bind_mobile_success = 2130837564;
        public static final int bkg_switch = 2130837565;
        public static final int bkg_switch_off = 2130837566;
        public static final int bkg_user_info_apply_info = 2130837567;
        /** @drawable/blackwhite:2130837568 */
        public static final int blackwhite = 2130837568;
        public static final int blue_button = 2130837569;
        public static final int blue_button_p = 2130837570;
        public static final int btn_go_common = 2130837571;
        public static final int btn_go_common_grey = 2130837572;
        public static final int btn_slip = 2130837573;
        public static final int btn_style_green = 2130837574;
        public static final int btn_style_one_disabled = 2130837575;
        public static final int btn_style_one_focused = 2130837576;
        public static final int btn_style_one_normal = 2130837577;
        public static final int btn_style_one_pressed = 2130837578;
        public static final int bubble_link_hide = 2130837579;
        public static final int bubble_link_show = 2130837580;
        public static final int butten_pressed = 2130837581;
        public static final int butten_unpress = 2130837582;
        public static final int button_around_more = 2130837583;
        public static final int button_around_more_pressed = 2130837584;
        public static final int button_background_green_enabled = 2130837585;
        public static final int button_background_green_enabled_false = 2130837586;
        public static final int button_background_green_normal = 2130837587;
        public static final int button_background_green_pressed = 2130837588;
        public static final int button_red = 2130837589;
        public static final int button_red_pressed = 2130837590;
        public static final int button_round_orange_shape = 2130837591;
        public static final int button_selector = 2130837592;
        /** @drawable/camera_icon:2130837593 */
        public static final int camera_icon = 2130837593;
        /** @drawable/capslock1new_1:2130837594 */
        public static final int capslock1new_1 = 2130837594;
        /** @drawable/capslock_1:2130837595 */
        public static final int capslock_1 = 2130837595;
        /** @drawable/capslock_2:2130837596 */
        public static final int capslock_2 = 2130837596;
        /** @drawable/capslock_5:2130837597 */
        public static final int capslock_5 = 2130837597;
        /** @drawable/capslocknew_1:2130837598 */
        public static final int capslocknew_1 = 2130837598;
        /** @drawable/cback_2:2130837599 */
        public static final int cback_2 = 2130837599;
        /** @drawable/cbackc_2:2130837600 */
        public static final int cbackc_2 = 2130837600;
        public static final int cellphone_icon = 2130837601;
        /** @drawable/charactor_5:2130837602 */
        public static final int charactor_5 = 2130837602;
        public static final int chat_activity_bg = 2130837603;
        public static final int chat_activity_bg_repeat = 2130837604;
        public static final int chat_add_attachment_n = 2130837605;
        public static final int chat_add_attachment_p = 2130837606;
        public static final int chat_add_attachment_s = 2130837607;
        public static final int chat_bg_default = 2130837608;
        public static final int chat_bottom_attachment_panel_bg = 2130837609;
        public static final int chat_bottom_attachment_panel_bg_repeat = 2130837610;
        public static final int chat_bottom_navi_n = 2130837611;
        public static final int chat_bottom_navi_s = 2130837612;
        public static final int chat_bubble_left = 2130837613;
        public static final int chat_bubble_right = 2130837614;
        public static final int chat_change_bg_camera = 2130837615;
        public static final int chat_change_bg_local_image = 2130837616;
        public static final int chat_footer_bg = 2130837617;
        public static final int chat_footer_change_panel_n = 2130837618;
        public static final int chat_footer_change_panel_s = 2130837619;
        public static final int chat_footer_panel_change_selector = 2130837620;
        public static final int chat_footer_top_bg = 2130837621;
        public static final int chat_footer_voice_n = 2130837622;
        public static final int chat_footer_voice_p = 2130837623;
        public static final int chat_input_bg = 2130837624;
        public static final int chat_link_financial_background_left = 2130837625;
        public static final int chat_link_financial_background_right = 2130837626;
        public static final int chat_link_financial_icon = 2130837627;
        public static final int chat_list_item_receive_n = 2130837628;
        public static final int chat_list_item_receive_p = 2130837629;
        public static final int chat_list_item_receive_s = 2130837630;
        public static final int chat_list_item_send_n = 2130837631;
        public static final int chat_list_item_send_p = 2130837632;
        public static final int chat_list_item_send_s = 2130837633;
        public static final int chat_mode_text_n = 2130837634;
        public static final int chat_mode_text_p = 2130837635;
        public static final int chat_mode_text_s = 2130837636;
        public static final int chat_mode_voice_n = 2130837637;
        public static final int chat_mode_voice_p = 2130837638;
        public static final int chat_mode_voice_s = 2130837639;
        public static final int chat_navi_blank_icon = 2130837640;
        public static final int chat_navi_item_n = 2130837641;
        public static final int chat_navi_item_p = 2130837642;
        public static final int chat_navi_item_s = 2130837643;
        public static final int chat_navi_select_friend_n = 2130837644;
        public static final int chat_navi_select_friend_p = 2130837645;
        public static final int chat_navi_select_friend_s = 2130837646;
        public static final int chat_navi_send_fail_state = 2130837647;
        /** @drawable/chat_record_lading:2130837648 */
        public static final int chat_record_lading = 2130837648;
        public static final int chat_recorder_ring = 2130837649;
        public static final int chat_send_btn = 2130837650;
        public static final int chat_send_n = 2130837651;
        public static final int chat_send_p = 2130837652;
        public static final int chat_send_s = 2130837653;
        public static final int chat_setting_add_member = 2130837654;
        /** @drawable/chat_setting_kick:2130837655 */
        public static final int chat_setting_kick = 2130837655;
        public static final int chat_top_action_bar_bg = 2130837656;
        public static final int chat_top_action_bar_bg_repeat = 2130837657;
        public static final int chat_top_action_bg_n = 2130837658;
        public static final int chat_top_action_bg_p = 2130837659;
        public static final int chat_top_action_bg_s = 2130837660;
        public static final int chat_top_action_change_bg = 2130837661;
        public static final int chat_top_action_container_ctr_n = 2130837662;
        public static final int chat_top_action_container_ctr_s = 2130837663;
        public static final int chat_top_action_container_ctr_selector = 2130837664;
        public static final int chat_top_action_voice_mode = 2130837665;
        /** @drawable/chat_trans_bubble:2130837666 */
        public static final int chat_trans_bubble = 2130837666;
        public static final int chat_trans_bubble_no_triangle = 2130837667;
        public static final int chat_trans_bubble_reverse = 2130837668;
        public static final int chat_trans_disable = 2130837669;
        public static final int chat_trans_line = 2130837670;
        public static final int chat_trans_normal = 2130837671;
        public static final int chat_trans_press = 2130837672;
        public static final int chat_trans_voice_to_text_selector = 2130837673;
        public static final int chat_voice_record_n = 2130837674;
        public static final int chatfooter_edittext_background = 2130837675;
        public static final int chatfooter_expression_icon = 2130837676;
        public static final int chatfooter_voice_icon = 2130837677;
        public static final int chatfooter_voice_keyboard = 2130837678;
        public static final int chatfooter_voice_panel = 2130837679;
        public static final int chatfooter_voice_voice = 2130837680;
        public static final int chatfooter_voice_voice_low = 2130837681;
        public static final int chatfrom_bg = 2130837682;
        public static final int chatfrom_bg_focused = 2130837683;
        public static final int chatfrom_bg_normal = 2130837684;
        public static final int chatfrom_bg_pressed = 2130837685;
        public static final int chatrecord_background_selector = 2130837686;
        public static final int chatrecord_button_green_drawable = 2130837687;
        public static final int chatrecord_button_red_drawable = 2130837688;
        public static final int chatrecord_checkbox_style = 2130837689;
        public static final int chatrecord_download = 2130837690;
        public static final int chatrecord_loading_drawable = 2130837691;
        public static final int chatrecord_progressbar_style = 2130837692;
        public static final int chatrecord_upload = 2130837693;
        public static final int chatsetting_group = 2130837694;
        public static final int chatsetting_single = 2130837695;
        public static final int chatting_setmode_biaoqing_btn = 2130837696;
        public static final int chatting_setmode_biaoqing_btn_focused = 2130837697;
        public static final int chatting_setmode_biaoqing_btn_normal = 2130837698;
        public static final int chatting_setmode_biaoqing_btn_pressed = 2130837699;
        public static final int chatting_setmode_keyboard_btn = 2130837700;
        public static final int chatting_setmode_keyboard_btn_focused = 2130837701;
        public static final int chatting_setmode_keyboard_btn_normal = 2130837702;
        public static final int chatting_setmode_keyboard_btn_pressed = 2130837703;
        public static final int chatting_setmode_voice_btn = 2130837704;
        public static final int chatting_setmode_voice_btn_focused = 2130837705;
        public static final int chatting_setmode_voice_btn_normal = 2130837706;
        public static final int chatting_setmode_voice_btn_pressed = 2130837707;
        public static final int chatto_bg = 2130837708;
        public static final int chatto_bg_focused = 2130837709;
        public static final int chatto_bg_normal = 2130837710;
        public static final int chatto_bg_pressed = 2130837711;
        public static final int checkbox_selected_false = 2130837712;
        public static final int checkbox_selected_h = 2130837713;
        public static final int checkbox_selected_true = 2130837714;
        public static final int checkbox_selector = 2130837715;
        public static final int checkbox_style = 2130837716;
        public static final int checkbox_unselected_h = 2130837717;
        public static final int chevron_default = 2130837718;
        public static final int chosencapslock1new_1 = 2130837719;
        public static final int chosencapslock_1 = 2130837720;
        public static final int chosencapslock_2 = 2130837721;
        public static final int chosencapslock_5 = 2130837722;
        public static final int chosencapslocknew_1 = 2130837723;
        public static final int chosencharactor_5 = 2130837724;
        public static final int chosennumber_5 = 2130837725;
        public static final int chosensign_5 = 2130837726;
        public static final int close_icon = 2130837727;
        /** @drawable/collect_icon:2130837728 */
        public static final int collect_icon = 2130837728;
        public static final int common_background = 2130837729;
        public static final int common_multiplexing = 2130837730;
        /** @drawable/contact_icon:2130837731 */
        public static final int contact_icon = 2130837731;
        /** @drawable/dark_dot:2130837732 */
        public static final int dark_dot = 2130837732;
        public static final int default_contact_portrait = 2130837733;
        /** @drawable/default_portrait:2130837734 */
        public static final int default_portrait = 2130837734;
        /** @drawable/default_portrait_cm:2130837735 */
        public static final int default_portrait_cm = 2130837735;
        public static final int default_portrait_feiliao = 2130837736;
        /** @drawable/default_portrait_fetion:2130837737 */
        public static final int default_portrait_fetion = 2130837737;
        /** @drawable/default_portrait_invit:2130837738 */
        public static final int default_portrait_invit = 2130837738;
        /** @drawable/default_portrait_other:2130837739 */
        public static final int default_portrait_other = 2130837739;
        public static final int del_icon_normal = 2130837740;
        /** @drawable/delete2_1:2130837741 */
        public static final int delete2_1 = 2130837741;
        /** @drawable/delete2_5:2130837742 */
        public static final int delete2_5 = 2130837742;
        /** @drawable/delete_1:2130837743 */
        public static final int delete_1 = 2130837743;
        /** @drawable/delete_2:2130837744 */
        public static final int delete_2 = 2130837744;
        /** @drawable/delete_5:2130837745 */
        public static final int delete_5 = 2130837745;
        /** @drawable/delete_group_member_icon:2130837746 */
        public static final int delete_group_member_icon = 2130837746;
        /** @drawable/deletenew_1:2130837747 */
        public static final int deletenew_1 = 2130837747;
        /** @drawable/dialog_assort:2130837748 */
        public static final int dialog_assort = 2130837748;
        /** @drawable/dialog_background:2130837749 */
        public static final int dialog_background = 2130837749;
        /** @drawable/dot:2130837750 */
        public static final int dot = 2130837750;
        /** @drawable/double_button_back_left:2130837751 */
        public static final int double_button_back_left = 2130837751;
        /** @drawable/double_button_back_left_press:2130837752 */
        public static final int double_button_back_left_press = 2130837752;
        /** @drawable/double_button_back_right:2130837753 */
        public static final int double_button_back_right = 2130837753;
        /** @drawable/double_button_back_right_press:2130837754 */
        public static final int double_button_back_right_press = 2130837754;
        /** @drawable/enter_1:2130837755 */
        public static final int enter_1 = 2130837755;
        /** @drawable/enter_2:2130837756 */
        public static final int enter_2 = 2130837756;
        /** @drawable/enter_5:2130837757 */
        public static final int enter_5 = 2130837757;
        public static final int exit_2 = 2130837758;
        public static final int expandablelist_line = 2130837759;
        public static final int expressionpanel_background = 2130837760;
        /** @drawable/f000:2130837761 */
        public static final int f000 = 2130837761;
        /** @drawable/f001:2130837762 */
        public static final int f001 = 2130837762;
        /** @drawable/f002:2130837763 */
        public static final int f002 = 2130837763;
        /** @drawable/f003:2130837764 */
        public static final int f003 = 2130837764;
        /** @drawable/f004:2130837765 */
        public static final int f004 = 2130837765;
        /** @drawable/f005:2130837766 */
        public static final int f005 = 2130837766;
        /** @drawable/f006:2130837767 */
        public static final int f006 = 2130837767;
        /** @drawable/f007:2130837768 */
        public static final int f007 = 2130837768;
        /** @drawable/f008:2130837769 */
        public static final int f008 = 2130837769;
        /** @drawable/f009:2130837770 */
        public static final int f009 = 2130837770;
        /** @drawable/f010:2130837771 */
        public static final int f010 = 2130837771;
        /** @drawable/f011:2130837772 */
        public static final int f011 = 2130837772;
        /** @drawable/f012:2130837773 */
        public static final int f012 = 2130837773;
        /** @drawable/f013:2130837774 */
        public static final int f013 = 2130837774;
        /** @drawable/f014:2130837775 */
        public static final int f014 = 2130837775;
        /** @drawable/f015:2130837776 */
        public static final int f015 = 2130837776;
        /** @drawable/f016:2130837777 */
        public static final int f016 = 2130837777;
        /** @drawable/f017:2130837778 */
        public static final int f017 = 2130837778;
        /** @drawable/f018:2130837779 */
        public static final int f018 = 2130837779;
        /** @drawable/f019:2130837780 */
        public static final int f019 = 2130837780;
        /** @drawable/f020:2130837781 */
        public static final int f020 = 2130837781;
        /** @drawable/f021:2130837782 */
        public static final int f021 = 2130837782;
        /** @drawable/f022:2130837783 */
        public static final int f022 = 2130837783;
        /** @drawable/f023:2130837784 */
        public static final int f023 = 2130837784;
        /** @drawable/f024:2130837785 */
        public static final int f024 = 2130837785;
        /** @drawable/f025:2130837786 */
        public static final int f025 = 2130837786;
        /** @drawable/f026:2130837787 */
        public static final int f026 = 2130837787;
        /** @drawable/f027:2130837788 */
        public static final int f027 = 2130837788;
        /** @drawable/f028:2130837789 */
        public static final int f028 = 2130837789;
        /** @drawable/f029:2130837790 */
        public static final int f029 = 2130837790;
        /** @drawable/f030:2130837791 */
        public static final int f030 = 2130837791;
        /** @drawable/f031:2130837792 */
        public static final int f031 = 2130837792;
        /** @drawable/f032:2130837793 */
        public static final int f032 = 2130837793;
        /** @drawable/f033:2130837794 */
        public static final int f033 = 2130837794;
        /** @drawable/f034:2130837795 */
        public static final int f034 = 2130837795;
        /** @drawable/f035:2130837796 */
        public static final int f035 = 2130837796;
        /** @drawable/f036:2130837797 */
        public static final int f036 = 2130837797;
        /** @drawable/f037:2130837798 */
        public static final int f037 = 2130837798;
        /** @drawable/f038:2130837799 */
        public static final int f038 = 2130837799;
        /** @drawable/f039:2130837800 */
        public static final int f039 = 2130837800;
        /** @drawable/f040:2130837801 */
        public static final int f040 = 2130837801;
        /** @drawable/f041:2130837802 */
        public static final int f041 = 2130837802;
        /** @drawable/f042:2130837803 */
        public static final int f042 = 2130837803;
        /** @drawable/f043:2130837804 */
        public static final int f043 = 2130837804;
        /** @drawable/f044:2130837805 */
        public static final int f044 = 2130837805;
        /** @drawable/f045:2130837806 */
        public static final int f045 = 2130837806;
        /** @drawable/f046:2130837807 */
        public static final int f046 = 2130837807;
        /** @drawable/f047:2130837808 */
        public static final int f047 = 2130837808;
        /** @drawable/f048:2130837809 */
        public static final int f048 = 2130837809;
        /** @drawable/f049:2130837810 */
        public static final int f049 = 2130837810;
        /** @drawable/f050:2130837811 */
        public static final int f050 = 2130837811;
        /** @drawable/f051:2130837812 */
        public static final int f051 = 2130837812;
        /** @drawable/f052:2130837813 */
        public static final int f052 = 2130837813;
        /** @drawable/f053:2130837814 */
        public static final int f053 = 2130837814;
        /** @drawable/f054:2130837815 */
        public static final int f054 = 2130837815;
        /** @drawable/f055:2130837816 */
        public static final int f055 = 2130837816;
        /** @drawable/f056:2130837817 */
        public static final int f056 = 2130837817;
        /** @drawable/f057:2130837818 */
        public static final int f057 = 2130837818;
        /** @drawable/f058:2130837819 */
        public static final int f058 = 2130837819;
        /** @drawable/f059:2130837820 */
        public static final int f059 = 2130837820;
        /** @drawable/f060:2130837821 */
        public static final int f060 = 2130837821;
        /** @drawable/f061:2130837822 */
        public static final int f061 = 2130837822;
        /** @drawable/f062:2130837823 */
        public static final int f062 = 2130837823;
        /** @drawable/f063:2130837824 */
        public static final int f063 = 2130837824;
        /** @drawable/f064:2130837825 */
        public static final int f064 = 2130837825;
        /** @drawable/f065:2130837826 */
        public static final int f065 = 2130837826;
        /** @drawable/f066:2130837827 */
        public static final int f066 = 2130837827;
        /** @drawable/f067:2130837828 */
        public static final int f067 = 2130837828;
        /** @drawable/f068:2130837829 */
        public static final int f068 = 2130837829;
        /** @drawable/f069:2130837830 */
        public static final int f069 = 2130837830;
        /** @drawable/f070:2130837831 */
        public static final int f070 = 2130837831;
        /** @drawable/f071:2130837832 */
        public static final int f071 = 2130837832;
        /** @drawable/fingerprint:2130837833 */
        public static final int fingerprint = 2130837833;
        /** @drawable/friends_receive:2130837834 */
        public static final int friends_receive = 2130837834;
        /** @drawable/friends_send:2130837835 */
        public static final int friends_send = 2130837835;
        public static final int func_air_ticket = 2130837836;
        public static final int func_air_ticket_move = 2130837837;
        public static final int func_icbc_epay = 2130837838;
        public static final int func_icbc_epay_move = 2130837839;
        public static final int func_icbc_mall = 2130837840;
        public static final int func_icbc_mall_move = 2130837841;
        public static final int func_icbc_message = 2130837842;
        public static final int func_icbc_message_move = 2130837843;
        public static final int func_icbc_mobile = 2130837844;
        public static final int func_icbc_mobile_move = 2130837845;
        public static final int func_icbc_rx = 2130837846;
        public static final int func_icbc_rx_move = 2130837847;
        public static final int func_icbc_zx = 2130837848;
        public static final int func_icbc_zx_move = 2130837849;
        public static final int func_lottery_ticket = 2130837850;
        public static final int func_lottery_ticket_move = 2130837851;
        public static final int func_query_branch = 2130837852;
        public static final int func_query_branch_move = 2130837853;
        /** @drawable/gesture_lock_bg:2130837854 */
        public static final int gesture_lock_bg = 2130837854;
        /** @drawable/gesture_lock_main_bg:2130837855 */
        public static final int gesture_lock_main_bg = 2130837855;
        public static final int group_code_pic = 2130837856;
        public static final int group_head_default = 2130837857;
        public static final int group_portrait_basketball = 2130837858;
        public static final int group_portrait_fare = 2130837859;
        public static final int group_portrait_festival = 2130837860;
        public static final int group_portrait_football = 2130837861;
        public static final int group_portrait_health = 2130837862;
        public static final int group_portrait_leisure = 2130837863;
        public static final int group_portrait_market = 2130837864;
        public static final int group_portrait_music = 2130837865;
        public static final int group_portrait_party = 2130837866;
        public static final int group_portrait_pet = 2130837867;
        public static final int guide_350_01 = 2130837868;
        /** @drawable/guide_350_02:2130837869 */
        public static final int guide_350_02 = 2130837869;
        public static final int guide_350_03 = 2130837870;
        /** @drawable/guide_350_04:2130837871 */
        public static final int guide_350_04 = 2130837871;
        /** @drawable/guide_calculator_icon:2130837872 */
        public static final int guide_calculator_icon = 2130837872;
        public static final int guide_gold_icon = 2130837873;
        /** @drawable/guide_hide_icon:2130837874 */
        public static final int guide_hide_icon = 2130837874;
        public static final int guide_jifen_icon = 2130837875;
        /** @drawable/guide_manager_icon:2130837876 */
        public static final int guide_manager_icon = 2130837876;
        public static final int guide_product_icon = 2130837877;
        /** @drawable/guide_querydetail_icon:2130837878 */
        public static final int guide_querydetail_icon = 2130837878;
        public static final int guide_repayment_icon = 2130837879;
        /** @drawable/guide_show_icon:2130837880 */
        public static final int guide_show_icon = 2130837880;
        /** @drawable/guide_showpage_01:2130837881 */
        public static final int guide_showpage_01 = 2130837881;
        public static final int guide_showpage_02 = 2130837882;
        public static final int guide_showpage_03 = 2130837883;
        /** @drawable/head_pic:2130837884 */
        public static final int head_pic = 2130837884;
        /** @drawable/home_car:2130837885 */
        public static final int home_car = 2130837885;
        /** @drawable/home_flight:2130837886 */
        public static final int home_flight = 2130837886;
        /** @drawable/home_groupbuy:2130837887 */
        public static final int home_groupbuy = 2130837887;
        /** @drawable/home_hotel:2130837888 */
        public static final int home_hotel = 2130837888;
        /** @drawable/home_lastmin:2130837889 */
        public static final int home_lastmin = 2130837889;
        /** @drawable/home_scenery:2130837890 */
        public static final int home_scenery = 2130837890;
        /** @drawable/home_train:2130837891 */
        public static final int home_train = 2130837891;
        /** @drawable/iamge_progress:2130837892 */
        public static final int iamge_progress = 2130837892;
        /** @drawable/ic_launcher:2130837893 */
        public static final int ic_launcher = 2130837893;
        public static final int ic_media_pause = 2130837894;
        public static final int ic_media_play = 2130837895;
        public static final int ic_preference_first_normal = 2130837896;
        public static final int ic_preference_first_pressed = 2130837897;
        public static final int ic_preference_last_normal = 2130837898;
        public static final int ic_preference_last_pressed = 2130837899;
        public static final int ic_preference_normal = 2130837900;
        public static final int ic_preference_pressed = 2130837901;
        /** @drawable/icbc_authentication:2130837902 */
        public static final int icbc_authentication = 2130837902;
        /** @drawable/icbc_qr_logo:2130837903 */
        public static final int icbc_qr_logo = 2130837903;
        /** @drawable/icon:2130837904 */
        public static final int icon = 2130837904;
        public static final int icon_contact_group_chat = 2130837905;
        public static final int icon_contact_new_friend = 2130837906;
        /** @drawable/icon_contact_public_acc:2130837907 */
        public static final int icon_contact_public_acc = 2130837907;
        /** @drawable/icon_notification_image_icbc:2130837908 */
        public static final int icon_notification_image_icbc = 2130837908;
        /** @drawable/icon_scanqrcode:2130837909 */
        public static final int icon_scanqrcode = 2130837909;
        /** @drawable/icon_title_network_hint:2130837910 */
        public static final int icon_title_network_hint = 2130837910;
        /** @drawable/image_description_bg:2130837911 */
        public static final int image_description_bg = 2130837911;
        public static final int in_to_im = 2130837912;
        public static final int indicateback_2 = 2130837913;
        /** @drawable/keyboard_2x:2130837914 */
        public static final int keyboard_2x = 2130837914;
        public static final int keyboard_menu = 2130837915;
        /** @drawable/label_new:2130837916 */
        public static final int label_new = 2130837916;
        public static final int left_button_selector = 2130837917;
        /** @drawable/link_greatthan_arrow:2130837918 */
        public static final int link_greatthan_arrow = 2130837918;
        public static final int linkmsg_default_image = 2130837919;
        /** @drawable/loading_spinner:2130837920 */
        public static final int loading_spinner = 2130837920;
        /** @drawable/location_icon:2130837921 */
        public static final int location_icon = 2130837921;
        /** @drawable/locus_arrow:2130837922 */
        public static final int locus_arrow = 2130837922;
        public static final int locus_line = 2130837923;
        public static final int locus_line_error = 2130837924;
        /** @drawable/locus_line_semicircle:2130837925 */
        public static final int locus_line_semicircle = 2130837925;
        /** @drawable/locus_line_semicircle_error:2130837926 */
        public static final int locus_line_semicircle_error = 2130837926;
        public static final int locus_round_click = 2130837927;
        /** @drawable/locus_round_click_error:2130837928 */
        public static final int locus_round_click_error = 2130837928;
        public static final int locus_round_original = 2130837929;
        public static final int login_edit_normal = 2130837930;
        /** @drawable/logo_horizontal2:2130837931 */
        public static final int logo_horizontal2 = 2130837931;
        public static final int lomo = 2130837932;
        public static final int lovely = 2130837933;
        public static final int main_bg2 = 2130837934;
        public static final int mainpage_tab_found_selector = 2130837935;
        public static final int mainpage_tab_function_selector = 2130837936;
        public static final int mainpage_tab_me_selector = 2130837937;
        public static final int mainpage_tab_message_selector = 2130837938;
        public static final int mainpage_tab_wallet_selector = 2130837939;
        /** @drawable/me_age:2130837940 */
        public static final int me_age = 2130837940;
        public static final int me_airrow = 2130837941;
        public static final int me_gander = 2130837942;
        public static final int me_line = 2130837943;
        /** @drawable/me_location:2130837944 */
        public static final int me_location = 2130837944;
        /** @drawable/menu35_left_icon:2130837945 */
        public static final int menu35_left_icon = 2130837945;
        public static final int menu35_pop_background = 2130837946;
        /** @drawable/message_send:2130837947 */
        public static final int message_send = 2130837947;
        public static final int message_status_arrive_bg = 2130837948;
        public static final int message_status_bg = 2130837949;
        public static final int message_status_readed_bg = 2130837950;
        public static final int message_status_send_bg = 2130837951;
        public static final int message_time_background = 2130837952;
        public static final int message_void_play_animation = 2130837953;
        public static final int messagefragment_shape_divider = 2130837954;
        public static final int messagesign = 2130837955;
        public static final int mm_submenu = 2130837956;
        public static final int mm_submenu_normal = 2130837957;
        public static final int mm_submenu_pressed = 2130837958;
        public static final int mm_title_back_focused = 2130837959;
        public static final int mm_title_back_normal = 2130837960;
        public static final int mm_title_back_pressed = 2130837961;
        /** @drawable/mm_title_btn_contact_normal:2130837962 */
        public static final int mm_title_btn_contact_normal = 2130837962;
        public static final int mm_title_btn_focused = 2130837963;
        /** @drawable/mm_title_btn_menu:2130837964 */
        public static final int mm_title_btn_menu = 2130837964;
        public static final int mm_title_btn_menu_disable = 2130837965;
        public static final int mm_title_btn_menu_normal = 2130837966;
        /** @drawable/mm_title_btn_normal:2130837967 */
        public static final int mm_title_btn_normal = 2130837967;
        /** @drawable/mm_title_btn_pressed:2130837968 */
        public static final int mm_title_btn_pressed = 2130837968;
        /** @drawable/namecard_icon:2130837969 */
        public static final int namecard_icon = 2130837969;
        /** @drawable/navbar_btn_arrow:2130837970 */
        public static final int navbar_btn_arrow = 2130837970;
        /** @drawable/navbar_btn_arrow_press:2130837971 */
        public static final int navbar_btn_arrow_press = 2130837971;
        /** @drawable/nback_2:2130837972 */
        public static final int nback_2 = 2130837972;
        /** @drawable/nbackc_2:2130837973 */
        public static final int nbackc_2 = 2130837973;
        /** @drawable/new_chat_icon:2130837974 */
        public static final int new_chat_icon = 2130837974;
        public static final int new_friend_red_dot = 2130837975;
        /** @drawable/new_group_chat:2130837976 */
        public static final int new_group_chat = 2130837976;
        public static final int news_advert_b = 2130837977;
        public static final int news_advert_c = 2130837978;
        /** @drawable/news_advert_d:2130837979 */
        public static final int news_advert_d = 2130837979;
        /** @drawable/news_advert_dot_focused:2130837980 */
        public static final int news_advert_dot_focused = 2130837980;
        public static final int news_advert_dot_normal = 2130837981;
        public static final int news_advert_dot_red = 2130837982;
        public static final int news_bgd_relatly_line = 2130837983;
        public static final int news_bt_nobgd = 2130837984;
        /** @drawable/news_head_background:2130837985 */
        public static final int news_head_background = 2130837985;
        public static final int news_head_progress = 2130837986;
        /** @drawable/news_head_user_icon:2130837987 */
        public static final int news_head_user_icon = 2130837987;
        public static final int news_icon_addmessage = 2130837988;
        public static final int news_icon_addpic_focused = 2130837989;
        /** @drawable/news_icon_addpic_unfocused:2130837990 */
        public static final int news_icon_addpic_unfocused = 2130837990;
        /** @drawable/news_icon_data_select:2130837991 */
        public static final int news_icon_data_select = 2130837991;
        public static final int news_icon_empty = 2130837992;
        public static final int news_icon_queding_focused = 2130837993;
        public static final int news_icon_queding_unfocused = 2130837994;
        public static final int news_icon_quxiao_focused = 2130837995;
        public static final int news_icon_quxiao_unfocused = 2130837996;
        public static final int news_icon_shanchu_focused = 2130837997;
        public static final int news_icon_shanchu_unfocused = 2130837998;
        public static final int news_icon_share = 2130837999;
        /** @drawable/news_list_coment:2130838000 */
        public static final int news_list_coment = 2130838000;
        public static final int news_list_coment_normal = 2130838001;
        public static final int news_list_coment_pressed = 2130838002;
        public static final int news_list_comment_background = 2130838003;
        /** @drawable/news_list_detail:2130838004 */
        public static final int news_list_detail = 2130838004;
        public static final int news_list_empty_photo = 2130838005;
        public static final int news_list_favor = 2130838006;
        /** @drawable/news_list_likeicon:2130838007 */
        public static final int news_list_likeicon = 2130838007;
        public static final int news_list_reply = 2130838008;
        public static final int news_list_reply_item_background = 2130838009;
        /** @drawable/news_list_user_icon:2130838010 */
        public static final int news_list_user_icon = 2130838010;
        /** @drawable/news_shape_divider:2130838011 */
        public static final int news_shape_divider = 2130838011;
        public static final int news_tab_icon_adver = 2130838012;
        public static final int news_tab_icon_circle = 2130838013;
        public static final int news_tab_select = 2130838014;
        public static final int news_tab_select_left = 2130838015;
        public static final int news_tab_select_right = 2130838016;
        /** @drawable/news_tab_unselect:2130838017 */
        public static final int news_tab_unselect = 2130838017;
        public static final int news_xlistview_arrow = 2130838018;
        public static final int non_im_user_pic = 2130838019;
        public static final int notification_icon = 2130838020;
        /** @drawable/number_5:2130838021 */
        public static final int number_5 = 2130838021;
        public static final int numchanew_1 = 2130838022;
        /** @drawable/open_icon:2130838023 */
        public static final int open_icon = 2130838023;
        /** @drawable/original:2130838024 */
        public static final int original = 2130838024;
        public static final int overlay_letter_reminder_bg = 2130838025;
        public static final int page_focused = 2130838026;
        public static final int page_unfocused = 2130838027;
        public static final int password_icon = 2130838028;
        public static final int password_icon_wap = 2130838029;
        public static final int picture_icon = 2130838030;
        public static final int play_voice_animated = 2130838031;
        public static final int plus_button_black = 2130838032;
        /** @drawable/plus_button_red:2130838033 */
        public static final int plus_button_red = 2130838033;
        public static final int plus_button_selector = 2130838034;
        public static final int popareabg = 2130838035;
        public static final int portrait_corners_bg = 2130838036;
        public static final int preference_first_item = 2130838037;
        public static final int preference_item = 2130838038;
        public static final int preference_last_item = 2130838039;
        public static final int qr_code_content = 2130838040;
        public static final int qr_logo = 2130838041;
        public static final int record_bg = 2130838042;
        public static final int record_panel_bg = 2130838043;
        public static final int red_button = 2130838044;
        public static final int red_button_p = 2130838045;
        public static final int red_button_selector = 2130838046;
        /** @drawable/register_mobileno:2130838047 */
        public static final int register_mobileno = 2130838047;
        public static final int register_set_pass_plus = 2130838048;
        public static final int register_setpass_nickname = 2130838049;
        /** @drawable/renma:2130838050 */
        public static final int renma = 2130838050;
        /** @drawable/repeat_main_bg:2130838051 */
        public static final int repeat_main_bg = 2130838051;
        public static final int right_button_selector = 2130838052;
        /** @drawable/rotate_right:2130838053 */
        public static final int rotate_right = 2130838053;
        public static final int sback_2 = 2130838054;
        /** @drawable/sbackc_2:2130838055 */
        public static final int sbackc_2 = 2130838055;
        public static final int search_bar_bg = 2130838056;
        public static final int search_bar_edit_bg = 2130838057;
        public static final int search_bar_edit_normal = 2130838058;
        /** @drawable/search_bar_edit_pressed:2130838059 */
        public static final int search_bar_edit_pressed = 2130838059;
        public static final int search_bar_icon_normal = 2130838060;
        public static final int search_icon_normal = 2130838061;
        public static final int search_icon_orange = 2130838062;
        public static final int selector_button_logon = 2130838063;
        public static final int selector_button_popup_window = 2130838064;
        public static final int selector_button_register = 2130838065;
        /** @drawable/selector_deepred_btn:2130838066 */
        public static final int selector_deepred_btn = 2130838066;
        public static final int selector_gray_btn = 2130838067;
        /** @drawable/selector_gray_btn_txt:2130838068 */
        public static final int selector_gray_btn_txt = 2130838068;
        /** @drawable/session_message_earlier_textcolor:2130838069 */
        public static final int session_message_earlier_textcolor = 2130838069;
        public static final int sessionitem_drawable = 2130838070;
        public static final int sessionitem_top_drawable = 2130838071;
        public static final int sessoin_background_001 = 2130838072;
        public static final int sessoin_background_002 = 2130838073;
        /** @drawable/set_2:2130838074 */
        public static final int set_2 = 2130838074;
        public static final int setback_2 = 2130838075;
        /** @drawable/setclosenew:2130838076 */
        public static final int setclosenew = 2130838076;
        /** @drawable/setopennew_1:2130838077 */
        public static final int setopennew_1 = 2130838077;
        public static final int setting_more_horizon = 2130838078;
        public static final int shape_cback = 2130838079;
        public static final int shape_cback1 = 2130838080;
        public static final int shape_cback2 = 2130838081;
        public static final int shape_cback3 = 2130838082;
        public static final int shape_cback4 = 2130838083;
        public static final int shape_cback5 = 2130838084;
        public static final int shape_cback6 = 2130838085;
        public static final int shape_cback7 = 2130838086;
        public static final int shape_cback8 = 2130838087;
        /** @drawable/shape_deepred_btn_normal:2130838088 */
        public static final int shape_deepred_btn_normal = 2130838088;
        public static final int shape_deepred_btn_press = 2130838089;
        public static final int shape_gray_btn_normal = 2130838090;
        public static final int shape_gray_btn_press = 2130838091;
        public static final int shape_login_edit1 = 2130838092;
        public static final int shape_login_edit2 = 2130838093;
        /** @drawable/shape_navbar_bg:2130838094 */
        public static final int shape_navbar_bg = 2130838094;
        public static final int shape_sback = 2130838095;
        /** @drawable/shift_2:2130838096 */
        public static final int shift_2 = 2130838096;
        public static final int sign_5 = 2130838097;
        public static final int signnew_1 = 2130838098;
        public static final int single_button_back = 2130838099;
        public static final int single_button_back_press = 2130838100;
        public static final int single_button_selector = 2130838101;
        public static final int small_icon = 2130838102;
        public static final int smile_custom_exp_01 = 2130838103;
        /** @drawable/smile_custom_exp_02:2130838104 */
        public static final int smile_custom_exp_02 = 2130838104;
        public static final int smile_custom_exp_03 = 2130838105;
        public static final int smile_custom_exp_04 = 2130838106;
        public static final int smile_custom_exp_05 = 2130838107;
        public static final int smile_custom_exp_06 = 2130838108;
        public static final int smile_custom_exp_07 = 2130838109;
        public static final int smile_custom_exp_08 = 2130838110;
        public static final int smile_custom_exp_09 = 2130838111;
        public static final int smile_custom_exp_10 = 2130838112;
        public static final int smile_custom_exp_11 = 2130838113;
        /** @drawable/smile_custom_exp_12:2130838114 */
        public static final int smile_custom_exp_12 = 2130838114;
        /** @drawable/smile_custom_exp_13:2130838115 */
        public static final int smile_custom_exp_13 = 2130838115;
        public static final int smile_custom_exp_14 = 2130838116;
        /** @drawable/smile_custom_exp_15:2130838117 */
        public static final int smile_custom_exp_15 = 2130838117;
        /** @drawable/smile_custom_exp_16:2130838118 */
        public static final int smile_custom_exp_16 = 2130838118;
        /** @drawable/smile_custom_exp_17:2130838119 */
        public static final int smile_custom_exp_17 = 2130838119;
        public static final int smile_custom_exp_18 = 2130838120;
        public static final int smile_custom_exp_19 = 2130838121;
        public static final int smile_custom_exp_20 = 2130838122;
        public static final int smile_custom_exp_21 = 2130838123;
        /** @drawable/smile_custom_exp_22:2130838124 */
        public static final int smile_custom_exp_22 = 2130838124;
        /** @drawable/smile_custom_exp_23:2130838125 */
        public static final int smile_custom_exp_23 = 2130838125;
        public static final int smile_custom_exp_24 = 2130838126;
        /** @drawable/smile_custom_exp_25:2130838127 */
        public static final int smile_custom_exp_25 = 2130838127;
        /** @drawable/smile_custom_exp_26:2130838128 */
        public static final int smile_custom_exp_26 = 2130838128;
        /** @drawable/smile_custom_exp_27:2130838129 */
        public static final int smile_custom_exp_27 = 2130838129;
        public static final int smile_custom_exp_28 = 2130838130;
        public static final int smile_custom_exp_29 = 2130838131;
        /** @drawable/smile_custom_exp_30:2130838132 */
        public static final int smile_custom_exp_30 = 2130838132;
        /** @drawable/smile_custom_exp_31:2130838133 */
        public static final int smile_custom_exp_31 = 2130838133;
        public static final int smile_custom_exp_32 = 2130838134;
        public static final int smile_custom_exp_33 = 2130838135;
        /** @drawable/smile_custom_exp_34:2130838136 */
        public static final int smile_custom_exp_34 = 2130838136;
        /** @drawable/smile_custom_exp_35:2130838137 */
        public static final int smile_custom_exp_35 = 2130838137;
        public static final int smile_custom_exp_36 = 2130838138;
        public static final int smile_custom_exp_37 = 2130838139;
        /** @drawable/smile_custom_exp_38:2130838140 */
        public static final int smile_custom_exp_38 = 2130838140;
        /** @drawable/smile_custom_exp_39:2130838141 */
        public static final int smile_custom_exp_39 = 2130838141;
        /** @drawable/smile_custom_exp_40:2130838142 */
        public static final int smile_custom_exp_40 = 2130838142;
        /** @drawable/smiles_emoji_01:2130838143 */
        public static final int smiles_emoji_01 = 2130838143;
        /** @drawable/smiles_emoji_02:2130838144 */
        public static final int smiles_emoji_02 = 2130838144;
        /** @drawable/smiles_emoji_03:2130838145 */
        public static final int smiles_emoji_03 = 2130838145;
        /** @drawable/smiles_emoji_04:2130838146 */
        public static final int smiles_emoji_04 = 2130838146;
        /** @drawable/smiles_emoji_05:2130838147 */
        public static final int smiles_emoji_05 = 2130838147;
        /** @drawable/smiles_emoji_06:2130838148 */
        public static final int smiles_emoji_06 = 2130838148;
        /** @drawable/smiles_emoji_07:2130838149 */
        public static final int smiles_emoji_07 = 2130838149;
        /** @drawable/smiles_emoji_08:2130838150 */
        public static final int smiles_emoji_08 = 2130838150;
        /** @drawable/smiles_emoji_09:2130838151 */
        public static final int smiles_emoji_09 = 2130838151;
        /** @drawable/smiles_emoji_10:2130838152 */
        public static final int smiles_emoji_10 = 2130838152;
        public static final int smiles_emoji_11 = 2130838153;
        /** @drawable/smiles_emoji_12:2130838154 */
        public static final int smiles_emoji_12 = 2130838154;
        /** @drawable/smiles_emoji_13:2130838155 */
        public static final int smiles_emoji_13 = 2130838155;
        /** @drawable/smiles_emoji_14:2130838156 */
        public static final int smiles_emoji_14 = 2130838156;
        public static final int smiles_emoji_15 = 2130838157;
        /** @drawable/smiles_emoji_16:2130838158 */
        public static final int smiles_emoji_16 = 2130838158;
        /** @drawable/smiles_emoji_17:2130838159 */
        public static final int smiles_emoji_17 = 2130838159;
        /** @drawable/smiles_emoji_18:2130838160 */
        public static final int smiles_emoji_18 = 2130838160;
        /** @drawable/smiles_emoji_19:2130838161 */
        public static final int smiles_emoji_19 = 2130838161;
        /** @drawable/smiles_emoji_20:2130838162 */
        public static final int smiles_emoji_20 = 2130838162;
        /** @drawable/smiles_emoji_21:2130838163 */
        public static final int smiles_emoji_21 = 2130838163;
        /** @drawable/smiles_emoji_22:2130838164 */
        public static final int smiles_emoji_22 = 2130838164;
        /** @drawable/smiles_emoji_23:2130838165 */
        public static final int smiles_emoji_23 = 2130838165;
        /** @drawable/smiles_emoji_24:2130838166 */
        public static final int smiles_emoji_24 = 2130838166;
        /** @drawable/smiles_emoji_25:2130838167 */
        public static final int smiles_emoji_25 = 2130838167;
        /** @drawable/smiles_emoji_26:2130838168 */
        public static final int smiles_emoji_26 = 2130838168;
        /** @drawable/smiles_emoji_27:2130838169 */
        public static final int smiles_emoji_27 = 2130838169;
        public static final int smiles_emoji_28 = 2130838170;
        /** @drawable/smiles_emoji_29:2130838171 */
        public static final int smiles_emoji_29 = 2130838171;
        /** @drawable/smiles_emoji_30:2130838172 */
        public static final int smiles_emoji_30 = 2130838172;
        /** @drawable/smiles_emoji_31:2130838173 */
        public static final int smiles_emoji_31 = 2130838173;
        /** @drawable/smiles_emoji_32:2130838174 */
        public static final int smiles_emoji_32 = 2130838174;
        /** @drawable/smiles_emoji_33:2130838175 */
        public static final int smiles_emoji_33 = 2130838175;
        /** @drawable/smiles_emoji_34:2130838176 */
        public static final int smiles_emoji_34 = 2130838176;
        /** @drawable/smiles_emoji_35:2130838177 */
        public static final int smiles_emoji_35 = 2130838177;
        /** @drawable/smiles_emoji_36:2130838178 */
        public static final int smiles_emoji_36 = 2130838178;
        /** @drawable/smiles_emoji_37:2130838179 */
        public static final int smiles_emoji_37 = 2130838179;
        /** @drawable/smiles_emoji_38:2130838180 */
        public static final int smiles_emoji_38 = 2130838180;
        /** @drawable/smiles_emoji_39:2130838181 */
        public static final int smiles_emoji_39 = 2130838181;
        /** @drawable/smiles_emoji_40:2130838182 */
        public static final int smiles_emoji_40 = 2130838182;
        /** @drawable/smiles_emoji_41:2130838183 */
        public static final int smiles_emoji_41 = 2130838183;
        /** @drawable/smiles_emoji_42:2130838184 */
        public static final int smiles_emoji_42 = 2130838184;
        /** @drawable/smiles_emoji_43:2130838185 */
        public static final int smiles_emoji_43 = 2130838185;
        /** @drawable/smiles_emoji_44:2130838186 */
        public static final int smiles_emoji_44 = 2130838186;
        /** @drawable/smiles_emoji_45:2130838187 */
        public static final int smiles_emoji_45 = 2130838187;
        /** @drawable/smiles_emoji_46:2130838188 */
        public static final int smiles_emoji_46 = 2130838188;
        /** @drawable/smiles_emoji_47:2130838189 */
        public static final int smiles_emoji_47 = 2130838189;
        /** @drawable/smiles_emoji_48:2130838190 */
        public static final int smiles_emoji_48 = 2130838190;
        /** @drawable/smiles_emoji_49:2130838191 */
        public static final int smiles_emoji_49 = 2130838191;
        /** @drawable/smiles_emoji_50:2130838192 */
        public static final int smiles_emoji_50 = 2130838192;
        /** @drawable/smiles_emoji_51:2130838193 */
        public static final int smiles_emoji_51 = 2130838193;
        /** @drawable/smiles_emoji_52:2130838194 */
        public static final int smiles_emoji_52 = 2130838194;
        /** @drawable/smiles_emoji_53:2130838195 */
        public static final int smiles_emoji_53 = 2130838195;
        /** @drawable/smiles_emoji_54:2130838196 */
        public static final int smiles_emoji_54 = 2130838196;
        /** @drawable/smiles_emoji_55:2130838197 */
        public static final int smiles_emoji_55 = 2130838197;
        /** @drawable/smiles_emoji_56:2130838198 */
        public static final int smiles_emoji_56 = 2130838198;
        /** @drawable/smiles_emoji_57:2130838199 */
        public static final int smiles_emoji_57 = 2130838199;
        /** @drawable/smiles_emoji_58:2130838200 */
        public static final int smiles_emoji_58 = 2130838200;
        /** @drawable/smiles_emoji_59:2130838201 */
        public static final int smiles_emoji_59 = 2130838201;
        /** @drawable/smiles_emoji_60:2130838202 */
        public static final int smiles_emoji_60 = 2130838202;
        public static final int smiley_01 = 2130838203;
        /** @drawable/smiley_02:2130838204 */
        public static final int smiley_02 = 2130838204;
        /** @drawable/smiley_03:2130838205 */
        public static final int smiley_03 = 2130838205;
        /** @drawable/smiley_04:2130838206 */
        public static final int smiley_04 = 2130838206;
        /** @drawable/smiley_05:2130838207 */
        public static final int smiley_05 = 2130838207;
        /** @drawable/smiley_06:2130838208 */
        public static final int smiley_06 = 2130838208;
        /** @drawable/smiley_07:2130838209 */
        public static final int smiley_07 = 2130838209;
        /** @drawable/smiley_08:2130838210 */
        public static final int smiley_08 = 2130838210;
        /** @drawable/smiley_09:2130838211 */
        public static final int smiley_09 = 2130838211;
        /** @drawable/smiley_10:2130838212 */
        public static final int smiley_10 = 2130838212;
        /** @drawable/smiley_11:2130838213 */
        public static final int smiley_11 = 2130838213;
        /** @drawable/smiley_12:2130838214 */
        public static final int smiley_12 = 2130838214;
        /** @drawable/smiley_13:2130838215 */
        public static final int smiley_13 = 2130838215;
        /** @drawable/smiley_14:2130838216 */
        public static final int smiley_14 = 2130838216;
        /** @drawable/smiley_15:2130838217 */
        public static final int smiley_15 = 2130838217;
        /** @drawable/smiley_16:2130838218 */
        public static final int smiley_16 = 2130838218;
        /** @drawable/smiley_17:2130838219 */
        public static final int smiley_17 = 2130838219;
        /** @drawable/smiley_18:2130838220 */
        public static final int smiley_18 = 2130838220;
        /** @drawable/smiley_19:2130838221 */
        public static final int smiley_19 = 2130838221;
        /** @drawable/smiley_20:2130838222 */
        public static final int smiley_20 = 2130838222;
        /** @drawable/smiley_21:2130838223 */
        public static final int smiley_21 = 2130838223;
        /** @drawable/smiley_22:2130838224 */
        public static final int smiley_22 = 2130838224;
        /** @drawable/smiley_23:2130838225 */
        public static final int smiley_23 = 2130838225;
        /** @drawable/smiley_24:2130838226 */
        public static final int smiley_24 = 2130838226;
        /** @drawable/smiley_25:2130838227 */
        public static final int smiley_25 = 2130838227;
        /** @drawable/smiley_26:2130838228 */
        public static final int smiley_26 = 2130838228;
        /** @drawable/smiley_27:2130838229 */
        public static final int smiley_27 = 2130838229;
        /** @drawable/smiley_28:2130838230 */
        public static final int smiley_28 = 2130838230;
        /** @drawable/smiley_29:2130838231 */
        public static final int smiley_29 = 2130838231;
        /** @drawable/smiley_30:2130838232 */
        public static final int smiley_30 = 2130838232;
        /** @drawable/smiley_31:2130838233 */
        public static final int smiley_31 = 2130838233;
        /** @drawable/smiley_32:2130838234 */
        public static final int smiley_32 = 2130838234;
        /** @drawable/smiley_33:2130838235 */
        public static final int smiley_33 = 2130838235;
        /** @drawable/smiley_34:2130838236 */
        public static final int smiley_34 = 2130838236;
        /** @drawable/smiley_35:2130838237 */
        public static final int smiley_35 = 2130838237;
        /** @drawable/smiley_36:2130838238 */
        public static final int smiley_36 = 2130838238;
        /** @drawable/smiley_37:2130838239 */
        public static final int smiley_37 = 2130838239;
        /** @drawable/smiley_38:2130838240 */
        public static final int smiley_38 = 2130838240;
        /** @drawable/smiley_39:2130838241 */
        public static final int smiley_39 = 2130838241;
        /** @drawable/smiley_40:2130838242 */
        public static final int smiley_40 = 2130838242;
        /** @drawable/smiley_41:2130838243 */
        public static final int smiley_41 = 2130838243;
        /** @drawable/smiley_42:2130838244 */
        public static final int smiley_42 = 2130838244;
        /** @drawable/smiley_43:2130838245 */
        public static final int smiley_43 = 2130838245;
        /** @drawable/smiley_44:2130838246 */
        public static final int smiley_44 = 2130838246;
        /** @drawable/smiley_45:2130838247 */
        public static final int smiley_45 = 2130838247;
        /** @drawable/smiley_46:2130838248 */
        public static final int smiley_46 = 2130838248;
        /** @drawable/smiley_47:2130838249 */
        public static final int smiley_47 = 2130838249;
        /** @drawable/smiley_48:2130838250 */
        public static final int smiley_48 = 2130838250;
        /** @drawable/smiley_49:2130838251 */
        public static final int smiley_49 = 2130838251;
        /** @drawable/smiley_50:2130838252 */
        public static final int smiley_50 = 2130838252;
        /** @drawable/smiley_51:2130838253 */
        public static final int smiley_51 = 2130838253;
        /** @drawable/smiley_52:2130838254 */
        public static final int smiley_52 = 2130838254;
        /** @drawable/smiley_53:2130838255 */
        public static final int smiley_53 = 2130838255;
        /** @drawable/smiley_54:2130838256 */
        public static final int smiley_54 = 2130838256;
        /** @drawable/smiley_55:2130838257 */
        public static final int smiley_55 = 2130838257;
        /** @drawable/smiley_56:2130838258 */
        public static final int smiley_56 = 2130838258;
        /** @drawable/smiley_del:2130838259 */
        public static final int smiley_del = 2130838259;
        /** @drawable/smiley_fetion_01:2130838260 */
        public static final int smiley_fetion_01 = 2130838260;
        /** @drawable/smiley_fetion_02:2130838261 */
        public static final int smiley_fetion_02 = 2130838261;
        /** @drawable/smiley_fetion_03:2130838262 */
        public static final int smiley_fetion_03 = 2130838262;
        /** @drawable/smiley_fetion_04:2130838263 */
        public static final int smiley_fetion_04 = 2130838263;
        /** @drawable/smiley_fetion_05:2130838264 */
        public static final int smiley_fetion_05 = 2130838264;
        /** @drawable/smiley_fetion_06:2130838265 */
        public static final int smiley_fetion_06 = 2130838265;
        /** @drawable/smiley_fetion_07:2130838266 */
        public static final int smiley_fetion_07 = 2130838266;
        /** @drawable/smiley_fetion_08:2130838267 */
        public static final int smiley_fetion_08 = 2130838267;
        /** @drawable/smiley_fetion_09:2130838268 */
        public static final int smiley_fetion_09 = 2130838268;
        /** @drawable/smiley_fetion_10:2130838269 */
        public static final int smiley_fetion_10 = 2130838269;
        /** @drawable/smiley_fetion_11:2130838270 */
        public static final int smiley_fetion_11 = 2130838270;
        /** @drawable/smiley_fetion_12:2130838271 */
        public static final int smiley_fetion_12 = 2130838271;
        /** @drawable/smiley_fetion_13:2130838272 */
        public static final int smiley_fetion_13 = 2130838272;
        /** @drawable/smiley_fetion_14:2130838273 */
        public static final int smiley_fetion_14 = 2130838273;
        /** @drawable/smiley_fetion_15:2130838274 */
        public static final int smiley_fetion_15 = 2130838274;
        /** @drawable/smiley_fetion_16:2130838275 */
        public static final int smiley_fetion_16 = 2130838275;
        /** @drawable/smiley_fetion_17:2130838276 */
        public static final int smiley_fetion_17 = 2130838276;
        /** @drawable/smiley_fetion_18:2130838277 */
        public static final int smiley_fetion_18 = 2130838277;
        /** @drawable/smiley_fetion_19:2130838278 */
        public static final int smiley_fetion_19 = 2130838278;
        /** @drawable/smiley_fetion_20:2130838279 */
        public static final int smiley_fetion_20 = 2130838279;
        /** @drawable/smiley_fetion_21:2130838280 */
        public static final int smiley_fetion_21 = 2130838280;
        /** @drawable/smiley_fetion_22:2130838281 */
        public static final int smiley_fetion_22 = 2130838281;
        /** @drawable/smiley_fetion_23:2130838282 */
        public static final int smiley_fetion_23 = 2130838282;
        /** @drawable/smiley_fetion_24:2130838283 */
        public static final int smiley_fetion_24 = 2130838283;
        /** @drawable/smiley_fetion_25:2130838284 */
        public static final int smiley_fetion_25 = 2130838284;
        /** @drawable/smiley_fetion_26:2130838285 */
        public static final int smiley_fetion_26 = 2130838285;
        /** @drawable/smiley_fetion_27:2130838286 */
        public static final int smiley_fetion_27 = 2130838286;
        /** @drawable/smiley_fetion_28:2130838287 */
        public static final int smiley_fetion_28 = 2130838287;
        /** @drawable/smiley_fetion_29:2130838288 */
        public static final int smiley_fetion_29 = 2130838288;
        /** @drawable/smiley_fetion_30:2130838289 */
        public static final int smiley_fetion_30 = 2130838289;
        /** @drawable/smiley_fetion_31:2130838290 */
        public static final int smiley_fetion_31 = 2130838290;
        /** @drawable/smiley_fetion_32:2130838291 */
        public static final int smiley_fetion_32 = 2130838291;
        /** @drawable/smiley_fetion_33:2130838292 */
        public static final int smiley_fetion_33 = 2130838292;
        /** @drawable/smiley_fetion_34:2130838293 */
        public static final int smiley_fetion_34 = 2130838293;
        /** @drawable/smiley_fetion_35:2130838294 */
        public static final int smiley_fetion_35 = 2130838294;
        /** @drawable/smiley_fetion_36:2130838295 */
        public static final int smiley_fetion_36 = 2130838295;
        /** @drawable/smiley_fetion_37:2130838296 */
        public static final int smiley_fetion_37 = 2130838296;
        /** @drawable/smiley_fetion_38:2130838297 */
        public static final int smiley_fetion_38 = 2130838297;
        /** @drawable/smiley_fetion_39:2130838298 */
        public static final int smiley_fetion_39 = 2130838298;
        /** @drawable/smiley_fetion_40:2130838299 */
        public static final int smiley_fetion_40 = 2130838299;
        /** @drawable/smiley_fetion_41:2130838300 */
        public static final int smiley_fetion_41 = 2130838300;
        /** @drawable/smiley_fetion_42:2130838301 */
        public static final int smiley_fetion_42 = 2130838301;
        /** @drawable/smiley_fetion_43:2130838302 */
        public static final int smiley_fetion_43 = 2130838302;
        /** @drawable/smiley_fetion_44:2130838303 */
        public static final int smiley_fetion_44 = 2130838303;
        /** @drawable/smiley_fetion_45:2130838304 */
        public static final int smiley_fetion_45 = 2130838304;
        /** @drawable/smiley_fetion_46:2130838305 */
        public static final int smiley_fetion_46 = 2130838305;
        /** @drawable/smiley_fetion_47:2130838306 */
        public static final int smiley_fetion_47 = 2130838306;
        /** @drawable/smiley_fetion_48:2130838307 */
        public static final int smiley_fetion_48 = 2130838307;
        /** @drawable/smiley_fetion_49:2130838308 */
        public static final int smiley_fetion_49 = 2130838308;
        /** @drawable/smiley_fetion_50:2130838309 */
        public static final int smiley_fetion_50 = 2130838309;
        /** @drawable/smiley_fetion_51:2130838310 */
        public static final int smiley_fetion_51 = 2130838310;
        /** @drawable/smiley_fetion_52:2130838311 */
        public static final int smiley_fetion_52 = 2130838311;
        /** @drawable/smiley_fetion_53:2130838312 */
        public static final int smiley_fetion_53 = 2130838312;
        /** @drawable/smiley_fetion_54:2130838313 */
        public static final int smiley_fetion_54 = 2130838313;
        /** @drawable/smiley_fetion_55:2130838314 */
        public static final int smiley_fetion_55 = 2130838314;
        /** @drawable/smiley_fetion_56:2130838315 */
        public static final int smiley_fetion_56 = 2130838315;
        /** @drawable/smiley_fetion_57:2130838316 */
        public static final int smiley_fetion_57 = 2130838316;
        /** @drawable/smiley_fetion_58:2130838317 */
        public static final int smiley_fetion_58 = 2130838317;
        /** @drawable/smiley_gif_01:2130838318 */
        public static final int smiley_gif_01 = 2130838318;
        /** @drawable/smiley_gif_02:2130838319 */
        public static final int smiley_gif_02 = 2130838319;
        /** @drawable/smiley_gif_03:2130838320 */
        public static final int smiley_gif_03 = 2130838320;
        /** @drawable/smiley_gif_04:2130838321 */
        public static final int smiley_gif_04 = 2130838321;
        /** @drawable/smiley_gif_05:2130838322 */
        public static final int smiley_gif_05 = 2130838322;
        /** @drawable/smiley_gif_06:2130838323 */
        public static final int smiley_gif_06 = 2130838323;
        /** @drawable/smiley_gif_07:2130838324 */
        public static final int smiley_gif_07 = 2130838324;
        /** @drawable/smiley_gif_08:2130838325 */
        public static final int smiley_gif_08 = 2130838325;
        /** @drawable/smiley_gif_09:2130838326 */
        public static final int smiley_gif_09 = 2130838326;
        /** @drawable/smiley_gif_10:2130838327 */
        public static final int smiley_gif_10 = 2130838327;
        /** @drawable/smiley_gif_11:2130838328 */
        public static final int smiley_gif_11 = 2130838328;
        /** @drawable/smiley_gif_12:2130838329 */
        public static final int smiley_gif_12 = 2130838329;
        /** @drawable/smiley_gif_13:2130838330 */
        public static final int smiley_gif_13 = 2130838330;
        /** @drawable/smiley_gif_14:2130838331 */
        public static final int smiley_gif_14 = 2130838331;
        /** @drawable/smiley_gif_15:2130838332 */
        public static final int smiley_gif_15 = 2130838332;
        /** @drawable/smiley_gif_16:2130838333 */
        public static final int smiley_gif_16 = 2130838333;
        /** @drawable/smiley_gif_17:2130838334 */
        public static final int smiley_gif_17 = 2130838334;
        /** @drawable/smiley_gif_18:2130838335 */
        public static final int smiley_gif_18 = 2130838335;
        /** @drawable/smiley_gif_19:2130838336 */
        public static final int smiley_gif_19 = 2130838336;
        /** @drawable/smiley_gif_20:2130838337 */
        public static final int smiley_gif_20 = 2130838337;
        /** @drawable/smiley_gif_21:2130838338 */
        public static final int smiley_gif_21 = 2130838338;
        /** @drawable/smiley_gif_22:2130838339 */
        public static final int smiley_gif_22 = 2130838339;
        /** @drawable/smiley_gif_23:2130838340 */
        public static final int smiley_gif_23 = 2130838340;
        /** @drawable/smiley_gif_24:2130838341 */
        public static final int smiley_gif_24 = 2130838341;
        /** @drawable/smiley_gif_25:2130838342 */
        public static final int smiley_gif_25 = 2130838342;
        /** @drawable/smiley_gif_26:2130838343 */
        public static final int smiley_gif_26 = 2130838343;
        /** @drawable/smiley_gif_27:2130838344 */
        public static final int smiley_gif_27 = 2130838344;
        /** @drawable/smiley_gif_28:2130838345 */
        public static final int smiley_gif_28 = 2130838345;
        /** @drawable/smiley_gif_29:2130838346 */
        public static final int smiley_gif_29 = 2130838346;
        /** @drawable/smiley_gif_30:2130838347 */
        public static final int smiley_gif_30 = 2130838347;
        /** @drawable/smiley_gif_31:2130838348 */
        public static final int smiley_gif_31 = 2130838348;
        /** @drawable/smiley_gif_32:2130838349 */
        public static final int smiley_gif_32 = 2130838349;
        public static final int smiley_group_panel_corner_icon_download_n = 2130838350;
        public static final int smiley_group_panel_corner_icon_download_s = 2130838351;
        public static final int smiley_group_panel_corner_icon_download_selector = 2130838352;
        public static final int smiley_group_panel_corner_icon_new = 2130838353;
        public static final int smiley_group_panel_goto_shop_n = 2130838354;
        public static final int smiley_group_panel_goto_shop_p = 2130838355;
        public static final int smiley_group_panel_goto_shop_s = 2130838356;
        public static final int smiley_group_panel_tabbar_bg = 2130838357;
        public static final int smiley_tabwidget_feiliao_n = 2130838358;
        public static final int smiley_tabwidget_feiliao_s = 2130838359;
        public static final int smiley_tabwidget_feixin_n = 2130838360;
        public static final int smiley_tabwidget_feixin_s = 2130838361;
        public static final int sound_face = 2130838362;
        public static final int sound_icon_big = 2130838363;
        public static final int sound_icon_big_right = 2130838364;
        public static final int sound_icon_default = 2130838365;
        /** @drawable/sound_icon_default_right:2130838366 */
        public static final int sound_icon_default_right = 2130838366;
        public static final int sound_icon_mid = 2130838367;
        public static final int sound_icon_mid_right = 2130838368;
        public static final int sound_icon_samll = 2130838369;
        public static final int sound_icon_samll_right = 2130838370;
        public static final int sound_icon_soundtrack_normal = 2130838371;
        public static final int sound_icon_soundtrack_selected = 2130838372;
        public static final int sound_icon_soundtrack_selector = 2130838373;
        public static final int sound_icon_subwoofer_normal = 2130838374;
        public static final int sound_mic_big = 2130838375;
        public static final int sound_mic_big_alert = 2130838376;
        public static final int sound_mic_default = 2130838377;
        public static final int sound_mic_default_alert = 2130838378;
        public static final int sound_mic_mid = 2130838379;
        public static final int sound_mic_mid_alert = 2130838380;
        public static final int sound_mic_samll = 2130838381;
        public static final int sound_mic_samll_alert = 2130838382;
        public static final int space_1 = 2130838383;
        public static final int space_2 = 2130838384;
        public static final int spacec_2 = 2130838385;
        public static final int spacecnew_1 = 2130838386;
        public static final int spacenew_1 = 2130838387;
        public static final int spacenew_5 = 2130838388;
        public static final int style_register_select_pic = 2130838389;
        public static final int systom_5 = 2130838390;
        public static final int tab_found = 2130838391;
        public static final int tab_found_s = 2130838392;
        public static final int tab_function = 2130838393;
        public static final int tab_function_s = 2130838394;
        public static final int tab_me_2x = 2130838395;
        public static final int tab_me_s_2x = 2130838396;
        public static final int tab_message = 2130838397;
        public static final int tab_message_s = 2130838398;
        public static final int tab_wallet = 2130838399;
        public static final int tab_wallet_s = 2130838400;
        public static final int title_bar = 2130838401;
        /** @drawable/title_btn_back:2130838402 */
        public static final int title_btn_back = 2130838402;
        /** @drawable/title_btn_back_normal:2130838403 */
        public static final int title_btn_back_normal = 2130838403;
        /** @drawable/title_btn_right:2130838404 */
        public static final int title_btn_right = 2130838404;
        public static final int title_btn_right_new = 2130838405;
        public static final int transparent = 2130838406;
        public static final int transparent_1 = 2130838407;
        public static final int transparent_2 = 2130838408;
        public static final int transparent_5 = 2130838409;
        public static final int transparent_selector = 2130838410;
        public static final int username_icon = 2130838411;
        public static final int voice_rcd_btn_nor = 2130838412;
        public static final int voice_rcd_btn_pressed = 2130838413;
        public static final int voice_record_panel_bg = 2130838414;
        public static final int voicepanel_background = 2130838415;
        public static final int wallet_air_ticket = 2130838416;
        /** @drawable/wallet_bg:2130838417 */
        public static final int wallet_bg = 2130838417;
        public static final int wallet_divider_horizontal_line = 2130838418;
        public static final int wallet_icbc_epay = 2130838419;
        public static final int wallet_icbc_mall = 2130838420;
        public static final int wallet_icbc_message = 2130838421;
        public static final int wallet_icbc_mobile = 2130838422;
        public static final int wallet_icbc_rx = 2130838423;
        public static final int wallet_icbc_zx = 2130838424;
        public static final int wallet_lottery_ticket = 2130838425;
        public static final int wallet_page_indicator = 2130838426;
        public static final int wallet_page_indicator_focused = 2130838427;
        public static final int wallet_query_branch = 2130838428;
        public static final int wallet_top_back_image = 2130838429;
        public static final int webview_923_collect = 2130838430;
        public static final int webview_923_friend = 2130838431;
        public static final int webview_923_inner = 2130838432;
        public static final int webview_923_refresh = 2130838433;
        public static final int webview_923_weibo = 2130838434;
        public static final int webview_923_weixin = 2130838435;
        public static final int webview_close = 2130838436;
        public static final int webview_close_s = 2130838437;
        public static final int webview_close_selector = 2130838438;
        public static final int webview_collect = 2130838439;
        public static final int webview_collect_s = 2130838440;
        public static final int webview_collect_selector = 2130838441;
        public static final int webview_innerfriend_icon = 2130838442;
        public static final int webview_progress_background = 2130838443;
        public static final int webview_refresh = 2130838444;
        public static final int webview_refresh_s = 2130838445;
        public static final int webview_refresh_selector = 2130838446;
        /** @drawable/webview_share:2130838447 */
        public static final int webview_share = 2130838447;
        public static final int webview_share_s = 2130838448;
        public static final int webview_share_selector = 2130838449;
        /** @drawable/webview_sharefriend:2130838450 */
        public static final int webview_sharefriend = 2130838450;
        public static final int webview_sharefriend_s = 2130838451;
        public static final int webview_sharefriend_selector = 2130838452;
        public static final int webview_shareinner = 2130838453;
        public static final int webview_shareinner_s = 2130838454;
        public static final int webview_shareinner_selector = 2130838455;
        public static final int webview_shareweibo = 2130838456;
        public static final int webview_shareweibo_s = 2130838457;
        public static final int webview_shareweibo_selector = 2130838458;
        public static final int webview_shareweixin = 2130838459;
        /** @drawable/webview_shareweixin_s:2130838460 */
        public static final int webview_shareweixin_s = 2130838460;
        public static final int webview_shareweixin_selector = 2130838461;
        public static final int wechat_icon = 2130838462;
        public static final int wechat_icon_small = 2130838463;
        public static final int welcome_background = 2130838464;
        public static final int welcome_bg = 2130838465;
        public static final int whats_new_start_btn = 2130838466;
        public static final int white_bigbtn_normal = 2130838467;
        public static final int white_bigbtn_pressed = 2130838468;
        public static final int white_dot = 2130838469;
        public static final int xiaohei = 2130838470;
        public static final int zx_code_line = 2130838471;
    }
    public static final class id {
        public static final int LoadingIndicator = 2131297225;
        public static final int WebViewProgressBar = 2131297226;
        public static final int accountService_btn = 2131296761;
        public static final int account_balance_searchText = 2131296287;
        /** @id/account_balance_search_imageview:2131296285 */
        public static final int account_balance_search_imageview = 2131296285;
        public static final int account_balance_search_ll = 2131296284;
        public static final int account_balance_search_ll_parent = 2131296283;
        public static final int account_balance_search_textview = 2131296286;
        public static final int account_balance_summary = 2131296290;
        /** @id/account_balance_time:2131296291 */
        public static final int account_balance_time = 2131296291;
        /** @id/account_balance_title_ll:2131296289 */
        public static final int account_balance_title_ll = 2131296289;
        public static final int action_add_contact = 2131297239;
        public static final int action_collection = 2131297238;
        /** @id/action_groupchat:2131297240 */
        public static final int action_groupchat = 2131297240;
        /** @id/action_settings:2131297237 */
        public static final int action_settings = 2131297237;
        public static final int activity_citylist_ll_more = 2131296330;
        public static final int activity_citylist_lv = 2131296331;
        public static final int activity_citylist_navi = 2131296328;
        public static final int activity_citylist_navi_title = 2131296329;
        public static final int activity_favorite_detail_ll_more = 2131296901;
        public static final int activity_favorite_detail_navi = 2131296899;
        public static final int activity_favorite_detail_navi_title = 2131296900;
        /** @id/activity_favorite_list_listview:2131296348 */
        public static final int activity_favorite_list_listview = 2131296348;
        public static final int activity_favorite_list_ll_more = 2131296347;
        public static final int activity_favorite_list_navi = 2131296345;
        public static final int activity_favorite_list_navi_title = 2131296346;
        public static final int activity_gesture_button_forgetpwd = 2131296372;
        public static final int activity_gesture_change_button = 2131296973;
        public static final int activity_gesture_forgetpwd_button = 2131296972;
        public static final int activity_gesture_lock_navi = 2131296349;
        public static final int activity_gesture_lock_navi_back = 2131296350;
        public static final int activity_gesture_lock_navi_title = 2131296351;
        public static final int activity_gesture_login_button_forgetpwd = 2131296360;
        public static final int activity_gesture_login_ll_more = 2131296357;
        public static final int activity_gesture_login_locuspwdview = 2131296359;
        public static final int activity_gesture_login_navi = 2131296354;
        public static final int activity_gesture_login_navi_back = 2131296355;
        public static final int activity_gesture_login_navi_title = 2131296356;
        /** @id/activity_gesture_login_text_title:2131296358 */
        public static final int activity_gesture_login_text_title = 2131296358;
        public static final int activity_gesture_resetpwd_ll_more = 2131296363;
        /** @id/activity_gesture_resetpwd_locuspwdview:2131296371 */
        public static final int activity_gesture_resetpwd_locuspwdview = 2131296371;
        /** @id/activity_gesture_resetpwd_navi:2131296361 */
        public static final int activity_gesture_resetpwd_navi = 2131296361;
        /** @id/activity_gesture_resetpwd_navi_title:2131296362 */
        public static final int activity_gesture_resetpwd_navi_title = 2131296362;
        /** @id/activity_gesture_resetpwd_text_title:2131296366 */
        public static final int activity_gesture_resetpwd_text_title = 2131296366;
        public static final int activity_myinfo_district = 2131296416;
        public static final int activity_myinfo_district_text = 2131296418;
        public static final int activity_myinfo_district_title = 2131296417;
        public static final int activity_myinfo_favorite = 2131296422;
        public static final int activity_myinfo_favorite_text = 2131296424;
        public static final int activity_myinfo_favorite_title = 2131296423;
        public static final int activity_myinfo_imid = 2131296413;
        public static final int activity_myinfo_imid_text = 2131296415;
        public static final int activity_myinfo_imid_title = 2131296414;
        public static final int activity_myinfo_mycard = 2131296425;
        public static final int activity_myinfo_mycard_text = 2131296427;
        public static final int activity_myinfo_mycard_title = 2131296426;
        public static final int activity_myinfo_name = 2131296410;
        public static final int activity_myinfo_name_text = 2131296412;
        public static final int activity_myinfo_name_title = 2131296411;
        /** @id/activity_myinfo_navi:2131296404 */
        public static final int activity_myinfo_navi = 2131296404;
        /** @id/activity_myinfo_navi_back:2131296405 */
        public static final int activity_myinfo_navi_back = 2131296405;
        /** @id/activity_myinfo_navi_title:2131296406 */
        public static final int activity_myinfo_navi_title = 2131296406;
        /** @id/activity_myinfo_portrait:2131296407 */
        public static final int activity_myinfo_portrait = 2131296407;
        public static final int activity_myinfo_portrait_image = 2131296409;
        public static final int activity_myinfo_portrait_title = 2131296408;
        public static final int activity_myinfo_setting = 2131296428;
        public static final int activity_myinfo_setting_text = 2131296430;
        public static final int activity_myinfo_setting_title = 2131296429;
        public static final int activity_myinfo_signature = 2131296419;
        public static final int activity_myinfo_signature_text = 2131296421;
        public static final int activity_myinfo_signature_title = 2131296420;
        public static final int activity_provincelist_ll_more = 2131296548;
        public static final int activity_provincelist_lv = 2131296549;
        public static final int activity_provincelist_navi = 2131296546;
        public static final int activity_provincelist_navi_title = 2131296547;
        /** @id/activity_settings_checkbox_isusing:2131296584 */
        public static final int activity_settings_checkbox_isusing = 2131296584;
        public static final int activity_settings_ll_more = 2131296582;
        public static final int activity_settings_navi = 2131296579;
        public static final int activity_settings_navi_back = 2131296580;
        /** @id/activity_settings_navi_title:2131296581 */
        public static final int activity_settings_navi_title = 2131296581;
        public static final int activity_settings_quit = 2131296588;
        /** @id/activity_settings_quit_textview:2131296589 */
        public static final int activity_settings_quit_textview = 2131296589;
        public static final int activity_settings_relogon = 2131296590;
        public static final int activity_settings_relogon_textview = 2131296591;
        public static final int activity_settings_settingfont = 2131296586;
        public static final int activity_settings_text_isusing = 2131296583;
        public static final int activity_title = 2131296669;
        /** @id/add_black_Switch:2131297181 */
        public static final int add_black_Switch = 2131297181;
        /** @id/album_image:2131296494 */
        public static final int album_image = 2131296494;
        public static final int alertdialog_cancel = 2131296663;
        public static final int alertdialog_sure = 2131296662;
        /** @id/alertdialog_textview:2131296661 */
        public static final int alertdialog_textview = 2131296661;
        public static final int attachmentPanel = 2131296780;
        public static final int attachment_grid = 2131296666;
        public static final int attachment_grid_item_icon = 2131296664;
        public static final int attachment_grid_item_name = 2131296665;
        public static final int attachment_ibtn = 2131296777;
        public static final int attachment_panel_bottom_navigator = 2131296667;
        public static final int attachment_panel_grid_container = 2131296668;
        public static final int attentionview = 2131296523;
        public static final int authentication_badge = 2131296707;
        public static final int avator = 2131296471;
        public static final int back_avator = 2131296482;
        public static final int bakchat_download = 2131296633;
        public static final int bakchat_download_info = 2131296634;
        public static final int bakchat_download_layout = 2131296631;
        public static final int bakchat_icon = 2131296628;
        public static final int bakchat_icon2 = 2131296632;
        public static final int bakchat_upload = 2131296629;
        /** @id/bakchat_upload_info:2131296630 */
        public static final int bakchat_upload_info = 2131296630;
        public static final int bakchat_upload_layout = 2131296627;
        public static final int batchDelete_checkbox = 2131296788;
        public static final int batchdelete_btn = 2131296705;
        public static final int batchdelete_ll = 2131296703;
        public static final int batchdelete_selectall_btn = 2131296704;
        public static final int batchselect_view = 2131296787;
        /** @id/black_prompt:2131297173 */
        public static final int black_prompt = 2131297173;
        /** @id/body:2131296986 */
        public static final int body = 2131296986;
        public static final int bottom_layout = 2131296299;
        /** @id/browse_image_item_context:2131296953 */
        public static final int browse_image_item_context = 2131296953;
        public static final int browse_image_item_download_panel = 2131296954;
        public static final int browse_image_item_filesize = 2131296957;
        /** @id/browse_image_item_progressBar:2131296956 */
        public static final int browse_image_item_progressBar = 2131296956;
        /** @id/browse_image_item_thumb:2131296955 */
        public static final int browse_image_item_thumb = 2131296955;
        public static final int browse_image_item_tip = 2131296951;
        public static final int browse_image_item_show_panel = 2131296952;
        public static final int bt_addcontact = 2131297055;
        public static final int bt_cancel = 2131296555;
        public static final int bt_clear = 2131296340;
        public static final int bt_dropdown = 2131296298;
        public static final int bt_exit = 2131296578;
        public static final int bt_groupchat = 2131297056;
        public static final int bt_sendMsg = 2131296311;
        public static final int bt_sure = 2131296554;
        public static final int btn_addfriend = 2131296881;
        public static final int btn_applysend = 2131296636;
        public static final int btn_back = 2131296304;
        public static final int btn_back_imageBtn = 2131296717;
        public static final int btn_bind_card = 2131296309;
        public static final int btn_bind_card_later = 2131296305;
        public static final int btn_cancel = 2131296301;
        public static final int btn_cancle = 2131296317;
        public static final int btn_close_popup = 2131297015;
        public static final int btn_del_and_quit = 2131296733;
        /** @id/btn_del_friend:2131297182 */
        public static final int btn_del_friend = 2131297182;
        public static final int btn_go = 2131297115;
        public static final int btn_go_common = 2131297075;
        public static final int btn_go_regist_us = 2131296982;
        /** @id/btn_goto_groupchat:2131296926 */
        public static final int btn_goto_groupchat = 2131296926;
        /** @id/btn_head_img_cancel:2131296344 */
        public static final int btn_head_img_cancel = 2131296344;
        /** @id/btn_head_img_save:2131296343 */
        public static final int btn_head_img_save = 2131296343;
        public static final int btn_into_im = 2131296950;
        public static final int btn_logon_wapbank = 2131297077;
        /** @id/btn_mobile_call:2131297012 */
        public static final int btn_mobile_call = 2131297012;
        /** @id/btn_next_step:2131296682 */
        public static final int btn_next_step = 2131296682;
        public static final int btn_ok = 2131296300;
        public static final int btn_pub_acc_cancel = 2131297062;
        /** @id/btn_pub_acc_send_msg:2131297061 */
        public static final int btn_pub_acc_send_msg = 2131297061;
        /** @id/btn_pub_go_chat:2131297063 */
        public static final int btn_pub_go_chat = 2131297063;
        public static final int btn_remark_user_this = 2131297014;
        public static final int btn_resend = 2131297072;
        public static final int btn_retrieve_sms = 2131296694;
        public static final int btn_rongegou_next_step = 2131297111;
        /** @id/btn_search:2131297144 */
        public static final int btn_search = 2131297144;
        public static final int btn_send = 2131296504;
        public static final int btn_single_ok = 2131296891;
        public static final int btn_start_im = 2131296939;
        public static final int btn_stop = 2131296316;
        public static final int btn_sure = 2131296325;
        /** @id/btn_to_register:2131296974 */
        public static final int btn_to_register = 2131296974;
        /** @id/btn_torch:2131296695 */
        public static final int btn_torch = 2131296695;
        /** @id/btn_user_info_send_msg:2131297024 */
        public static final int btn_user_info_send_msg = 2131297024;
        /** @id/btn_verify_checkcode:2131296690 */
        public static final int btn_verify_checkcode = 2131296690;
        public static final int buttonPages = 2131296895;
        public static final int button_second = 2131297026;
        public static final int cb_agree_protocol = 2131296678;
        public static final int cb_check1 = 2131296394;
        public static final int cb_check2 = 2131296397;
        public static final int cb_check3 = 2131296400;
        public static final int cb_storage = 2131296612;
        /** @id/change_account_btn:2131297134 */
        public static final int change_account_btn = 2131297134;
        public static final int chat_detail_bottomView = 2131296701;
        public static final int chat_detail_view_rl = 2131296698;
        public static final int chat_record_date = 2131296318;
        public static final int chat_setting_background = 2131296731;
        public static final int chat_setting_search = 2131296732;
        public static final int chat_smiley_panel = 2131296786;
        public static final int chatbackground_album_rl = 2131296753;
        public static final int chatbackground_asset_rl = 2131296752;
        public static final int chatbackground_process_btn = 2131296755;
        public static final int chatbackground_processimage_imageview = 2131296756;
        public static final int chatbackground_selectasset_gridview = 2131296757;
        public static final int chatbackground_shoot_rl = 2131296754;
        public static final int chatfoot_view_line = 2131296779;
        public static final int chatfoot_voicepanel_circle = 2131296783;
        public static final int chatfoot_voicepanel_fl = 2131296782;
        public static final int chatfoot_voicepanel_ll = 2131296781;
        public static final int chatfoot_voicepanel_text = 2131296785;
        /** @id/chatfoot_voicepanel_voice:2131296784 */
        public static final int chatfoot_voicepanel_voice = 2131296784;
        /** @id/chatfooter_view_send_btn:2131296778 */
        public static final int chatfooter_view_send_btn = 2131296778;
        public static final int chatfooternavview = 2131296770;
        public static final int chatfooterview = 2131296702;
        public static final int chatitem_controllink_btn = 2131296824;
        /** @id/chatitem_link_btn1:2131296821 */
        public static final int chatitem_link_btn1 = 2131296821;
        public static final int chatitem_link_btn2 = 2131296822;
        public static final int chatitem_link_btn3 = 2131296823;
        public static final int chatitem_link_ll = 2131296820;
        /** @id/chatitem_voicemessage_time_textview:2131296841 */
        public static final int chatitem_voicemessage_time_textview = 2131296841;
        /** @id/chatrecord_device:2131296320 */
        public static final int chatrecord_device = 2131296320;
        /** @id/chatrecord_service_text:2131296635 */
        public static final int chatrecord_service_text = 2131296635;
        public static final int chatrecord_size = 2131296321;
        public static final int chatrecord_time = 2131296319;
        /** @id/chatrecord_upload_progressBar:2131296326 */
        public static final int chatrecord_upload_progressBar = 2131296326;
        /** @id/chatsetting_authorize:2131296739 */
        public static final int chatsetting_authorize = 2131296739;
        /** @id/chatsetting_cancel:2131296750 */
        public static final int chatsetting_cancel = 2131296750;
        /** @id/chatsetting_functionview:2131296738 */
        public static final int chatsetting_functionview = 2131296738;
        /** @id/chatsetting_more:2131296735 */
        public static final int chatsetting_more = 2131296735;
        public static final int chatsetting_more_wrapper = 2131296734;
        public static final int chatsetting_notipmsg_switch = 2131296744;
        public static final int chatsetting_portrait = 2131296736;
        public static final int chatsetting_popup_clear = 2131296751;
        /** @id/chatsetting_receivemsg:2131296747 */
        public static final int chatsetting_receivemsg = 2131296747;
        public static final int chatsetting_topmsg = 2131296741;
        /** @id/chatsetting_username:2131296737 */
        public static final int chatsetting_username = 2131296737;
        /** @id/chatsetting_viewmsg:2131296749 */
        public static final int chatsetting_viewmsg = 2131296749;
        public static final int chatting_expression_ibtn = 2131296776;
        /** @id/chatting_item_image_right_progressbar:2131296815 */
        public static final int chatting_item_image_right_progressbar = 2131296815;
        public static final int chatting_textmessage_status_textView = 2131296816;
        /** @id/chatting_voice_ibtn:2131296774 */
        public static final int chatting_voice_ibtn = 2131296774;
        public static final int circleprogress = 2131296495;
        public static final int citylist_list_item_title = 2131296842;
        public static final int collectlistview = 2131296848;
        public static final int comment_content = 2131296484;
        public static final int comment_expression_ibtn = 2131296490;
        public static final int comment_smiley_panel = 2131296492;
        public static final int commentcancel = 2131296487;
        public static final int commentdelete = 2131296486;
        public static final int commentlabel = 2131296532;
        public static final int common_edit_title = 2131296860;
        public static final int common_searchText = 2131296642;
        public static final int common_searchText_search = 2131296641;
        public static final int common_title_line = 2131296720;
        public static final int common_title_tv = 2131296719;
        public static final int community_right = 2131296638;
        public static final int contact_add_fromphone_rl = 2131296864;
        /** @id/contact_add_phoneimage:2131296865 */
        public static final int contact_add_phoneimage = 2131296865;
        public static final int contact_add_search_ibtn = 2131296862;
        /** @id/contact_expandlist_groupview_name:2131296866 */
        public static final int contact_expandlist_groupview_name = 2131296866;
        /** @id/contact_fragment_enterview:2131296868 */
        public static final int contact_fragment_enterview = 2131296868;
        /** @id/contact_fragment_listview:2131296869 */
        public static final int contact_fragment_listview = 2131296869;
        public static final int contact_fragment_titlebar = 2131296867;
        /** @id/contact_header_groupchat:2131296855 */
        public static final int contact_header_groupchat = 2131296855;
        /** @id/contact_header_newfriend:2131296851 */
        public static final int contact_header_newfriend = 2131296851;
        /** @id/contact_header_thirdparty:2131296857 */
        public static final int contact_header_thirdparty = 2131296857;
        public static final int contactlist_groupchat_search_ll = 2131296872;
        public static final int contactlist_letter_navi = 2131296657;
        public static final int content = 2131296519;
        public static final int contextmenu_view = 2131296790;
        public static final int count = 2131296510;
        public static final int create_gesture_hint = 2131296365;
        public static final int create_groupchat_header_newfriend = 2131296882;
        public static final int create_groupchat_searchText = 2131296384;
        public static final int creategroupchat_search_imageview = 2131296382;
        public static final int creategroupchat_search_ll = 2131296381;
        public static final int creategroupchat_search_ll_parent = 2131296652;
        public static final int creategroupchat_search_textview = 2131296383;
        public static final int creditCard_btn = 2131296762;
        public static final int crqrbutton = 2131296885;
        public static final int current_account = 2131297133;
        public static final int decode = 2131296256;
        public static final int decode_failed = 2131296257;
        public static final int decode_succeeded = 2131296258;
        /** @id/delSign:2131296531 */
        public static final int delSign = 2131296531;
        public static final int del_img_list_item = 2131296498;
        public static final int desc_collapse_tv = 2131296514;
        public static final int detaillistview = 2131296493;
        public static final int dialog_content = 2131296886;
        public static final int dialog_warning_content = 2131296889;
        public static final int dialog_warning_title = 2131296888;
        public static final int disp_nick_Switch = 2131296728;
        public static final int divider_line_000 = 2131297158;
        public static final int divider_line_001 = 2131297162;
        public static final int divider_line_002 = 2131297170;
        /** @id/dividerline1:2131296374 */
        public static final int dividerline1 = 2131296374;
        public static final int dividor = 2131297219;
        /** @id/dots_ll:2131297147 */
        public static final int dots_ll = 2131297147;
        public static final int editText = 2131296861;
        public static final int elv_groupchat = 2131296656;
        public static final int empty_avator = 2131296472;
        public static final int empty_view = 2131297117;
        public static final int et_apply_words = 2131296637;
        public static final int et_bind_card_id = 2131296306;
        public static final int et_bind_card_pwd = 2131296307;
        /** @id/et_bind_mobileno:2131296674 */
        public static final int et_bind_mobileno = 2131296674;
        public static final int et_check_code = 2131296688;
        /** @id/et_check_code_line:2131296687 */
        public static final int et_check_code_line = 2131296687;
        public static final int et_input = 2131296660;
        /** @id/et_login_pwd:2131296553 */
        public static final int et_login_pwd = 2131296553;
        public static final int et_real_search_view = 2131297003;
        /** @id/et_searchText:2131296863 */
        public static final int et_searchText = 2131296863;
        public static final int et_search_text = 2131297145;
        public static final int et_storage_real_search_view = 2131296438;
        public static final int et_user_name = 2131297113;
        /** @id/ev_no_mobile_hint:2131296985 */
        public static final int ev_no_mobile_hint = 2131296985;
        public static final int exit_account_btn = 2131297120;
        public static final int expression_viewpager = 2131296763;
        public static final int fabiao = 2131296491;
        public static final int favorite_detail_item_image_cover = 2131296906;
        /** @id/favorite_detail_item_image_portrait:2131296903 */
        public static final int favorite_detail_item_image_portrait = 2131296903;
        public static final int favorite_detail_item_text_date = 2131296905;
        public static final int favorite_detail_item_text_title = 2131296907;
        public static final int favorite_detail_item_text_username = 2131296904;
        public static final int favorite_detail_item_userInfo = 2131296902;
        public static final int favorite_list_item_image_cover = 2131296623;
        public static final int favorite_list_item_image_portrait = 2131296615;
        public static final int favorite_list_item_text_date = 2131296617;
        public static final int favorite_list_item_text_title = 2131296626;
        /** @id/favorite_list_item_text_username:2131296616 */
        public static final int favorite_list_item_text_username = 2131296616;
        public static final int favorite_list_item_text_voiceTime = 2131296619;
        public static final int favorite_list_item_voice_cover = 2131296618;
        public static final int fl_layout = 2131296295;
        public static final int footerview_fl = 2131296488;
        public static final int forqrbutton = 2131297053;
        public static final int forward_select_createNewSession = 2131296909;
        public static final int forward_select_ll = 2131296908;
        public static final int forward_select_recentSession = 2131296910;
        public static final int forwardlistview = 2131296911;
        public static final int fr_layout = 2131296467;
        public static final int fragment_container = 2131297073;
        /** @id/friendList_rl:2131296653 */
        public static final int friendList_rl = 2131296653;
        public static final int friend_cycle_Switch = 2131297180;
        public static final int func_air_ticket = 2131297199;
        public static final int func_icbc_epay = 2131297195;
        /** @id/func_icbc_mall:2131297194 */
        public static final int func_icbc_mall = 2131297194;
        public static final int func_icbc_message = 2131297196;
        /** @id/func_icbc_mobile:2131297193 */
        public static final int func_icbc_mobile = 2131297193;
        public static final int func_icbc_rx = 2131297200;
        public static final int func_lottery_ticket = 2131297198;
        public static final int func_query_branch = 2131297197;
        /** @id/gesture_lock_checkbox_isusing:2131296353 */
        public static final int gesture_lock_checkbox_isusing = 2131296353;
        public static final int gesture_lock_text_isusing = 2131296352;
        public static final int get_newMsg_Switch = 2131296730;
        /** @id/gridView:2131296517 */
        public static final int gridView = 2131296517;
        public static final int gridview = 2131296505;
        /** @id/gridview_members:2131296722 */
        public static final int gridview_members = 2131296722;
        /** @id/groupItem:2131296759 */
        public static final int groupItem = 2131296759;
        /** @id/group_info_layout:2131296585 */
        public static final int group_info_layout = 2131296585;
        /** @id/groupchat_item:2131296933 */
        public static final int groupchat_item = 2131296933;
        public static final int groupchat_searchText = 2131296875;
        /** @id/groupchat_search_imageview:2131296873 */
        public static final int groupchat_search_imageview = 2131296873;
        public static final int groupchat_search_textview = 2131296874;
        public static final int groupnickname = 2131296813;
        public static final int guidePages = 2131296894;
        public static final int guideViewGroup = 2131296896;
        public static final int guide_viewpager = 2131296937;
        public static final int guidemsg_controlbtn = 2131296811;
        /** @id/guidemsg_divide1:2131296807 */
        public static final int guidemsg_divide1 = 2131296807;
        public static final int guidemsg_divide2 = 2131296809;
        public static final int guidemsg_gold = 2131296810;
        public static final int guidemsg_manager = 2131296808;
        public static final int guidemsg_product = 2131296806;
        public static final int has_new_badge = 2131296854;
        public static final int head_arrowImageView = 2131297065;
        public static final int head_contentLayout = 2131297064;
        /** @id/head_lastUpdatedTextView:2131297068 */
        public static final int head_lastUpdatedTextView = 2131297068;
        public static final int head_pic = 2131296277;
        public static final int head_pic1111 = 2131296852;
        /** @id/head_pic2222:2131296856 */
        public static final int head_pic2222 = 2131296856;
        /** @id/head_pic3333:2131296858 */
        public static final int head_pic3333 = 2131296858;
        /** @id/head_progressBar:2131297066 */
        public static final int head_progressBar = 2131297066;
        public static final int head_tipsTextView = 2131297067;
        public static final int headpic_image = 2131296368;
        public static final int horizon_listview = 2131296934;
        public static final int icbc_username = 2131297084;
        public static final int image = 2131296500;
        /** @id/imageView1:2131296312 */
        public static final int imageView1 = 2131296312;
        public static final int imageView2 = 2131296496;
        public static final int imagepro_layout = 2131296385;
        public static final int imagepro_preview = 2131296388;
        public static final int imageview_pager = 2131296940;
        public static final int imageview_pic = 2131296925;
        /** @id/img_list_item:2131296497 */
        public static final int img_list_item = 2131296497;
        public static final int indicator = 2131296503;
        public static final int inputbar_ll = 2131296771;
        public static final int isselected = 2131296508;
        public static final int item_image_grid_text = 2131296511;
        public static final int item_left = 2131296480;
        public static final int item_right = 2131296711;
        public static final int item_right_delete = 2131296713;
        public static final int item_right_more = 2131296712;
        /** @id/iv_applogo:2131296266 */
        public static final int iv_applogo = 2131296266;
        /** @id/iv_array1:2131296334 */
        public static final int iv_array1 = 2131296334;
        /** @id/iv_array2:2131296338 */
        public static final int iv_array2 = 2131296338;
        public static final int iv_chatcontent = 2131296814;
        /** @id/iv_headPic:2131296844 */
        public static final int iv_headPic = 2131296844;
        /** @id/iv_head_img:2131296341 */
        public static final int iv_head_img = 2131296341;
        public static final int iv_link_pic = 2131296620;
        public static final int iv_portrait_in_search = 2131296562;
        public static final int iv_portrait_in_search_detail = 2131296556;
        public static final int iv_pub_acc_head_pic = 2131297058;
        public static final int iv_right_chevron = 2131297142;
        public static final int iv_search_logo = 2131297001;
        public static final int iv_start_weibo = 2131297234;
        public static final int iv_storage_detail_image = 2131296597;
        public static final int iv_storage_portait_in_image = 2131296594;
        public static final int iv_storage_portait_in_text = 2131296600;
        /** @id/iv_storage_portait_in_voice:2131296606 */
        public static final int iv_storage_portait_in_voice = 2131296606;
        /** @id/iv_storage_search_logo:2131296436 */
        public static final int iv_storage_search_logo = 2131296436;
        public static final int iv_userHeadPic = 2131296878;
        public static final int iv_user_info_head_pic = 2131297018;
        public static final int iv_userhead = 2131296802;
        public static final int iv_verifyclose = 2131296568;
        public static final int iv_verifyopen = 2131296567;
        public static final int keep_to_Contacters = 2131296725;
        /** @id/launch_product_query:2131296259 */
        public static final int launch_product_query = 2131296259;
        public static final int launcher_background = 2131296958;
        public static final int layout = 2131296513;
        /** @id/layout_account_exit:2131297121 */
        public static final int layout_account_exit = 2131297121;
        /** @id/layout_account_manager_account_label:2131297132 */
        public static final int layout_account_manager_account_label = 2131297132;
        public static final int layout_card_title_hint = 2131296993;
        /** @id/layout_comment_attention_image:2131296478 */
        public static final int layout_comment_attention_image = 2131296478;
        public static final int layout_comment_attention_message = 2131296479;
        public static final int layout_content = 2131296310;
        /** @id/layout_dot:2131296470 */
        public static final int layout_dot = 2131296470;
        public static final int layout_image_process_layout = 2131296386;
        public static final int layout_imagepro_cancel = 2131296506;
        public static final int layout_imagepro_checked = 2131296507;
        public static final int layout_imagepro_send = 2131296387;
        public static final int layout_popupwindow_comment = 2131296477;
        public static final int layout_popupwindow_image = 2131296962;
        public static final int layout_popupwindow_progress = 2131296963;
        /** @id/layout_popupwindow_time:2131296964 */
        public static final int layout_popupwindow_time = 2131296964;
        public static final int layout_popupwindow_tip = 2131296965;
        public static final int layout_popupwindow_up = 2131296476;
        public static final int layout_session_message_earlier = 2131296959;
        public static final int letter_bar_dialog_content = 2131296966;
        public static final int line1 = 2131296270;
        public static final int line2 = 2131296273;
        public static final int line3 = 2131296572;
        /** @id/line_above_mobile:2131297166 */
        public static final int line_above_mobile = 2131297166;
        public static final int linearLayout01 = 2131296893;
        public static final int linearLayout02 = 2131296897;
        public static final int linearLayout1 = 2131296481;
        /** @id/linearLayout2:2131297191 */
        public static final int linearLayout2 = 2131297191;
        /** @id/linearLayout3:2131297192 */
        public static final int linearLayout3 = 2131297192;
        /** @id/linkmessage_image_title:2131296791 */
        public static final int linkmessage_image_title = 2131296791;
        /** @id/linkmessage_imagescreenshot:2131296817 */
        public static final int linkmessage_imagescreenshot = 2131296817;
        public static final int linkmsg_content_currname = 2131296794;
        /** @id/linkmsg_content_description:2131296799 */
        public static final int linkmsg_content_description = 2131296799;
        public static final int linkmsg_content_intendyield = 2131296796;
        public static final int linkmsg_content_intendyield_name = 2131296795;
        public static final int linkmsg_content_productterm = 2131296798;
        /** @id/linkmsg_content_thumbnial:2131296819 */
        public static final int linkmsg_content_thumbnial = 2131296819;
        public static final int linkmsg_content_title = 2131296792;
        public static final int linkmsg_progressbar = 2131296800;
        public static final int linkmsg_status_textView = 2131296801;
        public static final int linkmsg_title = 2131296818;
        public static final int listViewalbum = 2131296499;
        public static final int listview = 2131296303;
        /** @id/ll:2131296938 */
        public static final int ll = 2131296938;
        public static final int ll_addition_info = 2131297159;
        public static final int ll_air_ticket = 2131297190;
        public static final int ll_chat_list_search = 2131297000;
        public static final int ll_chat_list_search_round = 2131296999;
        public static final int ll_chatcontent = 2131296803;
        public static final int ll_dialog_bottom_button = 2131296890;
        public static final int ll_favorite_list_item_text_title = 2131296624;
        public static final int ll_first_page = 2131296670;
        public static final int ll_head_img = 2131296342;
        /** @id/ll_icbc_epay:2131297201 */
        public static final int ll_icbc_epay = 2131297201;
        /** @id/ll_icbc_mall:2131297202 */
        public static final int ll_icbc_mall = 2131297202;
        /** @id/ll_icbc_message:2131297203 */
        public static final int ll_icbc_message = 2131297203;
        /** @id/ll_icbc_mobile:2131297204 */
        public static final int ll_icbc_mobile = 2131297204;
        /** @id/ll_icbc_rx:2131297205 */
        public static final int ll_icbc_rx = 2131297205;
        /** @id/ll_icbc_zx:2131297206 */
        public static final int ll_icbc_zx = 2131297206;
        /** @id/ll_input_new_pass:2131297114 */
        public static final int ll_input_new_pass = 2131297114;
        /** @id/ll_input_username:2131297112 */
        public static final int ll_input_username = 2131297112;
        /** @id/ll_linearlayout:2131296843 */
        public static final int ll_linearlayout = 2131296843;
        public static final int ll_lottery_ticket = 2131297207;
        public static final int ll_lowwarn = 2131296296;
        /** @id/ll_networkHintPanel:2131297052 */
        public static final int ll_networkHintPanel = 2131297052;
        /** @id/ll_non_find_pass:2131296677 */
        public static final int ll_non_find_pass = 2131296677;
        /** @id/ll_non_find_pass_2:2131297076 */
        public static final int ll_non_find_pass_2 = 2131297076;
        /** @id/ll_parent_common_register:2131297083 */
        public static final int ll_parent_common_register = 2131297083;
        /** @id/ll_parent_non_realname:2131297101 */
        public static final int ll_parent_non_realname = 2131297101;
        /** @id/ll_query_branch_view:2131297208 */
        public static final int ll_query_branch_view = 2131297208;
        /** @id/ll_remark_user_this:2131297013 */
        public static final int ll_remark_user_this = 2131297013;
        /** @id/ll_search_content:2131297005 */
        public static final int ll_search_content = 2131297005;
        public static final int ll_second_display_name = 2131297153;
        /** @id/ll_second_page:2131296683 */
        public static final int ll_second_page = 2131296683;
        public static final int ll_storage_item_info = 2131296614;
        public static final int ll_storage_search = 2131296435;
        /** @id/ll_storage_search_round:2131296434 */
        public static final int ll_storage_search_round = 2131296434;
        public static final int ll_user_name = 2131297019;
        public static final int ll_white_add_menu = 2131296640;
        public static final int loading = 2131296501;
        public static final int loadmore_text = 2131297143;
        public static final int login_btn = 2131297189;
        /** @id/login_button_inner:2131296981 */
        public static final int login_button_inner = 2131296981;
        public static final int login_headpic_image = 2131296967;
        public static final int login_mobile = 2131297185;
        public static final int login_nick_name = 2131296968;
        public static final int login_password = 2131297186;
        public static final int login_reback_btn = 2131296859;
        public static final int login_tips = 2131297184;
        public static final int login_toast = 2131296969;
        public static final int lv_content = 2131296444;
        public static final int lv_groupchat = 2131296655;
        /** @id/lv_phonecontact:2131296876 */
        public static final int lv_phonecontact = 2131296876;
        public static final int lv_search_content = 2131297006;
        public static final int lv_search_detail_content = 2131296561;
        public static final int lv_search_mobile = 2131296877;
        public static final int ly_gridview_parent = 2131296721;
        public static final int ly_whole_setting = 2131296715;
        /** @id/mLocusPassWordView:2131296970 */
        public static final int mLocusPassWordView = 2131296970;
        public static final int main_RelativeLayout = 2131297078;
        public static final int main_view = 2131297016;
        public static final int manager_badge = 2131296812;
        public static final int menu_action = 2131296282;
        /** @id/menu_layout:2131296987 */
        public static final int menu_layout = 2131296987;
        public static final int menu_link = 2131296989;
        public static final int menu_title = 2131296988;
        public static final int menulist = 2131296758;
        public static final int messagefragment_addfriend_ll = 2131296996;
        public static final int messagefragment_cancelbtn = 2131297010;
        public static final int messagefragment_contact_ll = 2131296995;
        public static final int messagefragment_more_btn = 2131296447;
        public static final int messagefragment_more_ll = 2131296446;
        public static final int messagefragment_more_view = 2131296991;
        public static final int messagefragment_newchat_ll = 2131296992;
        public static final int messagefragment_newgroup_chat_ll = 2131296994;
        /** @id/messagefragment_qrcode_ll:2131296997 */
        public static final int messagefragment_qrcode_ll = 2131296997;
        public static final int messagefragment_takeplace_ll = 2131296998;
        public static final int messagefragment_topbtn = 2131297009;
        /** @id/messagefragment_unreadbtn:2131297008 */
        public static final int messagefragment_unreadbtn = 2131297008;
        /** @id/messagefragmentpanel:2131297007 */
        public static final int messagefragmentpanel = 2131297007;
        public static final int mobile_checkcode = 2131297070;
        public static final int mobile_contact_name = 2131297020;
        public static final int mobile_contact_phone_desc = 2131297021;
        public static final int mobile_title = 2131297011;
        public static final int mobileno = 2131297074;
        public static final int moble_pic = 2131296673;
        public static final int modifyinfo_birthday_rl = 2131297045;
        public static final int modifyinfo_birthday_tv = 2131297047;
        public static final int modifyinfo_district_rl = 2131297042;
        public static final int modifyinfo_district_tv = 2131297044;
        public static final int modifyinfo_gender_rl = 2131297039;
        public static final int modifyinfo_gender_tv = 2131297041;
        public static final int modifyinfo_linkmark_iv1 = 2131297029;
        public static final int modifyinfo_linkmark_iv3 = 2131297034;
        public static final int modifyinfo_linkmark_iv4 = 2131297040;
        public static final int modifyinfo_linkmark_iv5 = 2131297043;
        public static final int modifyinfo_linkmark_iv6 = 2131297046;
        public static final int modifyinfo_linkmark_iv7 = 2131297037;
        public static final int modifyinfo_mobilenum_rl = 2131297031;
        public static final int modifyinfo_mobilenum_tv = 2131297032;
        public static final int modifyinfo_nickname_rl = 2131297033;
        public static final int modifyinfo_nickname_tv = 2131297035;
        public static final int modifyinfo_portrait_image = 2131297030;
        public static final int modifyinfo_portrait_rl = 2131297028;
        public static final int modifyinfo_signature_rl = 2131297036;
        public static final int modifyinfo_signature_tv = 2131297038;
        public static final int more = 2131296518;
        public static final int mulit_item_image = 2131296830;
        public static final int multi_item_text = 2131296829;
        public static final int multiplecontent_listview = 2131296828;
        public static final int my_group_name = 2131296723;
        public static final int my_group_nickname = 2131296726;
        public static final int my_group_size = 2131296724;
        public static final int my_manager_listview = 2131296646;
        public static final int my_scrollView = 2131297017;
        /** @id/myinfo_collect_rl:2131296922 */
        public static final int myinfo_collect_rl = 2131296922;
        public static final int myinfo_gender_tv = 2131296920;
        public static final int myinfo_inputtext = 2131297050;
        public static final int myinfo_linkmark_iv = 2131296921;
        public static final int myinfo_location_tv = 2131296919;
        public static final int myinfo_modify_title = 2131297048;
        /** @id/myinfo_nickname_tv:2131296916 */
        public static final int myinfo_nickname_tv = 2131296916;
        public static final int myinfo_portrait_iv = 2131296915;
        public static final int myinfo_portrait_ll = 2131296914;
        public static final int myinfo_process_btn = 2131297049;
        /** @id/myinfo_qrcode_rl:2131296923 */
        public static final int myinfo_qrcode_rl = 2131296923;
        /** @id/myinfo_setting_rl:2131296924 */
        public static final int myinfo_setting_rl = 2131296924;
        public static final int myinfo_textnum = 2131297051;
        /** @id/myinfo_topview_rl:2131296913 */
        public static final int myinfo_topview_rl = 2131296913;
        public static final int myinfo_usename_tv = 2131296918;
        public static final int myqrbutton = 2131297054;
        public static final int name = 2131296509;
        /** @id/navbar:2131297183 */
        public static final int navbar = 2131297183;
        public static final int navbar_ll = 2131296768;
        public static final int networkstate_tip = 2131296700;
        public static final int news_add_btn = 2131296524;
        public static final int newsrealtabcontent = 2131296526;
        public static final int nick_name = 2131296370;
        /** @id/nick_pic:2131296975 */
        public static final int nick_pic = 2131296975;
        /** @id/nickname:2131297087 */
        public static final int nickname = 2131297087;
        public static final int nickname_below_line = 2131297091;
        public static final int nickname_hint_line = 2131297089;
        /** @id/nickname_hint_textview:2131297090 */
        public static final int nickname_hint_textview = 2131297090;
        public static final int non_im_user_hint = 2131297022;
        public static final int non_im_user_hint_tv = 2131297023;
        public static final int noneScrollgridView = 2131296528;
        public static final int notreadmessage_badge = 2131296706;
        public static final int overlay_letter_reminder_bg = 2131296658;
        public static final int page0_select_iv = 2131296765;
        public static final int page1_select_iv = 2131296766;
        /** @id/page2_select_iv:2131296767 */
        public static final int page2_select_iv = 2131296767;
        /** @id/page_select_ll:2131296764 */
        public static final int page_select_ll = 2131296764;
        public static final int pager = 2131296502;
        /** @id/password:2131296980 */
        public static final int password = 2131296980;
        public static final int password1 = 2131296942;
        /** @id/password1_below_line:2131297095 */
        public static final int password1_below_line = 2131297095;
        public static final int password1_hint_line = 2131297093;
        public static final int password1_hint_text = 2131297094;
        public static final int password1_pic = 2131296941;
        /** @id/password2:2131296944 */
        public static final int password2 = 2131296944;
        public static final int password2_below_line = 2131297098;
        public static final int password2_hint_line = 2131296978;
        /** @id/password2_hint_textview:2131297097 */
        public static final int password2_hint_textview = 2131297097;
        public static final int password2_pic = 2131296943;
        /** @id/picture_sucess:2131296948 */
        public static final int picture_sucess = 2131296948;
        /** @id/playIB:2131296609 */
        public static final int playIB = 2131296609;
        /** @id/playSB:2131296610 */
        public static final int playSB = 2131296610;
        /** @id/plus_has_new_badge:2131296990 */
        public static final int plus_has_new_badge = 2131296990;
        /** @id/pop_layout:2131296475 */
        public static final int pop_layout = 2131296475;
        public static final int popupview = 2131296805;
        public static final int preview_view = 2131296696;
        public static final int progressBar1 = 2131296313;
        public static final int progressBar2 = 2131296315;
        public static final int progressbar = 2131296836;
        public static final int protrait_imageview = 2131296789;
        /** @id/publish_time:2131296485 */
        public static final int publish_time = 2131296485;
        public static final int qr_area = 2131296931;
        public static final int qr_name = 2131296930;
        /** @id/qr_portrait_ll:2131296929 */
        public static final int qr_portrait_ll = 2131296929;
        public static final int qrcode_img = 2131296883;
        /** @id/qrcode_text:2131296932 */
        public static final int qrcode_text = 2131296932;
        public static final int qrinfo_more = 2131296928;
        public static final int qrinfo_wrapper = 2131296927;
        /** @id/quit:2131296260 */
        public static final int quit = 2131296260;
        public static final int realtabcontent = 2131296403;
        public static final int reg_btn = 2131297188;
        public static final int register_button = 2131297100;
        public static final int relativeLayout1 = 2131296314;
        public static final int remember_mobile_checkbox = 2131297187;
        public static final int reply_content = 2131296527;
        /** @id/replylistview:2131296534 */
        public static final int replylistview = 2131296534;
        public static final int restart_preview = 2131296261;
        public static final int return_scan_result = 2131296262;
        public static final int richtext_multilist_content = 2131296827;
        public static final int richtext_multilist_image = 2131296826;
        public static final int richtext_singlelist_content = 2131296834;
        public static final int richtext_singlelist_date = 2131296832;
        public static final int richtext_singlelist_image = 2131296833;
        public static final int richtext_singlelist_title = 2131296831;
        /** @id/richtext_singlelist_viewcontent:2131296835 */
        public static final int richtext_singlelist_viewcontent = 2131296835;
        public static final int richtextoverallview = 2131296825;
        public static final int right_btn = 2131296699;
        /** @id/rl_about:2131296571 */
        public static final int rl_about = 2131296571;
        public static final int rl_app_function_introduce = 2131296268;
        /** @id/rl_app_version_detect:2131296271 */
        public static final int rl_app_version_detect = 2131296271;
        public static final int rl_applogo = 2131296265;
        public static final int rl_apply_info = 2131297156;
        /** @id/rl_areaphoto:2131296463 */
        public static final int rl_areaphoto = 2131296463;
        /** @id/rl_bind_mobile_bint:2131296949 */
        public static final int rl_bind_mobile_bint = 2131296949;
        public static final int rl_birthday = 2131297171;
        public static final int rl_blackname = 2131296569;
        /** @id/rl_bottom:2131296323 */
        public static final int rl_bottom = 2131296323;
        public static final int rl_btn_next_step = 2131296681;
        /** @id/rl_btn_verify_checkcode:2131296689 */
        public static final int rl_btn_verify_checkcode = 2131296689;
        public static final int rl_checkcode_hint = 2131296684;
        public static final int rl_checkcode_send_hint = 2131296685;
        /** @id/rl_close:2131296398 */
        public static final int rl_close = 2131296398;
        public static final int rl_content = 2131296443;
        public static final int rl_defense_interupt = 2131296389;
        public static final int rl_detail_image = 2131296593;
        /** @id/rl_detail_text:2131296599 */
        public static final int rl_detail_text = 2131296599;
        public static final int rl_detail_voice = 2131296605;
        public static final int rl_dialog_titleAndContent = 2131296887;
        public static final int rl_gesture_pwd = 2131296375;
        public static final int rl_gesture_pwd_modify = 2131296378;
        public static final int rl_gesture_setting = 2131296574;
        public static final int rl_get_checkcode_again = 2131296693;
        /** @id/rl_ic_count:2131296550 */
        public static final int rl_ic_count = 2131296550;
        public static final int rl_icbcer_search = 2131296643;
        public static final int rl_imageview = 2131296367;
        public static final int rl_input_checkcode = 2131296686;
        public static final int rl_input_mobile = 2131296672;
        public static final int rl_layout = 2131296281;
        public static final int rl_mobile = 2131297167;
        public static final int rl_mobile_hint = 2131296675;
        public static final int rl_my_manager_list = 2131296645;
        /** @id/rl_next_button_nonreal_name:2131297110 */
        public static final int rl_next_button_nonreal_name = 2131297110;
        public static final int rl_nick_name_layout = 2131296369;
        public static final int rl_nickname_hint = 2131297088;
        public static final int rl_notifyshow = 2131296451;
        /** @id/rl_notipmsg:2131296743 */
        public static final int rl_notipmsg = 2131296743;
        public static final int rl_notipmsg_line = 2131296745;
        public static final int rl_open_allday = 2131296392;
        public static final int rl_open_light = 2131296395;
        public static final int rl_operate = 2131296440;
        public static final int rl_password1_hint = 2131297092;
        public static final int rl_password2_hint = 2131297096;
        /** @id/rl_protocol_1:2131296680 */
        public static final int rl_protocol_1 = 2131296680;
        public static final int rl_rec_newinfo = 2131296448;
        /** @id/rl_receivemsg:2131296746 */
        public static final int rl_receivemsg = 2131296746;
        public static final int rl_receivemsg_line = 2131296748;
        public static final int rl_register_button = 2131297099;
        public static final int rl_resend = 2131296691;
        public static final int rl_resend_mobileno = 2131296946;
        public static final int rl_rongegou_nickname_hint = 2131297108;
        /** @id/rl_search:2131296433 */
        public static final int rl_search = 2131296433;
        public static final int rl_self_pic = 2131297079;
        public static final int rl_set_his_local_name = 2131297174;
        public static final int rl_setcard = 2131296336;
        public static final int rl_setting = 2131296373;
        public static final int rl_signature = 2131297163;
        public static final int rl_size = 2131296332;
        public static final int rl_smsnotify = 2131296576;
        public static final int rl_sound = 2131296455;
        public static final int rl_star_friend_Switch = 2131297179;
        public static final int rl_star_friend_Switch_line = 2131297178;
        public static final int rl_storage_detail_image = 2131296596;
        public static final int rl_storage_detail_text = 2131296602;
        public static final int rl_storage_detail_voice = 2131296608;
        public static final int rl_storage_item = 2131296613;
        public static final int rl_storage_title = 2131296544;
        public static final int rl_sys_address = 2131296649;
        public static final int rl_sys_address_whole = 2131296647;
        public static final int rl_third_public_search = 2131296651;
        public static final int rl_third_public_search_line = 2131296650;
        public static final int rl_title = 2131296263;
        public static final int rl_topmsg = 2131296740;
        public static final int rl_topmsg_line = 2131296742;
        public static final int rl_treaty = 2131296274;
        public static final int rl_username_hint = 2131296977;
        public static final int rl_verify = 2131296565;
        public static final int rl_vibrate = 2131296458;
        public static final int rlcontact = 2131296870;
        public static final int rongegou_mobile = 2131297105;
        /** @id/rongegou_mobile_pic:2131297104 */
        public static final int rongegou_mobile_pic = 2131297104;
        public static final int rongegou_nick_pic = 2131297102;
        /** @id/rongegou_nick_pic2:2131297106 */
        public static final int rongegou_nick_pic2 = 2131297106;
        public static final int rongegou_nickname = 2131297107;
        public static final int rongegou_nickname_hint_line = 2131297109;
        /** @id/rongegou_username:2131297103 */
        public static final int rongegou_username = 2131297103;
        /** @id/rootView:2131296294 */
        public static final int rootView = 2131296294;
        public static final int rv_btn_resend = 2131297071;
        public static final int rv_btn_resend_mobileno = 2131296945;
        public static final int searchInfo_btn = 2131296760;
        public static final int search_account_balance_listview = 2131296292;
        public static final int search_groupchat_listview = 2131296935;
        public static final int select_account_balance_listview = 2131296293;
        /** @id/select_group_portrait_imageview:2131297118 */
        public static final int select_group_portrait_imageview = 2131297118;
        public static final int select_group_username_textview = 2131297119;
        public static final int select_groupchat_listview = 2131296936;
        public static final int select_groupchat_textview = 2131296654;
        public static final int select_imageview = 2131296714;
        public static final int self_pic = 2131297080;
        public static final int self_pic_plus = 2131297081;
        public static final int self_pic_plus_text = 2131297082;
        /** @id/sendcomment_et:2131296489 */
        public static final int sendcomment_et = 2131296489;
        public static final int sended_prompt = 2131297069;
        public static final int sendmessage_et = 2131296775;
        public static final int set_top_Switch = 2131296729;
        /** @id/set_top_text:2131296727 */
        public static final int set_top_text = 2131296727;
        public static final int setinfo = 2131296884;
        public static final int setting_font_back_btn = 2131297131;
        public static final int setting_font_list = 2131297123;
        public static final int setting_font_save_btn = 2131297122;
        public static final int setting_font_view_item_rb = 2131297125;
        public static final int setting_font_view_item_tv = 2131297124;
        public static final int setting_fontsize_textview = 2131296587;
        public static final int setting_fragment_quit = 2131297127;
        public static final int setting_fragment_quit_textview = 2131297128;
        public static final int setting_fragment_relogon = 2131297129;
        public static final int setting_fragment_relogon_textview = 2131297130;
        public static final int setting_fragment_settingfont = 2131297126;
        public static final int share_avator = 2131296521;
        /** @id/share_label:2131296512 */
        public static final int share_label = 2131296512;
        public static final int share_summary = 2131296522;
        public static final int shareview = 2131296515;
        /** @id/single_image:2131296516 */
        public static final int single_image = 2131296516;
        public static final int smiley_panel_bottom_navigator = 2131297140;
        public static final int smiley_panel_grid_container = 2131297141;
        public static final int smiley_panel_group_feiliao_smiley_panel = 2131297136;
        public static final int smiley_panel_group_tabhost = 2131297135;
        public static final int smiley_tabwidget_item_lt_corner_view = 2131297138;
        public static final int smiley_tabwidget_item_rt_coner_view = 2131297139;
        public static final int smiley_tabwidget_item_view = 2131297137;
        public static final int ss_areaphoto = 2131296465;
        public static final int ss_gesture_pwd = 2131296377;
        public static final int ss_notifyshow = 2131296453;
        public static final int ss_rec_newinfo = 2131296450;
        public static final int ss_sound = 2131296457;
        public static final int ss_vibrate = 2131296460;
        public static final int star_badge = 2131297151;
        public static final int star_friend_Switch = 2131297177;
        public static final int summary = 2131296279;
        public static final int switch2input_ibtn = 2131296769;
        public static final int switch2nav_ibtn = 2131296772;
        public static final int sys_address_line = 2131296648;
        public static final int tabhost = 2131296525;
        public static final int talk_date = 2131296708;
        /** @id/talk_desc:2131296709 */
        public static final int talk_desc = 2131296709;
        public static final int talk_dot = 2131296710;
        /** @id/textHint2:2131296679 */
        public static final int textHint2 = 2131296679;
        /** @id/textView:2131296302 */
        public static final int textView = 2131296302;
        /** @id/textView1:2131296264 */
        public static final int textView1 = 2131296264;
        public static final int textView2 = 2131296275;
        public static final int textView3 = 2131296276;
        public static final int text_about_hint = 2131296671;
        /** @id/text_ticker:2131296327 */
        public static final int text_ticker = 2131296327;
        public static final int textsize = 2131296529;
        public static final int third_party_listview = 2131297146;
        public static final int time = 2131296280;
        /** @id/title:2131296278 */
        public static final int title = 2131296278;
        public static final int title_right = 2131296322;
        public static final int title_text_line_middle = 2131296797;
        public static final int title_text_line_top = 2131296793;
        public static final int tittle_line = 2131296364;
        public static final int topRight_back_area = 2131297148;
        public static final int topleft_back_area = 2131296716;
        public static final int torch_switch = 2131297235;
        public static final int trans_loading_progressbar = 2131296961;
        public static final int trans_result_textview = 2131296960;
        public static final int tvNoSetPassword = 2131296971;
        public static final int tv_about = 2131296573;
        /** @id/tv_addedTip:2131296871 */
        public static final int tv_addedTip = 2131296871;
        public static final int tv_app_function_introduce = 2131296269;
        public static final int tv_app_version_detect = 2131296272;
        public static final int tv_apply_info = 2131297157;
        /** @id/tv_areaphoto:2131296464 */
        public static final int tv_areaphoto = 2131296464;
        /** @id/tv_below_vibrate:2131296462 */
        public static final int tv_below_vibrate = 2131296462;
        public static final int tv_bind_card_error = 2131296308;
        public static final int tv_blackname = 2131296570;
        public static final int tv_cancel_search = 2131296288;
        public static final int tv_cancel_search_des = 2131297004;
        public static final int tv_chatcontent = 2131296804;
        public static final int tv_clear = 2131296402;
        public static final int tv_close = 2131296399;
        public static final int tv_collectContent = 2131296847;
        /** @id/tv_collectDate:2131296846 */
        public static final int tv_collectDate = 2131296846;
        public static final int tv_common_return = 2131296718;
        /** @id/tv_common_title_right:2131297149 */
        public static final int tv_common_title_right = 2131297149;
        public static final int tv_contact_list_size = 2131296850;
        public static final int tv_content_in_search_detail = 2131296558;
        public static final int tv_count_number = 2131296552;
        public static final int tv_des_in_search = 2131296564;
        /** @id/tv_descript2:2131296454 */
        public static final int tv_descript2 = 2131296454;
        /** @id/tv_descript4:2131296461 */
        public static final int tv_descript4 = 2131296461;
        public static final int tv_descript5 = 2131296466;
        public static final int tv_first_display_name = 2131297152;
        public static final int tv_fix_user_info_phone_num = 2131297168;
        /** @id/tv_friend_setting:2131297150 */
        public static final int tv_friend_setting = 2131297150;
        public static final int tv_gesture_pwd = 2131296376;
        /** @id/tv_gesture_pwd_modify:2131296379 */
        public static final int tv_gesture_pwd_modify = 2131296379;
        /** @id/tv_gesture_setting:2131296575 */
        public static final int tv_gesture_setting = 2131296575;
        public static final int tv_hint = 2131296659;
        /** @id/tv_ic_count:2131296551 */
        public static final int tv_ic_count = 2131296551;
        public static final int tv_icbcer_search = 2131296644;
        public static final int tv_line0 = 2131296390;
        public static final int tv_line1 = 2131296335;
        public static final int tv_line2 = 2131296339;
        public static final int tv_line3 = 2131296401;
        public static final int tv_link_des = 2131296622;
        public static final int tv_link_title = 2131296621;
        /** @id/tv_mobile_hint:2131296676 */
        public static final int tv_mobile_hint = 2131296676;
        /** @id/tv_modify_line:2131296380 */
        public static final int tv_modify_line = 2131296380;
        public static final int tv_new_friend = 2131296853;
        public static final int tv_nickname_in_title = 2131296559;
        /** @id/tv_no_chat_tick:2131296324 */
        public static final int tv_no_chat_tick = 2131296324;
        public static final int tv_notifyshow = 2131296452;
        public static final int tv_open_allday = 2131296393;
        public static final int tv_open_light = 2131296396;
        /** @id/tv_phoneNo:2131296880 */
        public static final int tv_phoneNo = 2131296880;
        /** @id/tv_pub_acc_introduce:2131297060 */
        public static final int tv_pub_acc_introduce = 2131297060;
        public static final int tv_pub_acc_name = 2131297059;
        public static final int tv_pub_acc_title = 2131297057;
        public static final int tv_quotation = 2131296625;
        public static final int tv_rec_newinfo = 2131296449;
        public static final int tv_relative_count = 2131296560;
        public static final int tv_remark_name = 2131297176;
        public static final int tv_remark_name_chevron = 2131297175;
        public static final int tv_resend = 2131296692;
        public static final int tv_resend_mobileno = 2131296947;
        public static final int tv_reset_password = 2131296984;
        public static final int tv_search_des = 2131297002;
        public static final int tv_search_result = 2131296445;
        public static final int tv_second_display_name = 2131297154;
        public static final int tv_sendtime = 2131296839;
        public static final int tv_setcard = 2131296337;
        public static final int tv_setting_description = 2131296391;
        public static final int tv_signature = 2131297164;
        public static final int tv_size = 2131296333;
        public static final int tv_smsnotify = 2131296577;
        public static final int tv_sound = 2131296456;
        public static final int tv_storage_cancel = 2131296432;
        public static final int tv_storage_cancel_search_des = 2131296439;
        public static final int tv_storage_content = 2131296545;
        public static final int tv_storage_delete = 2131296442;
        /** @id/tv_storage_detail_text:2131296603 */
        public static final int tv_storage_detail_text = 2131296603;
        public static final int tv_storage_edit = 2131296431;
        /** @id/tv_storage_image_time:2131296598 */
        public static final int tv_storage_image_time = 2131296598;
        /** @id/tv_storage_nickname_in_image:2131296595 */
        public static final int tv_storage_nickname_in_image = 2131296595;
        public static final int tv_storage_nickname_in_text = 2131296601;
        public static final int tv_storage_nickname_in_voice = 2131296607;
        public static final int tv_storage_search_des = 2131296437;
        public static final int tv_storage_send = 2131296441;
        /** @id/tv_storage_text_time:2131296604 */
        public static final int tv_storage_text_time = 2131296604;
        /** @id/tv_storage_voice_time:2131296611 */
        public static final int tv_storage_voice_time = 2131296611;
        public static final int tv_take_place = 2131297116;
        public static final int tv_third_display_name = 2131297155;
        public static final int tv_tipcontent = 2131296838;
        public static final int tv_tiptime = 2131296837;
        public static final int tv_title = 2131296469;
        public static final int tv_torch_switch = 2131297236;
        public static final int tv_userID = 2131296879;
        public static final int tv_userName = 2131296845;
        public static final int tv_user_info_birthday = 2131297172;
        public static final int tv_user_info_city = 2131297160;
        public static final int tv_user_info_gender = 2131297161;
        public static final int tv_user_info_phone_num = 2131297169;
        public static final int tv_user_info_signature = 2131297165;
        public static final int tv_user_info_title = 2131296912;
        public static final int tv_username_hint = 2131296979;
        public static final int tv_username_in_search = 2131296563;
        public static final int tv_username_in_search_detail = 2131296557;
        public static final int tv_value = 2131296297;
        public static final int tv_verify = 2131296566;
        public static final int tv_version = 2131296267;
        public static final int tv_vibrate = 2131296459;
        public static final int tv_voicePadding = 2131296840;
        public static final int tv_wap_linkpage_title = 2131297210;
        public static final int tvcontent = 2131296473;
        public static final int tvmore = 2131296474;
        public static final int tx_line = 2131296983;
        public static final int txt1 = 2131296592;
        public static final int up_comment_layout = 2131296530;
        public static final int up_comment_tv = 2131296520;
        public static final int uplabel = 2131296533;
        public static final int user_desc = 2131297027;
        public static final int user_name = 2131296483;
        public static final int user_status = 2131297025;
        public static final int username = 2131296976;
        public static final int username_below_line = 2131297086;
        public static final int username_hint_line = 2131297085;
        public static final int username_ll_id = 2131296917;
        public static final int vertical_divide_tv = 2131296773;
        public static final int viewGroup = 2131296898;
        public static final int viewfinder_view = 2131296697;
        /** @id/vp:2131296468 */
        public static final int vp = 2131296468;
        public static final int wallet_scan = 2131296892;
        public static final int wap_linkpage_title = 2131297209;
        public static final int webview = 2131297217;
        public static final int webview1 = 2131296849;
        /** @id/webview_all_viewid:2131297212 */
        public static final int webview_all_viewid = 2131297212;
        /** @id/webview_bottom_tip:2131297230 */
        public static final int webview_bottom_tip = 2131297230;
        /** @id/webview_close:2131297220 */
        public static final int webview_close = 2131297220;
        public static final int webview_collect = 2131297221;
        public static final int webview_forward = 2131297223;
        /** @id/webview_griditem_icon:2131297227 */
        public static final int webview_griditem_icon = 2131297227;
        /** @id/webview_griditem_name:2131297228 */
        public static final int webview_griditem_name = 2131297228;
        /** @id/webview_main:2131297211 */
        public static final int webview_main = 2131297211;
        public static final int webview_noicbc_more = 2131297215;
        public static final int webview_noicbc_more_wrapper = 2131297214;
        public static final int webview_progressBar = 2131297229;
        public static final int webview_refresh = 2131297222;
        public static final int webview_sharefriend_image = 2131297232;
        public static final int webview_sharefriend_send = 2131297231;
        /** @id/webview_sharefriend_text:2131297233 */
        public static final int webview_sharefriend_text = 2131297233;
        /** @id/webview_sharegrid:2131297224 */
        public static final int webview_sharegrid = 2131297224;
        public static final int webview_sharegrid_icbc = 2131297218;
        public static final int webview_title = 2131297213;
        public static final int webviewframe = 2131297216;
        public static final int whole_scrollview = 2131296639;
        /** @id/xlistview_footer_content:2131296535 */
        public static final int xlistview_footer_content = 2131296535;
        /** @id/xlistview_footer_hint_textview:2131296537 */
        public static final int xlistview_footer_hint_textview = 2131296537;
        public static final int xlistview_footer_progressbar = 2131296536;
        public static final int xlistview_header_arrow = 2131296542;
        public static final int xlistview_header_content = 2131296538;
        public static final int xlistview_header_hint_textview = 2131296540;
        public static final int xlistview_header_progressbar = 2131296543;
        /** @id/xlistview_header_text:2131296539 */
        public static final int xlistview_header_text = 2131296539;
        public static final int xlistview_header_time = 2131296541;
    }
    public static final class layout {
        /** @layout/activity_abouticbcinfo:2130903040 */
        public static final int activity_abouticbcinfo = 2130903040;
        /** @layout/activity_account_balance_item_list:2130903041 */
        public static final int activity_account_balance_item_list = 2130903041;
        /** @layout/activity_account_balance_layout:2130903042 */
        public static final int activity_account_balance_layout = 2130903042;
        /** @layout/activity_account_balance_main_layout:2130903043 */
        public static final int activity_account_balance_main_layout = 2130903043;
        /** @layout/activity_account_balance_spiner_item_layout:2130903044 */
        public static final int activity_account_balance_spiner_item_layout = 2130903044;
        /** @layout/activity_account_balance_spiner_window_layout:2130903045 */
        public static final int activity_account_balance_spiner_window_layout = 2130903045;
        /** @layout/activity_bind_card:2130903046 */
        public static final int activity_bind_card = 2130903046;
        /** @layout/activity_buddy_validate:2130903047 */
        public static final int activity_buddy_validate = 2130903047;
        /** @layout/activity_chatrecord_download:2130903048 */
        public static final int activity_chatrecord_download = 2130903048;
        /** @layout/activity_chatrecord_download_select:2130903049 */
        public static final int activity_chatrecord_download_select = 2130903049;
        /** @layout/activity_chatrecord_list:2130903050 */
        public static final int activity_chatrecord_list = 2130903050;
        /** @layout/activity_chatrecord_upload:2130903051 */
        public static final int activity_chatrecord_upload = 2130903051;
        /** @layout/activity_citylist:2130903052 */
        public static final int activity_citylist = 2130903052;
        /** @layout/activity_common:2130903053 */
        public static final int activity_common = 2130903053;
        /** @layout/activity_contact_head_img:2130903054 */
        public static final int activity_contact_head_img = 2130903054;
        /** @layout/activity_favorite_list:2130903055 */
        public static final int activity_favorite_list = 2130903055;
        /** @layout/activity_gesture_lock:2130903056 */
        public static final int activity_gesture_lock = 2130903056;
        /** @layout/activity_gesture_login:2130903057 */
        public static final int activity_gesture_login = 2130903057;
        /** @layout/activity_gesture_resetpwd:2130903058 */
        public static final int activity_gesture_resetpwd = 2130903058;
        /** @layout/activity_gesture_setting:2130903059 */
        public static final int activity_gesture_setting = 2130903059;
        /** @layout/activity_groupchat_list:2130903060 */
        public static final int activity_groupchat_list = 2130903060;
        /** @layout/activity_image_processor:2130903061 */
        public static final int activity_image_processor = 2130903061;
        /** @layout/activity_interupt_setting:2130903062 */
        public static final int activity_interupt_setting = 2130903062;
        /** @layout/activity_main:2130903063 */
        public static final int activity_main = 2130903063;
        /** @layout/activity_myinfo:2130903064 */
        public static final int activity_myinfo = 2130903064;
        /** @layout/activity_mystorage:2130903065 */
        public static final int activity_mystorage = 2130903065;
        /** @layout/activity_new_friends_enter:2130903066 */
        public static final int activity_new_friends_enter = 2130903066;
        /** @layout/activity_newinfonotify:2130903067 */
        public static final int activity_newinfonotify = 2130903067;
        /** @layout/activity_news_advert_head_img:2130903068 */
        public static final int activity_news_advert_head_img = 2130903068;
        /** @layout/activity_news_advert_item_list:2130903069 */
        public static final int activity_news_advert_item_list = 2130903069;
        /** @layout/activity_news_advert_main:2130903070 */
        public static final int activity_news_advert_main = 2130903070;
        /** @layout/activity_news_collapsible_textview:2130903071 */
        public static final int activity_news_collapsible_textview = 2130903071;
        /** @layout/activity_news_comment:2130903072 */
        public static final int activity_news_comment = 2130903072;
        /** @layout/activity_news_comment_attention:2130903073 */
        public static final int activity_news_comment_attention = 2130903073;
        /** @layout/activity_news_comment_attention_item_list:2130903074 */
        public static final int activity_news_comment_attention_item_list = 2130903074;
        /** @layout/activity_news_comment_attention_list:2130903075 */
        public static final int activity_news_comment_attention_list = 2130903075;
        /** @layout/activity_news_comment_del_window:2130903076 */
        public static final int activity_news_comment_del_window = 2130903076;
        /** @layout/activity_news_comment_window:2130903077 */
        public static final int activity_news_comment_window = 2130903077;
        /** @layout/activity_news_detail_view:2130903078 */
        public static final int activity_news_detail_view = 2130903078;
        /** @layout/activity_news_gridview_item:2130903079 */
        public static final int activity_news_gridview_item = 2130903079;
        /** @layout/activity_news_head_img:2130903080 */
        public static final int activity_news_head_img = 2130903080;
        /** @layout/activity_news_horizontal_list_item:2130903081 */
        public static final int activity_news_horizontal_list_item = 2130903081;
        /** @layout/activity_news_image_bucket:2130903082 */
        public static final int activity_news_image_bucket = 2130903082;
        /** @layout/activity_news_image_detail_fragment:2130903083 */
        public static final int activity_news_image_detail_fragment = 2130903083;
        /** @layout/activity_news_image_detail_pager:2130903084 */
        public static final int activity_news_image_detail_pager = 2130903084;
        /** @layout/activity_news_image_grid:2130903085 */
        public static final int activity_news_image_grid = 2130903085;
        /** @layout/activity_news_image_processor:2130903086 */
        public static final int activity_news_image_processor = 2130903086;
        /** @layout/activity_news_item_image_bucket:2130903087 */
        public static final int activity_news_item_image_bucket = 2130903087;
        /** @layout/activity_news_item_image_grid:2130903088 */
        public static final int activity_news_item_image_grid = 2130903088;
        /** @layout/activity_news_item_list:2130903089 */
        public static final int activity_news_item_list = 2130903089;
        /** @layout/activity_news_link_share_view:2130903090 */
        public static final int activity_news_link_share_view = 2130903090;
        /** @layout/activity_news_list:2130903091 */
        public static final int activity_news_list = 2130903091;
        /** @layout/activity_news_list_pic:2130903092 */
        public static final int activity_news_list_pic = 2130903092;
        /** @layout/activity_news_main:2130903093 */
        public static final int activity_news_main = 2130903093;
        /** @layout/activity_news_reply_item_list:2130903094 */
        public static final int activity_news_reply_item_list = 2130903094;
        /** @layout/activity_news_share:2130903095 */
        public static final int activity_news_share = 2130903095;
        /** @layout/activity_news_upandcomment:2130903096 */
        public static final int activity_news_upandcomment = 2130903096;
        /** @layout/activity_news_xlistview_footer:2130903097 */
        public static final int activity_news_xlistview_footer = 2130903097;
        /** @layout/activity_news_xlistview_header:2130903098 */
        public static final int activity_news_xlistview_header = 2130903098;
        /** @layout/activity_null_storage:2130903099 */
        public static final int activity_null_storage = 2130903099;
        /** @layout/activity_provincelist:2130903100 */
        public static final int activity_provincelist = 2130903100;
        /** @layout/activity_pwd_setting_login:2130903101 */
        public static final int activity_pwd_setting_login = 2130903101;
        public static final int activity_search_detail_item = 2130903102;
        /** @layout/activity_search_in_a_friend:2130903103 */
        public static final int activity_search_in_a_friend = 2130903103;
        /** @layout/activity_search_no_result:2130903104 */
        public static final int activity_search_no_result = 2130903104;
        public static final int activity_search_summary_item = 2130903105;
        /** @layout/activity_secret:2130903106 */
        public static final int activity_secret = 2130903106;
        /** @layout/activity_setting:2130903107 */
        public static final int activity_setting = 2130903107;
        /** @layout/activity_settings:2130903108 */
        public static final int activity_settings = 2130903108;
        /** @layout/activity_show:2130903109 */
        public static final int activity_show = 2130903109;
        /** @layout/activity_storage_detail_image:2130903110 */
        public static final int activity_storage_detail_image = 2130903110;
        /** @layout/activity_storage_detail_text:2130903111 */
        public static final int activity_storage_detail_text = 2130903111;
        /** @layout/activity_storage_detail_voice:2130903112 */
        public static final int activity_storage_detail_voice = 2130903112;
        /** @layout/activity_storage_item:2130903113 */
        public static final int activity_storage_item = 2130903113;
        /** @layout/activity_upload_chat_record:2130903114 */
        public static final int activity_upload_chat_record = 2130903114;
        /** @layout/add_contact_apply_layout:2130903115 */
        public static final int add_contact_apply_layout = 2130903115;
        /** @layout/add_contact_layout:2130903116 */
        public static final int add_contact_layout = 2130903116;
        /** @layout/address_black_list_layout:2130903117 */
        public static final int address_black_list_layout = 2130903117;
        public static final int alert_dialog_text_entry = 2130903118;
        public static final int alertdialog_layout = 2130903119;
        /** @layout/attachment_grid_item:2130903120 */
        public static final int attachment_grid_item = 2130903120;
        /** @layout/attachment_grid_layout:2130903121 */
        public static final int attachment_grid_layout = 2130903121;
        public static final int attachment_panel_layout = 2130903122;
        public static final int bind_mobile_activity_layout = 2130903123;
        public static final int capture = 2130903124;
        public static final int chat_detail = 2130903125;
        public static final int chat_item_list = 2130903126;
        /** @layout/chat_mainactivity:2130903127 */
        public static final int chat_mainactivity = 2130903127;
        /** @layout/chat_record_item_list:2130903128 */
        public static final int chat_record_item_list = 2130903128;
        /** @layout/chat_setting_layout:2130903129 */
        public static final int chat_setting_layout = 2130903129;
        /** @layout/chat_setting_publiclayout:2130903130 */
        public static final int chat_setting_publiclayout = 2130903130;
        public static final int chat_setting_publicpopup = 2130903131;
        /** @layout/chatbackground_activity_layout:2130903132 */
        public static final int chatbackground_activity_layout = 2130903132;
        public static final int chatbackground_processimage = 2130903133;
        /** @layout/chatbackground_selectasset_layout:2130903134 */
        public static final int chatbackground_selectasset_layout = 2130903134;
        /** @layout/chatfooter_menu_list:2130903135 */
        public static final int chatfooter_menu_list = 2130903135;
        /** @layout/chatfooter_menu_listitem:2130903136 */
        public static final int chatfooter_menu_listitem = 2130903136;
        /** @layout/chatfooter_nav_view:2130903137 */
        public static final int chatfooter_nav_view = 2130903137;
        /** @layout/chatfooter_simle_view:2130903138 */
        public static final int chatfooter_simle_view = 2130903138;
        /** @layout/chatfooter_view_layout:2130903139 */
        public static final int chatfooter_view_layout = 2130903139;
        /** @layout/chatting_item_msg_financial_link_left:2130903140 */
        public static final int chatting_item_msg_financial_link_left = 2130903140;
        /** @layout/chatting_item_msg_financial_link_right:2130903141 */
        public static final int chatting_item_msg_financial_link_right = 2130903141;
        public static final int chatting_item_msg_guide = 2130903142;
        /** @layout/chatting_item_msg_image_left:2130903143 */
        public static final int chatting_item_msg_image_left = 2130903143;
        /** @layout/chatting_item_msg_image_right:2130903144 */
        public static final int chatting_item_msg_image_right = 2130903144;
        /** @layout/chatting_item_msg_link_left:2130903145 */
        public static final int chatting_item_msg_link_left = 2130903145;
        /** @layout/chatting_item_msg_link_right:2130903146 */
        public static final int chatting_item_msg_link_right = 2130903146;
        /** @layout/chatting_item_msg_popup_tip:2130903147 */
        public static final int chatting_item_msg_popup_tip = 2130903147;
        /** @layout/chatting_item_msg_richtext_multiplelist:2130903148 */
        public static final int chatting_item_msg_richtext_multiplelist = 2130903148;
        /** @layout/chatting_item_msg_richtext_multiplelist_item:2130903149 */
        public static final int chatting_item_msg_richtext_multiplelist_item = 2130903149;
        /** @layout/chatting_item_msg_richtext_singlelist:2130903150 */
        public static final int chatting_item_msg_richtext_singlelist = 2130903150;
        /** @layout/chatting_item_msg_text_left:2130903151 */
        public static final int chatting_item_msg_text_left = 2130903151;
        public static final int chatting_item_msg_text_right = 2130903152;
        public static final int chatting_item_msg_text_tip = 2130903153;
        public static final int chatting_item_msg_time = 2130903154;
        /** @layout/chatting_item_msg_voice_left:2130903155 */
        public static final int chatting_item_msg_voice_left = 2130903155;
        /** @layout/chatting_item_msg_voice_right:2130903156 */
        public static final int chatting_item_msg_voice_right = 2130903156;
        /** @layout/citylist_list_item:2130903157 */
        public static final int citylist_list_item = 2130903157;
        /** @layout/collection_item:2130903158 */
        public static final int collection_item = 2130903158;
        /** @layout/collection_list_activity:2130903159 */
        public static final int collection_list_activity = 2130903159;
        /** @layout/collection_webview_activity_layout:2130903160 */
        public static final int collection_webview_activity_layout = 2130903160;
        /** @layout/combined_contact__item:2130903161 */
        public static final int combined_contact__item = 2130903161;
        /** @layout/combined_contact__item_footer:2130903162 */
        public static final int combined_contact__item_footer = 2130903162;
        public static final int combined_contact__item_header = 2130903163;
        public static final int common_get_text_input_layout = 2130903164;
        public static final int contact_add_layout = 2130903165;
        public static final int contact_common_layout = 2130903166;
        public static final int contact_expandlist_groupview = 2130903167;
        public static final int contact_fragment = 2130903168;
        /** @layout/contact_fragment_listview:2130903169 */
        public static final int contact_fragment_listview = 2130903169;
        /** @layout/contact_phone_item_layout:2130903170 */
        public static final int contact_phone_item_layout = 2130903170;
        public static final int contact_phone_layout = 2130903171;
        public static final int contact_search_layout = 2130903172;
        public static final int create_groupchat_item_header = 2130903173;
        public static final int customer_info = 2130903174;
        /** @layout/dialog_warningdialog_normal:2130903175 */
        public static final int dialog_warningdialog_normal = 2130903175;
        /** @layout/digitalwallet_fragment:2130903176 */
        public static final int digitalwallet_fragment = 2130903176;
        /** @layout/favoritelist_detail_item:2130903177 */
        public static final int favoritelist_detail_item = 2130903177;
        public static final int favoritelist_list_item = 2130903178;
        /** @layout/forward_item:2130903179 */
        public static final int forward_item = 2130903179;
        public static final int forward_select_activity = 2130903180;
        public static final int fragment_myinfo = 2130903181;
        public static final int gallery_pic_item = 2130903182;
        public static final int grid1 = 2130903183;
        public static final int grid2 = 2130903184;
        public static final int grid3 = 2130903185;
        /** @layout/group_chat_detail_layout:2130903186 */
        public static final int group_chat_detail_layout = 2130903186;
        /** @layout/group_qr_info:2130903187 */
        public static final int group_qr_info = 2130903187;
        /** @layout/groupchat_activity_item:2130903188 */
        public static final int groupchat_activity_item = 2130903188;
        /** @layout/groupchat_activity_layout:2130903189 */
        public static final int groupchat_activity_layout = 2130903189;
        /** @layout/groupchat_select_layout:2130903190 */
        public static final int groupchat_select_layout = 2130903190;
        /** @layout/groupmember_portrait_layout:2130903191 */
        public static final int groupmember_portrait_layout = 2130903191;
        /** @layout/guide:2130903192 */
        public static final int guide = 2130903192;
        public static final int guide_showpage_one = 2130903193;
        public static final int guide_showpage_three = 2130903194;
        /** @layout/guide_showpage_two:2130903195 */
        public static final int guide_showpage_two = 2130903195;
        public static final int image_view_activity_layout = 2130903196;
        /** @layout/input_new_pass_layout:2130903197 */
        public static final int input_new_pass_layout = 2130903197;
        public static final int into_im_activity_layout = 2130903198;
        /** @layout/item_browse_image:2130903199 */
        public static final int item_browse_image = 2130903199;
        public static final int largeportrait_layout = 2130903200;
        /** @layout/launcher_activity_layout:2130903201 */
        public static final int launcher_activity_layout = 2130903201;
        public static final int layout_message_earlier = 2130903202;
        public static final int layout_popup_voice2text = 2130903203;
        /** @layout/layout_record:2130903204 */
        public static final int layout_record = 2130903204;
        public static final int letter_bar_dialog = 2130903205;
        public static final int life_fragment = 2130903206;
        public static final int login_twice_activity = 2130903207;
        /** @layout/logon_activity_layout:2130903208 */
        public static final int logon_activity_layout = 2130903208;
        /** @layout/logon_ebank_no_mobile_hint:2130903209 */
        public static final int logon_ebank_no_mobile_hint = 2130903209;
        /** @layout/mainmenu_activity_layout:2130903210 */
        public static final int mainmenu_activity_layout = 2130903210;
        /** @layout/member_item_list:2130903211 */
        public static final int member_item_list = 2130903211;
        /** @layout/menuitem_layout:2130903212 */
        public static final int menuitem_layout = 2130903212;
        public static final int message_fragment = 2130903213;
        public static final int mobile_operate_layout = 2130903214;
        public static final int mobile_user_info_layout = 2130903215;
        public static final int my_manageer_list_layout = 2130903216;
        public static final int my_manager_item_list = 2130903217;
        /** @layout/myinfo_modify_layout:2130903218 */
        public static final int myinfo_modify_layout = 2130903218;
        public static final int myinfo_modify_view_layout = 2130903219;
        /** @layout/networkstate_layout:2130903220 */
        public static final int networkstate_layout = 2130903220;
        /** @layout/newfriends_item_list:2130903221 */
        public static final int newfriends_item_list = 2130903221;
        public static final int poparea = 2130903222;
        public static final int public_account_info_layout = 2130903223;
        /** @layout/refresh_head_layout:2130903224 */
        public static final int refresh_head_layout = 2130903224;
        /** @layout/register_inputrd_layout:2130903225 */
        public static final int register_inputrd_layout = 2130903225;
        /** @layout/register_layout:2130903226 */
        public static final int register_layout = 2130903226;
        public static final int register_mobileno_layout = 2130903227;
        public static final int register_set_pass_layout = 2130903228;
        /** @layout/reset_password_layout:2130903229 */
        public static final int reset_password_layout = 2130903229;
        public static final int search_chat_record_layout = 2130903230;
        /** @layout/select_groupchat_activity_item:2130903231 */
        public static final int select_groupchat_activity_item = 2130903231;
        public static final int setting_exit_view = 2130903232;
        /** @layout/setting_font_view:2130903233 */
        public static final int setting_font_view = 2130903233;
        public static final int setting_font_view_item = 2130903234;
        public static final int setting_fragment = 2130903235;
        /** @layout/setting_loginout_view:2130903236 */
        public static final int setting_loginout_view = 2130903236;
        public static final int singleexpression = 2130903237;
        public static final int smiley_grid_item = 2130903238;
        public static final int smiley_grid_layout = 2130903239;
        public static final int smiley_panel_group_layout = 2130903240;
        /** @layout/smiley_panel_group_tabwidget_item:2130903241 */
        public static final int smiley_panel_group_tabwidget_item = 2130903241;
        public static final int smiley_panel_layout = 2130903242;
        public static final int third_party_account_item = 2130903243;
        public static final int third_party_listview_load = 2130903244;
        /** @layout/third_party_searh_list_layout:2130903245 */
        public static final int third_party_searh_list_layout = 2130903245;
        public static final int third_party_users_layout = 2130903246;
        /** @layout/third_party_users_list_layout:2130903247 */
        public static final int third_party_users_list_layout = 2130903247;
        public static final int top_right_btn_layout = 2130903248;
        public static final int topleft_back_layout = 2130903249;
        public static final int topleft_back_with_text_layout = 2130903250;
        public static final int user_info_layout = 2130903251;
        public static final int user_info_setting_activity_layout = 2130903252;
        public static final int view_login = 2130903253;
        public static final int voice_record_layout = 2130903254;
        public static final int wallet_air_ticket = 2130903255;
        public static final int wallet_button01 = 2130903256;
        public static final int wallet_button02 = 2130903257;
        public static final int wallet_icbc_epay = 2130903258;
        public static final int wallet_icbc_mall = 2130903259;
        public static final int wallet_icbc_message = 2130903260;
        public static final int wallet_icbc_mobile = 2130903261;
        /** @layout/wallet_icbc_rx:2130903262 */
        public static final int wallet_icbc_rx = 2130903262;
        public static final int wallet_icbc_zx = 2130903263;
        public static final int wallet_lottery_ticket = 2130903264;
        /** @layout/wallet_query_branch:2130903265 */
        public static final int wallet_query_branch = 2130903265;
        public static final int wbank_webview_main_layout = 2130903266;
        public static final int webview_activity_layout = 2130903267;
        public static final int webview_activity_layout_icbc = 2130903268;
        public static final int webview_activity_layout_wap = 2130903269;
        public static final int webview_grid_item = 2130903270;
        /** @layout/webview_progress_layout:2130903271 */
        public static final int webview_progress_layout = 2130903271;
        /** @layout/webviewfriendshare_activity_layout:2130903272 */
        public static final int webviewfriendshare_activity_layout = 2130903272;
        public static final int what_new_four = 2130903273;
        public static final int what_new_one = 2130903274;
        public static final int what_new_three = 2130903275;
        /** @layout/what_new_two:2130903276 */
        public static final int what_new_two = 2130903276;
        public static final int zbar_qr_capture = 2130903277;
    }
    public static final class menu {
        public static final int main = 2131558400;
        public static final int main_popup_menu = 2131558401;
    }
    public static final class raw {
        /** @raw/baidu_beep:2131099648 */
        public static final int baidu_beep = 2131099648;
        /** @raw/beep:2131099649 */
        public static final int beep = 2131099649;
        public static final int channel = 2131099650;
        public static final int displaylist = 2131099651;
        public static final int filterwords = 2131099652;
        public static final int friendlist = 2131099653;
        public static final int media = 2131099654;
        public static final int weixin_beep = 2131099655;
    }
    public static final class string {
        /** @string/Logon_account_hint:2131427464 */
        public static final int Logon_account_hint = 2131427464;
        /** @string/Logon_pass_hint:2131427465 */
        public static final int Logon_pass_hint = 2131427465;
        /** @string/Logon_register_hint_have_card:2131427447 */
        public static final int Logon_register_hint_have_card = 2131427447;
        /** @string/Logon_register_protocol_im_hint:2131427444 */
        public static final int Logon_register_protocol_im_hint = 2131427444;
        /** @string/Logon_register_protocol_p_hint:2131427446 */
        public static final int Logon_register_protocol_p_hint = 2131427446;
        /** @string/Logon_register_read_me:2131427443 */
        public static final int Logon_register_read_me = 2131427443;
        /** @string/Logon_register_title:2131427442 */
        public static final int Logon_register_title = 2131427442;
        /** @string/Logon_title:2131427463 */
        public static final int Logon_title = 2131427463;
        public static final int about_info = 2131427633;
        public static final int about_info_name = 2131427634;
        /** @string/action_settings:2131427538 */
        public static final int action_settings = 2131427538;
        public static final int add_friend_str = 2131427502;
        /** @string/add_phonecontact:2131427362 */
        public static final int add_phonecontact = 2131427362;
        public static final int addfriend = 2131427356;
        public static final int address_list_add_new = 2131427482;
        public static final int address_list_group_enter = 2131427480;
        public static final int address_list_new_friend_enter = 2131427479;
        public static final int address_list_third_enter = 2131427481;
        public static final int age_unit = 2131427625;
        public static final int agree_friend_str = 2131427503;
        /** @string/agree_protocol_im_hint:2131427445 */
        public static final int agree_protocol_im_hint = 2131427445;
        public static final int apk_check_info = 2131427329;
        public static final int apk_check_tittle = 2131427328;
        public static final int app_name = 2131427536;
        public static final int area_photo_update = 2131427704;
        public static final int area_photo_update_des = 2131427705;
        public static final int attachment_panel_card = 2131427559;
        public static final int attachment_panel_location = 2131427558;
        public static final int attachment_panel_photo = 2131427556;
        public static final int attachment_panel_picture = 2131427557;
        public static final int attachment_panel_smiley = 2131427555;
        /** @string/back_btn_name:2131427539 */
        public static final int back_btn_name = 2131427539;
        /** @string/basechat_dirisnull_resend:2131427487 */
        public static final int basechat_dirisnull_resend = 2131427487;
        /** @string/basechat_filesize_outbound:2131427488 */
        public static final int basechat_filesize_outbound = 2131427488;
        /** @string/basechat_vieonotback:2131427486 */
        public static final int basechat_vieonotback = 2131427486;
        public static final int batch_delete = 2131427374;
        public static final int bind_card_btn = 2131427714;
        public static final int bind_card_error_id = 2131427715;
        public static final int bind_card_error_pwd = 2131427716;
        public static final int bind_card_hint_id = 2131427711;
        public static final int bind_card_hint_pwd = 2131427712;
        public static final int bind_card_later = 2131427717;
        public static final int bind_card_loading = 2131427719;
        public static final int bind_card_success = 2131427718;
        public static final int bind_card_title = 2131427713;
        public static final int bind_card_toast_empty = 2131427720;
        public static final int black_change_switch_warning = 2131427655;
        public static final int black_prompt = 2131427656;
        public static final int black_switch_tittle = 2131427654;
        public static final int blackname = 2131427652;
        public static final int browse_image = 2131427370;
        public static final int cancel = 2131427414;
        public static final int change_account_btn_title = 2131427420;
        public static final int change_account_content = 2131427422;
        public static final int change_account_mark = 2131427421;
        public static final int chat_address_forbit_user_tip = 2131427349;
        public static final int chat_audio_flow = 2131427576;
        public static final int chat_audio_record_near = 2131427575;
        public static final int chat_audio_time_hint = 2131427549;
        public static final int chat_detail_image_desc = 2131427372;
        public static final int chat_forbit_user_tip = 2131427348;
        public static final int chat_group_image = 2131427533;
        public static final int chat_group_text = 2131427532;
        public static final int chat_group_voice = 2131427534;
        public static final int chat_image_no_sdcard = 2131427340;
        public static final int chat_navi_list_item_notice_gif = 2131427531;
        public static final int chat_navi_list_item_notice_image = 2131427527;
        public static final int chat_navi_list_item_notice_link = 2131427529;
        public static final int chat_navi_list_item_notice_video = 2131427530;
        public static final int chat_navi_list_item_notice_voice = 2131427528;
        public static final int chat_record_button_cancle = 2131427759;
        public static final int chat_record_button_continue = 2131427758;
        public static final int chat_record_button_stop = 2131427757;
        public static final int chat_record_dialog_waring_cancledownload = 2131427768;
        public static final int chat_record_dialog_waring_cancleupload = 2131427767;
        public static final int chat_record_dialog_waring_downrecordrecord = 2131427771;
        public static final int chat_record_dialog_waring_logon = 2131427766;
        public static final int chat_record_dialog_waring_nochatrecord_download = 2131427769;
        public static final int chat_record_dialog_waring_nochatrecord_download_check_failed = 2131427775;
        public static final int chat_record_dialog_waring_nochatrecord_download_failed = 2131427773;
        public static final int chat_record_dialog_waring_nochatrecord_download_ok = 2131427774;
        public static final int chat_record_dialog_waring_nochatrecord_upload = 2131427770;
        public static final int chat_record_dialog_waring_nochatrecord_upload_failed = 2131427772;
        /** @string/chat_record_download_ticker:2131427765 */
        public static final int chat_record_download_ticker = 2131427765;
        /** @string/chat_record_download_title:2131427756 */
        public static final int chat_record_download_title = 2131427756;
        /** @string/chat_record_text_download_done:2131427764 */
        public static final int chat_record_text_download_done = 2131427764;
        public static final int chat_record_text_ready = 2131427760;
        /** @string/chat_record_text_recover:2131427762 */
        public static final int chat_record_text_recover = 2131427762;
        public static final int chat_record_text_upload_done = 2131427763;
        public static final int chat_record_text_uploading = 2131427761;
        /** @string/chat_record_upload_title:2131427755 */
        public static final int chat_record_upload_title = 2131427755;
        public static final int chat_setting_background_selectalbum = 2131427518;
        public static final int chat_setting_background_selectres = 2131427517;
        /** @string/chat_setting_background_takephone:2131427519 */
        public static final int chat_setting_background_takephone = 2131427519;
        /** @string/chat_setting_clearChatRecord:2131427515 */
        public static final int chat_setting_clearChatRecord = 2131427515;
        public static final int chat_setting_display_nickname = 2131427510;
        public static final int chat_setting_group_name = 2131427505;
        public static final int chat_setting_group_nickname = 2131427509;
        public static final int chat_setting_group_qrcode = 2131427507;
        public static final int chat_setting_group_size = 2131427506;
        public static final int chat_setting_new_message_notify = 2131427511;
        public static final int chat_setting_quitFormGroupChat = 2131427514;
        public static final int chat_setting_save_to_contact = 2131427508;
        public static final int chat_setting_scanqr = 2131427521;
        /** @string/chat_setting_searchContent:2131427516 */
        public static final int chat_setting_searchContent = 2131427516;
        public static final int chat_setting_searchnoresult = 2131427520;
        public static final int chat_setting_set_background = 2131427513;
        public static final int chat_setting_set_top = 2131427512;
        public static final int chat_setting_title = 2131427504;
        public static final int chat_state_msg_arrived = 2131427343;
        /** @string/chat_state_msg_complete:2131427342 */
        public static final int chat_state_msg_complete = 2131427342;
        public static final int chat_state_msg_failed = 2131427345;
        public static final int chat_state_msg_feinno = 2131427346;
        public static final int chat_state_msg_readed = 2131427344;
        /** @string/chat_state_msg_sending:2131427341 */
        public static final int chat_state_msg_sending = 2131427341;
        /** @string/chat_state_msg_sms:2131427347 */
        public static final int chat_state_msg_sms = 2131427347;
        /** @string/chat_voice_btn:2131427547 */
        public static final int chat_voice_btn = 2131427547;
        public static final int chat_voice_btn_press = 2131427548;
        public static final int chatdetail_tipbutton_golden = 2131427378;
        public static final int chatdetail_tipbutton_manager = 2131427377;
        /** @string/chatdetail_tipbutton_product:2131427376 */
        public static final int chatdetail_tipbutton_product = 2131427376;
        /** @string/chatdetail_tippanel_title:2131427375 */
        public static final int chatdetail_tippanel_title = 2131427375;
        public static final int chatrecord_download_dialig_title = 2131427751;
        /** @string/chatrecord_download_info:2131427749 */
        public static final int chatrecord_download_info = 2131427749;
        /** @string/chatrecord_download_text:2131427748 */
        public static final int chatrecord_download_text = 2131427748;
        public static final int chatrecord_service_info = 2131427745;
        public static final int chatrecord_upload_dialig_title = 2131427750;
        /** @string/chatrecord_upload_info:2131427747 */
        public static final int chatrecord_upload_info = 2131427747;
        /** @string/chatrecord_upload_text:2131427746 */
        public static final int chatrecord_upload_text = 2131427746;
        /** @string/check_network_error:2131427743 */
        public static final int check_network_error = 2131427743;
        /** @string/check_version:2131427657 */
        public static final int check_version = 2131427657;
        public static final int check_version_button = 2131427664;
        public static final int check_version_fail = 2131427659;
        public static final int check_version_force = 2131427660;
        public static final int check_version_force_compatible = 2131427661;
        public static final int check_version_force_eight = 2131427662;
        public static final int check_version_force_update = 2131427663;
        /** @string/check_version_success:2131427658 */
        public static final int check_version_success = 2131427658;
        /** @string/common_dialog_cancel:2131427617 */
        public static final int common_dialog_cancel = 2131427617;
        /** @string/common_dialog_ok:2131427616 */
        public static final int common_dialog_ok = 2131427616;
        /** @string/common_you:2131427496 */
        public static final int common_you = 2131427496;
        /** @string/contact:2131427357 */
        public static final int contact = 2131427357;
        /** @string/crqr_btn_name:2131427543 */
        public static final int crqr_btn_name = 2131427543;
        public static final int current_account_title = 2131427419;
        /** @string/day_unit:2131427628 */
        public static final int day_unit = 2131427628;
        public static final int exit = 2131427426;
        public static final int exit_account_btn_title = 2131427418;
        public static final int exit_account_title = 2131427417;
        public static final int exit_feiliao_content_other = 2131427412;
        public static final int exit_feiliao_title = 2131427411;
        public static final int female_title = 2131427624;
        public static final int forward_title = 2131427371;
        public static final int front_size = 2131427424;
        public static final int front_size_default = 2131427425;
        /** @string/func_air_ticket:2131427403 */
        public static final int func_air_ticket = 2131427403;
        public static final int func_icbc_epay = 2131427405;
        public static final int func_icbc_mall = 2131427408;
        /** @string/func_icbc_message:2131427404 */
        public static final int func_icbc_message = 2131427404;
        public static final int func_icbc_mobile = 2131427407;
        public static final int func_icbc_rx = 2131427409;
        public static final int func_icbc_zx = 2131427410;
        public static final int func_lottery_ticket = 2131427402;
        public static final int func_query_branch = 2131427406;
        /** @string/function:2131427353 */
        public static final int function = 2131427353;
        /** @string/function_introduce:2131427635 */
        public static final int function_introduce = 2131427635;
        public static final int gender_unknow = 2131427622;
        public static final int gesture_lock_button_resetpwd = 2131427678;
        public static final int gesture_login_button_change = 2131427671;
        public static final int gesture_login_button_forgetpwd = 2131427670;
        public static final int gesture_login_button_setpwd = 2131427673;
        public static final int gesture_login_text_enterpwd = 2131427672;
        public static final int gesture_login_text_newapwd = 2131427674;
        public static final int gesture_login_toast_rightpwd = 2131427677;
        public static final int gesture_login_toast_try_later = 2131427676;
        public static final int gesture_login_toast_wrongpwd = 2131427675;
        public static final int gesture_pwd = 2131427690;
        public static final int gesture_resetpwd_button_reset = 2131427680;
        /** @string/gesture_resetpwd_button_save:2131427681 */
        public static final int gesture_resetpwd_button_save = 2131427681;
        public static final int gesture_resetpwd_text_enterpwd_first = 2131427682;
        /** @string/gesture_resetpwd_text_enterpwd_second:2131427683 */
        public static final int gesture_resetpwd_text_enterpwd_second = 2131427683;
        /** @string/gesture_resetpwd_text_resetpwd:2131427679 */
        public static final int gesture_resetpwd_text_resetpwd = 2131427679;
        public static final int gesture_resetpwd_text_title = 2131427688;
        public static final int gesture_resetpwd_text_title_hint = 2131427689;
        public static final int gesture_resetpwd_toast_blank_pwd = 2131427686;
        /** @string/gesture_resetpwd_toast_reenter_pwd:2131427684 */
        public static final int gesture_resetpwd_toast_reenter_pwd = 2131427684;
        public static final int gesture_resetpwd_toast_reset_successed = 2131427687;
        public static final int gesture_resetpwd_toast_unmatched_pwd = 2131427685;
        /** @string/gesture_setting:2131427653 */
        public static final int gesture_setting = 2131427653;
        public static final int get_checkcode_failed = 2131427468;
        public static final int group_chat_list = 2131427499;
        public static final int head_btn_cancel = 2131427707;
        public static final int head_btn_save = 2131427706;
        public static final int head_img_contdesc = 2131427710;
        public static final int head_toast_save_fail = 2131427709;
        /** @string/head_toast_save_success:2131427708 */
        public static final int head_toast_save_success = 2131427708;
        public static final int hint_pwd = 2131427694;
        /** @string/icbcnotice:2131427335 */
        public static final int icbcnotice = 2131427335;
        public static final int icbcnotice1 = 2131427336;
        public static final int icbctreaty = 2131427337;
        public static final int im_count = 2131427692;
        public static final int im_count_number = 2131427693;
        public static final int im_login_cancel = 2131427695;
        public static final int im_login_sure = 2131427696;
        public static final int image_descrip = 2131427554;
        public static final int image_process_ancient = 2131427563;
        public static final int image_process_blackwhite = 2131427564;
        /** @string/image_process_cancel:2131427570 */
        public static final int image_process_cancel = 2131427570;
        public static final int image_process_description = 2131427566;
        public static final int image_process_description_click = 2131427567;
        public static final int image_process_description_selection = 2131427568;
        public static final int image_process_lomo = 2131427562;
        public static final int image_process_lovely = 2131427565;
        /** @string/image_process_ok:2131427569 */
        public static final int image_process_ok = 2131427569;
        public static final int image_process_original = 2131427561;
        public static final int image_process_original_hint = 2131427573;
        public static final int image_process_processing = 2131427571;
        public static final int image_process_progressdialog = 2131427572;
        public static final int image_process_send = 2131427574;
        public static final int inform_show_info_detail = 2131427699;
        public static final int inform_show_info_detail_des = 2131427700;
        public static final int invite_into_group = 2131427489;
        /** @string/invite_into_group_one:2131427490 */
        public static final int invite_into_group_one = 2131427490;
        public static final int invite_into_group_three = 2131427492;
        public static final int invite_into_group_two = 2131427491;
        public static final int isBackGround = 2131427334;
        public static final int letter_bar_star = 2131427501;
        public static final int load_old_database = 2131427338;
        public static final int loading = 2131427741;
        public static final int login_tips = 2131427742;
        public static final int logon_user_name_desc = 2131427473;
        public static final int logonout = 2131427427;
        public static final int main_indicator_myself = 2131427497;
        public static final int male_title = 2131427623;
        public static final int menifest_password = 2131427339;
        /** @string/message:2131427352 */
        public static final int message = 2131427352;
        public static final int messageAndContecting = 2131427351;
        /** @string/messageAndUnContect:2131427350 */
        public static final int messageAndUnContect = 2131427350;
        public static final int mobile_remark_name = 2131427474;
        public static final int mobileno_already_registered = 2131427467;
        public static final int mobileno_input_error = 2131427466;
        public static final int modify_gender_title = 2131427621;
        public static final int modify_gesture_pwd = 2131427691;
        public static final int modify_group_name = 2131427495;
        public static final int month_unit = 2131427627;
        public static final int myinfo_dialog_imid = 2131427603;
        public static final int myinfo_dialog_name = 2131427602;
        public static final int myinfo_dialog_nickname = 2131427604;
        public static final int myinfo_dialog_portrait_cancel = 2131427609;
        public static final int myinfo_dialog_portrait_select = 2131427608;
        public static final int myinfo_dialog_portrait_takepic = 2131427607;
        public static final int myinfo_dialog_signature = 2131427605;
        public static final int myinfo_dialog_signature_hint = 2131427606;
        public static final int myinfo_modifyview_buttonname = 2131427615;
        public static final int myinfo_textview_birthday = 2131427597;
        public static final int myinfo_textview_district = 2131427596;
        public static final int myinfo_textview_favorite = 2131427599;
        public static final int myinfo_textview_gender = 2131427594;
        public static final int myinfo_textview_imid = 2131427595;
        public static final int myinfo_textview_mobilenum = 2131427592;
        public static final int myinfo_textview_mycard = 2131427600;
        public static final int myinfo_textview_name = 2131427593;
        public static final int myinfo_textview_nickname = 2131427591;
        public static final int myinfo_textview_portrait = 2131427589;
        public static final int myinfo_textview_setting = 2131427601;
        public static final int myinfo_textview_signature = 2131427598;
        public static final int myinfo_textview_username = 2131427590;
        public static final int myinfo_toast_commitphoto_null = 2131427629;
        public static final int myinfo_toast_commitphoto_toobig = 2131427630;
        public static final int myinfo_toast_edit_failed = 2131427614;
        public static final int myinfo_toast_edit_successed = 2131427613;
        public static final int myinfo_toast_editimid_failed = 2131427610;
        public static final int myinfo_toast_editimid_not_permitted = 2131427612;
        public static final int myinfo_toast_editimid_successed = 2131427611;
        public static final int myinfo_toast_uploadphoto_failed = 2131427631;
        public static final int myinfo_toast_uploadphoto_uploading = 2131427632;
        public static final int myqr_btn_name = 2131427542;
        public static final int myqrcode_cancel = 2131427546;
        public static final int myqrcode_save = 2131427544;
        public static final int myqrcode_scan = 2131427545;
        public static final int mystorage_bottom_delete = 2131427640;
        public static final int mystorage_bottom_forward = 2131427639;
        public static final int name_editor_description = 2131427620;
        public static final int network_unavailable = 2131427586;
        public static final int networkutils_cannotgetmobilenetwork = 2131427522;
        public static final int networkutils_cannotgetnetwork = 2131427523;
        public static final int new_friends = 2131427732;
        public static final int new_info_inform = 2131427651;
        public static final int newchat = 2131427354;
        public static final int newgroupchat = 2131427355;
        public static final int news_list_viewpager_indicator = 2131427733;
        public static final int news_xlistview_footer_hint_normal = 2131427738;
        public static final int news_xlistview_footer_hint_ready = 2131427739;
        public static final int news_xlistview_footer_hint_stop = 2131427740;
        public static final int news_xlistview_header_hint_loading = 2131427736;
        public static final int news_xlistview_header_hint_normal = 2131427734;
        /** @string/news_xlistview_header_hint_ready:2131427735 */
        public static final int news_xlistview_header_hint_ready = 2131427735;
        public static final int news_xlistview_header_last_time = 2131427737;
        public static final int no = 2131427416;
        public static final int no_sd_make_this_error = 2131427585;
        public static final int nocm_hint = 2131427484;
        public static final int nomobile_hint = 2131427485;
        public static final int notice_info = 2131427333;
        public static final int notification_exit_hint = 2131427526;
        public static final int notification_hint = 2131427525;
        public static final int notificationutils_hassysmessagewaitfordeal = 2131427524;
        public static final int notify_vibrate = 2131427702;
        public static final int notify_voice = 2131427701;
        public static final int notify_voice_vibrate_des = 2131427703;
        public static final int ok = 2131427413;
        public static final int operator_china_mobile = 2131427439;
        public static final int operator_china_telecom = 2131427441;
        public static final int operator_china_unicom = 2131427440;
        public static final int phonenum = 2131427361;
        public static final int prompt_addToContact_please_wait = 2131427729;
        public static final int prompt_deteleContact_please_wait = 2131427731;
        public static final int prompt_error_account_or_password = 2131427437;
        /** @string/prompt_no_network_action_logon:2131427438 */
        public static final int prompt_no_network_action_logon = 2131427438;
        /** @string/prompt_please_wait:2131427436 */
        public static final int prompt_please_wait = 2131427436;
        public static final int prompt_searchContact_please_wait = 2131427730;
        /** @string/qr_btn_name:2131427541 */
        public static final int qr_btn_name = 2131427541;
        /** @string/quit_group:2131427493 */
        public static final int quit_group = 2131427493;
        public static final int rec_new_info_inform = 2131427697;
        public static final int rec_new_info_inform_des = 2131427698;
        public static final int record_loadingandwait = 2131427560;
        public static final int record_max_tip = 2131427550;
        public static final int register_bind_hint = 2131427470;
        /** @string/register_btn_direct_logon:2131427450 */
        public static final int register_btn_direct_logon = 2131427450;
        public static final int register_btn_go_hint = 2131427461;
        public static final int register_hint = 2131427448;
        public static final int register_hint_register_wapbank = 2131427462;
        public static final int register_input_rd_hint = 2131427455;
        public static final int register_nick_hint = 2131427458;
        public static final int register_nickname_error = 2131427477;
        public static final int register_pass_again_hint = 2131427460;
        public static final int register_pass_hint = 2131427459;
        public static final int register_pass_rule_hint = 2131427478;
        public static final int register_register_title = 2131427451;
        /** @string/register_registered_hint:2131427449 */
        public static final int register_registered_hint = 2131427449;
        public static final int register_sended_hint = 2131427454;
        /** @string/register_set_pic:2131427456 */
        public static final int register_set_pic = 2131427456;
        public static final int register_sms_hint = 2131427452;
        public static final int register_sms_resend_hint = 2131427453;
        public static final int register_success_hint = 2131427471;
        public static final int register_success_into_im = 2131427472;
        public static final int register_username_error = 2131427476;
        public static final int register_wap_bank_hint = 2131427475;
        public static final int register_your_nickname = 2131427457;
        /** @string/remove_from_group:2131427494 */
        public static final int remove_from_group = 2131427494;
        /** @string/scan:2131427358 */
        public static final int scan = 2131427358;
        /** @string/search:2131427359 */
        public static final int search = 2131427359;
        public static final int search_by_phonenum = 2131427360;
        public static final int search_mystorage_no_result = 2131427641;
        public static final int select_all = 2131427373;
        /** @string/select_chat_record_num:2131427754 */
        public static final int select_chat_record_num = 2131427754;
        public static final int select_chat_record_tick = 2131427753;
        public static final int select_chat_record_title = 2131427752;
        public static final int select_none = 2131427776;
        /** @string/send_btn_name:2131427540 */
        public static final int send_btn_name = 2131427540;
        public static final int session_message_earlier = 2131427435;
        /** @string/sessionbm_arrive:2131427368 */
        public static final int sessionbm_arrive = 2131427368;
        public static final int sessionbm_issued = 2131427367;
        public static final int sessionbm_loading = 2131427364;
        public static final int sessionbm_momentum = 2131427366;
        public static final int sessionbm_readed = 2131427369;
        public static final int sessionbm_realtimelisten = 2131427363;
        public static final int sessionbm_recording = 2131427365;
        public static final int setting = 2131427423;
        public static final int setting_text_myinfo = 2131427587;
        public static final int settings_text_use_geslock = 2131427669;
        public static final int share_source_name = 2131427537;
        public static final int system_message_notifiton_hint = 2131427535;
        public static final int the_day_before_yesterday = 2131427578;
        public static final int timeutils_daybefore = 2131427583;
        public static final int timeutils_hourbefore = 2131427581;
        public static final int timeutils_just = 2131427579;
        public static final int timeutils_longbefore = 2131427584;
        public static final int timeutils_minutebefore = 2131427580;
        public static final int timeutils_monthbefore = 2131427582;
        public static final int title_activity_city_list = 2131427618;
        public static final int title_activity_favorite_list = 2131427728;
        public static final int title_activity_gesture_login = 2131427666;
        public static final int title_activity_gesture_login_twice = 2131427668;
        /** @string/title_activity_gesture_resetpwd:2131427667 */
        public static final int title_activity_gesture_resetpwd = 2131427667;
        public static final int title_activity_myinfo = 2131427588;
        /** @string/title_activity_myinfo_setting:2131427665 */
        public static final int title_activity_myinfo_setting = 2131427665;
        public static final int title_activity_province_list = 2131427619;
        public static final int title_groupnum = 2131427500;
        public static final int title_mystorage = 2131427636;
        /** @string/title_right_cancel:2131427638 */
        public static final int title_right_cancel = 2131427638;
        public static final int title_right_edit = 2131427637;
        public static final int un_cm_hint = 2131427483;
        public static final int uploadchatrecord = 2131427744;
        public static final int user_info_age = 2131427723;
        /** @string/user_info_birthday:2131427726 */
        public static final int user_info_birthday = 2131427726;
        /** @string/user_info_city:2131427721 */
        public static final int user_info_city = 2131427721;
        public static final int user_info_gender = 2131427722;
        public static final int user_info_phone_num = 2131427725;
        public static final int user_info_send_msg = 2131427727;
        public static final int user_info_singature = 2131427724;
        public static final int userout = 2131427428;
        /** @string/verify_checkcode_failed:2131427469 */
        public static final int verify_checkcode_failed = 2131427469;
        public static final int voice2text_message_tail = 2131427551;
        /** @string/voice2text_message_trans_empty_content:2131427552 */
        public static final int voice2text_message_trans_empty_content = 2131427552;
        /** @string/voice2text_message_trans_failed:2131427553 */
        public static final int voice2text_message_trans_failed = 2131427553;
        public static final int voice_mode_baby = 2131427433;
        public static final int voice_mode_christ = 2131427430;
        public static final int voice_mode_diyinpao = 2131427434;
        public static final int voice_mode_dolphin = 2131427432;
        public static final int voice_mode_original = 2131427429;
        public static final int voice_mode_qintianzhu = 2131427431;
        public static final int wallet_air_ticket = 2131427647;
        public static final int wallet_icbc_epay = 2131427644;
        public static final int wallet_icbc_mall = 2131427646;
        public static final int wallet_icbc_message = 2131427643;
        public static final int wallet_icbc_mobile = 2131427642;
        public static final int wallet_icbc_rx = 2131427649;
        public static final int wallet_icbc_zx = 2131427650;
        public static final int wallet_lottery_ticket = 2131427648;
        public static final int wallet_query_branch = 2131427645;
        /** @string/webview_checkurl_tip:2131427393 */
        public static final int webview_checkurl_tip = 2131427393;
        /** @string/webview_close:2131427380 */
        public static final int webview_close = 2131427380;
        /** @string/webview_collect:2131427381 */
        public static final int webview_collect = 2131427381;
        public static final int webview_forbitvisit_tip = 2131427397;
        public static final int webview_friendcircleshare_tip = 2131427392;
        /** @string/webview_loadingtip:2131427389 */
        public static final int webview_loadingtip = 2131427389;
        public static final int webview_nocollect_tip = 2131427395;
        public static final int webview_noshare_tip = 2131427394;
        public static final int webview_nosharefriend_tip = 2131427396;
        public static final int webview_refresh = 2131427382;
        /** @string/webview_share:2131427383 */
        public static final int webview_share = 2131427383;
        public static final int webview_sharefriend = 2131427387;
        public static final int webview_shareinner = 2131427388;
        public static final int webview_sharewechat_title = 2131427401;
        public static final int webview_shareweibo = 2131427384;
        public static final int webview_shareweibo_cancel = 2131427399;
        public static final int webview_shareweibo_fail = 2131427400;
        public static final int webview_shareweibo_succ = 2131427398;
        public static final int webview_shareweixin = 2131427385;
        public static final int webview_shareweixincircle = 2131427386;
        public static final int webview_title = 2131427379;
        public static final int webview_wechatuninstall_tip = 2131427391;
        public static final int webview_weibouninstall_tip = 2131427390;
        /** @string/welcome_check_sdcard_reminder:2131427331 */
        public static final int welcome_check_sdcard_reminder = 2131427331;
        public static final int welcome_no_sdcard_reminder = 2131427330;
        /** @string/welcome_sdcard_no_space:2131427332 */
        public static final int welcome_sdcard_no_space = 2131427332;
        public static final int will_group = 2131427498;
        public static final int year_unit = 2131427626;
        public static final int yes = 2131427415;
        public static final int yesterday = 2131427577;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131492873;
        public static final int AppTheme = 2131492874;
        public static final int CheckBoxLeftStyle = 2131492895;
        public static final int CheckBoxStyle = 2131492894;
        public static final int CustomCheckboxTheme = 2131492872;
        /** @style/GestureEditText:2131492893 */
        public static final int GestureEditText = 2131492893;
        /** @style/LoginEditText:2131492892 */
        public static final int LoginEditText = 2131492892;
        public static final int MyDialog = 2131492871;
        /** @style/NavBar:2131492891 */
        public static final int NavBar = 2131492891;
        public static final int OptionsText = 2131492865;
        /** @style/bind_card_et:2131492883 */
        public static final int bind_card_et = 2131492883;
        public static final int chat_content_date_style = 2131492876;
        public static final int chat_text_date_style = 2131492875;
        public static final int chat_text_name_style = 2131492877;
        /** @style/chatfooterview_layoutmargin:2131492890 */
        public static final int chatfooterview_layoutmargin = 2131492890;
        /** @style/chatting_left_bubble:2131492888 */
        public static final int chatting_left_bubble = 2131492888;
        /** @style/chatting_right_bubble:2131492887 */
        public static final int chatting_right_bubble = 2131492887;
        /** @style/divider_horizontal_grey:2131492884 */
        public static final int divider_horizontal_grey = 2131492884;
        /** @style/divider_horizontal_light_grey:2131492885 */
        public static final int divider_horizontal_light_grey = 2131492885;
        /** @style/divider_vertical_light_grey:2131492886 */
        public static final int divider_vertical_light_grey = 2131492886;
        public static final int image_processor_button_background = 2131492864;
        /** @style/middle_tiptext_style:2131492878 */
        public static final int middle_tiptext_style = 2131492878;
        public static final int news_dot_style = 2131492870;
        public static final int progressBarStyleRecord = 2131492866;
        /** @style/session_content_margin:2131492889 */
        public static final int session_content_margin = 2131492889;
        public static final int title_text_style = 2131492869;
        public static final int translucent = 2131492868;
        public static final int transparent = 2131492867;
        public static final int user_info_lv_attr = 2131492880;
        public static final int user_info_lv_phone_birth = 2131492879;
        public static final int user_info_tv_main = 2131492881;
        public static final int user_info_tv_secondary = 2131492882;
    }
    public static final class styleable {
        public static final int[] HomeButton = {
            2130771968, 2130771969, 2130771970, 2130771971, 2130771972
        };
        public static final int HomeButton_backcolor = 0;
        public static final int HomeButton_big = 2;
        public static final int HomeButton_home = 3;
        public static final int HomeButton_text = 4;
        public static final int HomeButton_textSize = 1;
    }
    public static final class xml {
        /** @xml/enters:2131034112 */
        public static final int enters = 2131034112;
    }
}
