package com.solvolor.voca;

public final class R {

    public static final class drawable {
        public static int icon_face_correct = 0x7f080218;
        public static int icon_face_false = 0x7f080219;
        public static int icon_face_fault = 0x7f08021a;
        public static int icon_face_true = 0x7f08021b;
        public static int icon_facebook_signin = 0x7f08021c;
        public static int icon_google_signin = 0x7f08021d;
        public static int icon_guide = 0x7f08021e;
        public static int icon_intro = 0x7f08021f;
        public static int icon_intro_1 = 0x7f080220;
        public static int icon_intro_2 = 0x7f080221;
        public static int icon_intro_2_1 = 0x7f080222;
        public static int icon_intro_3 = 0x7f080223;
        public static int icon_intro_3_1 = 0x7f080224;
        public static int icon_intro_3_2 = 0x7f080225;
        public static int icon_intro_4 = 0x7f080226;
        public static int icon_intro_5 = 0x7f080227;
        public static int icon_intro_5_1 = 0x7f080228;
        public static int icon_intro_5_2 = 0x7f080229;
        public static int icon_intro_5_3 = 0x7f08022a;
        public static int icon_intro_5_4 = 0x7f08022b;
        public static int icon_intro_6 = 0x7f08022c;
        public static int icon_intro_7 = 0x7f08022d;
        public static int icon_intro_8 = 0x7f08022e;
        public static int icon_intro_9 = 0x7f08022f;
        public static int icon_intro_low_fee = 0x7f080230;
        public static int icon_intro_new_feature = 0x7f080231;
        public static int icon_intro_night_1 = 0x7f080232;
        public static int icon_key = 0x7f080233;
        public static int icon_learning_set = 0x7f080234;
        public static int icon_level = 0x7f080235;
        public static int icon_library = 0x7f080236;
        public static int icon_library_active = 0x7f080237;
        public static int icon_me = 0x7f080238;
        public static int icon_me_active = 0x7f080239;
        public static int icon_menu = 0x7f08023a;
        public static int icon_next_active = 0x7f08023b;
        public static int icon_next_disable = 0x7f08023c;
        public static int icon_notification = 0x7f08023d;
        public static int icon_notification_active = 0x7f08023e;
        public static int icon_pause = 0x7f08023f;
        public static int icon_pay_mobile = 0x7f080240;
        public static int icon_pay_sent_baking = 0x7f080241;
        public static int icon_pay_wallet = 0x7f080242;
        public static int icon_pen = 0x7f080243;
        public static int icon_phone = 0x7f080244;
        public static int icon_pin = 0x7f080245;
        public static int icon_play = 0x7f080246;
        public static int icon_premium = 0x7f080247;
        public static int icon_premium_1 = 0x7f080248;
        public static int icon_premium_2 = 0x7f080249;
        public static int icon_prev_active = 0x7f08024a;
        public static int icon_prev_disable = 0x7f08024b;
        public static int icon_ranking = 0x7f08024c;
        public static int icon_setting = 0x7f08024d;
        public static int icon_signout = 0x7f08024e;
        public static int icon_slider = 0x7f08024f;
        public static int icon_spinner = 0x7f080250;
        public static int icon_suggest = 0x7f080251;
        public static int icon_tab_nofication = 0x7f080252;
        public static int icon_tab_task = 0x7f080253;
        public static int icon_task = 0x7f080254;
        public static int icon_task_active = 0x7f080255;
        public static int icon_term = 0x7f080256;
        public static int icon_top_ranking = 0x7f080257;
        public static int icon_uk = 0x7f080258;
        public static int icon_upgrade = 0x7f080259;
        public static int icon_us = 0x7f08025a;
        public static int icon_voca_music = 0x7f08025b;
        public static int image_top_radius = 0x7f08025c;
        public static int img_check = 0x7f08025d;
        public static int img_check_active = 0x7f08025e;
        public static int img_sent_fault_success = 0x7f08025f;
        public static int img_upgrade_bg = 0x7f080260;
        public static int incon_intro_promotion = 0x7f080261;
        public static int incorrect = 0x7f080262;
        public static int internet_banking = 0x7f080263;
        public static int intro_bg = 0x7f080264;
        public static int intro_bottom_bg = 0x7f080265;
        public static int intro_gradient_bg = 0x7f080266;
        public static int intro_low_fee = 0x7f080267;
        public static int intro_night_bg = 0x7f080268;
        public static int invite_friend_icon = 0x7f080269;
        public static int know = 0x7f08026a;
        public static int know_bg = 0x7f08026b;
        public static int lang_setting_radio_button = 0x7f08026d;
        public static int launch_screen_bg = 0x7f08026e;
        public static int learning_collocation = 0x7f08026f;
        public static int learning_context = 0x7f080270;
        public static int learning_feedback = 0x7f080271;
        public static int learning_feedback_thank = 0x7f080272;
        public static int learning_finish_icon = 0x7f080273;
        public static int learning_hint = 0x7f080274;
        public static int learning_icon = 0x7f080275;
        public static int learning_next = 0x7f080276;
        public static int learning_next_disable = 0x7f080277;
        public static int learning_pin = 0x7f080278;
        public static int learning_pin_book = 0x7f080279;
        public static int learning_pin_icon = 0x7f08027a;
        public static int learning_pin_not_create = 0x7f08027b;
        public static int learning_pin_success = 0x7f08027c;
        public static int learning_prev = 0x7f08027d;
        public static int learning_prev_disable = 0x7f08027e;
        public static int learning_progress_bar_bg = 0x7f08027f;
        public static int learning_rotate = 0x7f080280;
        public static int learning_set_bg = 0x7f080281;
        public static int learning_setting = 0x7f080282;
        public static int learning_story = 0x7f080283;
        public static int learning_type_2 = 0x7f080284;
        public static int learning_vocabulary = 0x7f080285;
        public static int left_menu_intro = 0x7f080286;
        public static int left_menu_method = 0x7f080287;
        public static int left_menu_privacy = 0x7f080288;
        public static int left_menu_rate = 0x7f080289;
        public static int left_menu_share = 0x7f08028a;
        public static int left_menu_suggest = 0x7f08028b;
        public static int left_menu_term = 0x7f08028c;
        public static int letgo = 0x7f08028d;
        public static int level_advanced_bg = 0x7f08028e;
        public static int level_beginner_bg = 0x7f08028f;
        public static int level_expert_bg = 0x7f080290;
        public static int level_high_advanced_bg = 0x7f080291;
        public static int level_high_beginner_bg = 0x7f080292;
        public static int level_high_intermediate_bg = 0x7f080293;
        public static int level_intermediate_bg = 0x7f080294;
        public static int level_item_bg = 0x7f080295;
        public static int level_low_intermediate_bg = 0x7f080296;
        public static int library_community_detail_info_bg = 0x7f080297;
        public static int library_header = 0x7f080298;
        public static int library_learn_continue_bg = 0x7f080299;
        public static int library_learn_now_bg = 0x7f08029a;
        public static int library_lesson = 0x7f08029b;
        public static int library_slider = 0x7f08029c;
        public static int library_user = 0x7f08029d;
        public static int line_vertical_gray = 0x7f08029e;
        public static int login = 0x7f08029f;
        public static int logo = 0x7f0802a0;
        public static int logo_premium = 0x7f0802a1;
        public static int me_1 = 0x7f0802a2;
        public static int me_10 = 0x7f0802a3;
        public static int me_2 = 0x7f0802a4;
        public static int me_3 = 0x7f0802a5;
        public static int me_4 = 0x7f0802a6;
        public static int me_intro = 0x7f0802a7;
        public static int menu = 0x7f0802a8;
        public static int menu_bg = 0x7f0802a9;
        public static int menu_me = 0x7f0802aa;
        public static int menu_notification = 0x7f0802ab;
        public static int menu_notification_content = 0x7f0802ac;
        public static int menu_notification_me = 0x7f0802ad;
        public static int menu_premium = 0x7f0802ae;
        public static int menu_vip = 0x7f0802af;
        public static int mic_tap = 0x7f0802b9;
        public static int mic_tap_active = 0x7f0802ba;
        public static int micro_icon = 0x7f0802bb;
        public static int micro_icon_active = 0x7f0802bc;
        public static int micro_icon_active_bg = 0x7f0802bd;
        public static int momo = 0x7f0802be;
        public static int more_ept = 0x7f0802bf;
        public static int more_event = 0x7f0802c0;
        public static int more_guide = 0x7f0802c1;
        public static int more_method = 0x7f0802c2;
        public static int more_pin_word = 0x7f0802c3;
        public static int more_scholarship = 0x7f0802c4;
        public static int more_suggest = 0x7f0802c5;
        public static int more_support = 0x7f0802c6;
        public static int more_teachership = 0x7f0802c7;
        public static int most_popular_bg = 0x7f0802c8;
        public static int msg_result_fail = 0x7f0803aa;
        public static int msg_result_me = 0x7f0803ab;
        public static int msg_result_pass = 0x7f0803ac;
        public static int narrow_right = 0x7f0803af;
        public static int narrow_right_white = 0x7f0803b0;
        public static int natural_dark_radius_10 = 0x7f0803b1;
        public static int natural_dark_radius_bottom_12 = 0x7f0803b2;
        public static int natural_intro = 0x7f0803b3;
        public static int natural_intro_reflex = 0x7f0803b4;
        public static int natural_intro_vocabulary = 0x7f0803b5;
        public static int natural_listening_finish = 0x7f0803b6;
        public static int natural_listening_icon = 0x7f0803b7;
        public static int natural_radius_10 = 0x7f0803b8;
        public static int natural_radius_bottom_12 = 0x7f0803b9;
        public static int natural_speaking_icon = 0x7f0803ba;
        public static int natural_vocabulary_finish = 0x7f0803bb;
        public static int not_well_bg_6 = 0x7f0803bd;
        public static int notification_icon = 0x7f0803c5;
        public static int notification_icon_gray = 0x7f0803c7;
        public static int notify_icon = 0x7f0803cc;
        public static int online_status = 0x7f0803ce;
        public static int orange_dark_border_radius_9 = 0x7f0803cf;
        public static int orange_dark_radius_10 = 0x7f0803d0;
        public static int orange_dark_radius_11 = 0x7f0803d1;
        public static int orange_dark_radius_15 = 0x7f0803d2;
        public static int orange_dark_radius_9 = 0x7f0803d3;
        public static int orange_dark_radius_top_10 = 0x7f0803d4;
        public static int orange_darker_radius_11 = 0x7f0803d5;
        public static int orange_light_background_border_radius_11 = 0x7f0803d6;
        public static int orange_light_radius_15 = 0x7f0803d7;
        public static int orange_light_radius_19 = 0x7f0803d8;
        public static int orange_light_top_radius_20 = 0x7f0803d9;
        public static int orange_lighter_radius_10 = 0x7f0803da;
        public static int orange_lighter_radius_15 = 0x7f0803db;
        public static int orange_lighter_radius_19 = 0x7f0803dc;
        public static int orange_lighter_radius_9 = 0x7f0803dd;
        public static int orange_lighter_top_radius_20 = 0x7f0803de;
        public static int orange_radius_10 = 0x7f0803df;
        public static int orange_radius_15 = 0x7f0803e0;
        public static int orange_radius_9 = 0x7f0803e1;
        public static int orange_radius_top_10 = 0x7f0803e2;
        public static int orange_top_radius_20 = 0x7f0803e3;
        public static int payment_card_bg = 0x7f0803e4;
        public static int payment_card_item_bg = 0x7f0803e5;
        public static int payment_card_mobile_item_bg = 0x7f0803e6;
        public static int payment_method_bg = 0x7f0803e7;
        public static int payment_phone = 0x7f0803e8;
        public static int payment_plan_bottom_bg = 0x7f0803e9;
        public static int payment_protect_bg = 0x7f0803ea;
        public static int payment_title_bg = 0x7f0803eb;
        public static int perfect_bg_6 = 0x7f0803ec;
        public static int person_5 = 0x7f0803ed;
        public static int person_8 = 0x7f0803ee;
        public static int personal_library_bg = 0x7f0803ef;
        public static int personal_library_bg2 = 0x7f0803f0;
        public static int personal_library_bg_1 = 0x7f0803f1;
        public static int personal_premium_bg = 0x7f0803f2;
        public static int personal_remind = 0x7f0803f3;
        public static int personal_welcome = 0x7f0803f4;
        public static int pin_add_cate = 0x7f0803f5;
        public static int pin_add_cate_active = 0x7f0803f6;
        public static int pin_blue = 0x7f0803f7;
        public static int pin_blue_icon = 0x7f0803f8;
        public static int pin_blue_light = 0x7f0803f9;
        public static int pin_cate = 0x7f0803fa;
        public static int pin_cate_active = 0x7f0803fb;
        public static int pin_icon = 0x7f0803fc;
        public static int pin_not_ready = 0x7f0803fd;
        public static int pin_orange = 0x7f0803fe;
        public static int pin_word_empty = 0x7f0803ff;
        public static int pin_word_fail_icon = 0x7f080400;
        public static int pin_word_icon = 0x7f080401;
        public static int pink_dark_radius_bottom_12 = 0x7f080402;
        public static int pink_radius_bottom_12 = 0x7f080403;
        public static int plus = 0x7f080404;
        public static int plus_text = 0x7f080405;
        public static int premium_intro_1 = 0x7f080406;
        public static int premium_intro_2 = 0x7f080407;
        public static int premium_intro_3 = 0x7f080408;
        public static int premium_intro_4 = 0x7f080409;
        public static int premium_intro_5 = 0x7f08040a;
        public static int premium_intro_icon = 0x7f08040b;
        public static int premium_logo = 0x7f08040c;
        public static int premium_popup_gradient_bg = 0x7f08040d;
        public static int premium_product_bg = 0x7f08040e;
        public static int product_cate_icon_1 = 0x7f08040f;
        public static int product_cate_icon_2 = 0x7f080410;
        public static int product_cate_icon_3 = 0x7f080411;
        public static int product_cate_icon_4 = 0x7f080412;
        public static int product_cate_icon_5 = 0x7f080413;
        public static int product_cate_icon_6 = 0x7f080414;
        public static int product_type_check_icon = 0x7f080415;
        public static int product_type_normal_bg = 0x7f080416;
        public static int product_type_save_bg = 0x7f080417;
        public static int product_vip_bg = 0x7f080418;
        public static int promotion = 0x7f080419;
        public static int pronunciation_dark_radius_10 = 0x7f08041a;
        public static int pronunciation_dark_radius_bottom_12 = 0x7f08041b;
        public static int pronunciation_exercise = 0x7f08041c;
        public static int pronunciation_light_radius_15 = 0x7f08041d;
        public static int pronunciation_radius_10 = 0x7f08041e;
        public static int pronunciation_radius_bottom_12 = 0x7f08041f;
        public static int pronunciation_testing = 0x7f080420;
        public static int pronunciation_theory = 0x7f080421;
        public static int question_mark = 0x7f080422;
        public static int question_mark_reverse = 0x7f080423;
        public static int radio_circle = 0x7f080424;
        public static int radio_circle_blue_check = 0x7f080425;
        public static int radio_circle_gray = 0x7f080426;
        public static int radio_square_checked = 0x7f080427;
        public static int radio_square_gray = 0x7f080428;
        public static int range_sentence_bg = 0x7f080429;
        public static int range_sentence_border = 0x7f08042a;
        public static int range_sentence_textview_bg = 0x7f08042b;
        public static int rank_1 = 0x7f08042c;
        public static int rank_2 = 0x7f08042d;
        public static int rank_3 = 0x7f08042e;
        public static int ranking_1_bg_40 = 0x7f08042f;
        public static int ranking_2_bg_30 = 0x7f080430;
        public static int ranking_3_bg_30 = 0x7f080431;
        public static int ranking_decrease = 0x7f080432;
        public static int ranking_increase = 0x7f080433;
        public static int rate_icon = 0x7f080434;
        public static int red_dark_radius_10 = 0x7f080435;
        public static int red_dark_radius_12 = 0x7f080436;
        public static int red_dark_radius_9 = 0x7f080437;
        public static int red_light_radius_15 = 0x7f080438;
        public static int red_light_radius_bottom_12 = 0x7f080439;
        public static int red_light_top_radius_20 = 0x7f08043a;
        public static int red_lighter_radius_15 = 0x7f08043b;
        public static int red_lighter_radius_9 = 0x7f08043c;
        public static int red_lighter_top_radius_20 = 0x7f08043d;
        public static int red_radius_10 = 0x7f08043e;
        public static int red_radius_12 = 0x7f08043f;
        public static int red_radius_15 = 0x7f080440;
        public static int red_radius_9 = 0x7f080441;
        public static int register = 0x7f080442;
        public static int relearn_green = 0x7f080443;
        public static int relearn_orange = 0x7f080444;
        public static int relearn_red = 0x7f080445;
        public static int remind_bg = 0x7f080446;
        public static int remind_guide = 0x7f080447;
        public static int remind_morning_bg = 0x7f080448;
        public static int remind_rank_1 = 0x7f080449;
        public static int remind_rank_2 = 0x7f08044a;
        public static int remind_rank_3 = 0x7f08044b;
        public static int remind_rank_4 = 0x7f08044c;
        public static int remind_rank_5 = 0x7f08044d;
        public static int remind_type_1 = 0x7f08044e;
        public static int remind_type_2 = 0x7f08044f;
        public static int remind_type_3 = 0x7f080450;
        public static int remind_type_4 = 0x7f080451;
        public static int remind_type_5 = 0x7f080452;
        public static int remove_text = 0x7f080453;
        public static int renew = 0x7f080454;
        public static int renew_bg = 0x7f080455;
        public static int renew_icon = 0x7f080456;
        public static int result_archive = 0x7f080457;
        public static int result_best = 0x7f080458;
        public static int result_bg = 0x7f080459;
        public static int result_chart_1 = 0x7f08045a;
        public static int result_chart_2 = 0x7f08045b;
        public static int result_chart_2_active = 0x7f08045c;
        public static int result_chart_3 = 0x7f08045d;
        public static int result_clock = 0x7f08045e;
        public static int result_coin = 0x7f08045f;
        public static int result_finish = 0x7f080460;
        public static int result_good = 0x7f080461;
        public static int result_not_finish = 0x7f080462;
        public static int result_not_good = 0x7f080463;
        public static int result_ranking = 0x7f080464;
        public static int result_ranking_decrease = 0x7f080465;
        public static int result_ranking_increase = 0x7f080466;
        public static int result_time = 0x7f080467;
        public static int review_radius_9 = 0x7f080468;
        public static int right_answer = 0x7f080469;
        public static int right_answer_10 = 0x7f08046a;
        public static int rotation = 0x7f08046b;
        public static int rule_1 = 0x7f08046c;
        public static int rule_2 = 0x7f08046d;
        public static int rule_3 = 0x7f08046e;
        public static int rule_4 = 0x7f08046f;
        public static int rule_fail = 0x7f080470;
        public static int rule_me = 0x7f080471;
        public static int rule_pass = 0x7f080472;
        public static int rule_time = 0x7f080473;
        public static int save = 0x7f080474;
        public static int scholarship = 0x7f080475;
        public static int search_icon = 0x7f080476;
        public static int search_remove = 0x7f080477;
        public static int sentence_dark_radius_10 = 0x7f080478;
        public static int sentence_dark_radius_bottom_12 = 0x7f080479;
        public static int sentence_exercise_1 = 0x7f08047a;
        public static int sentence_exercise_2 = 0x7f08047b;
        public static int sentence_exercise_3 = 0x7f08047c;
        public static int sentence_light_radius_15 = 0x7f08047d;
        public static int sentence_radius_10 = 0x7f08047e;
        public static int sentence_radius_bottom_12 = 0x7f08047f;
        public static int setting_blue = 0x7f080480;
        public static int setting_gray = 0x7f080481;
        public static int setting_gray_fill = 0x7f080482;
        public static int setting_icon = 0x7f080483;
        public static int setting_sound_icon = 0x7f080484;
        public static int shadow_gray = 0x7f080485;
        public static int shadow_gray_circle = 0x7f080486;
        public static int shadow_green = 0x7f080487;
        public static int shape_btn_start_intro = 0x7f080488;
        public static int shape_circle_blue = 0x7f080489;
        public static int shape_circle_dark_blue = 0x7f08048a;
        public static int shape_circle_gray = 0x7f08048b;
        public static int shape_circle_white_toggle_small = 0x7f08048c;
        public static int signin_bg = 0x7f08048d;
        public static int signin_header_shadow = 0x7f08048e;
        public static int signout_bg = 0x7f08048f;
        public static int sound = 0x7f080490;
        public static int sound_blue = 0x7f080491;
        public static int sound_green = 0x7f080492;
        public static int sound_not_play = 0x7f080493;
        public static int sound_not_play1 = 0x7f080494;
        public static int sound_orange = 0x7f080495;
        public static int sound_playing = 0x7f080496;
        public static int sound_playing1 = 0x7f080497;
        public static int sound_small = 0x7f080498;
        public static int sound_small_playing = 0x7f080499;
        public static int sp_payment_method_bg = 0x7f08049a;
        public static int sp_payment_quantity_bg = 0x7f08049b;
        public static int speaker = 0x7f08049c;
        public static int speaker_active = 0x7f08049d;
        public static int speaking_right_radius_15 = 0x7f08049e;
        public static int speaking_word_radius_15 = 0x7f08049f;
        public static int speaking_wrong_radius_15 = 0x7f0804a0;
        public static int spinner_fault_bg = 0x7f0804a1;
        public static int square_blue_checked = 0x7f0804a2;
        public static int square_gray = 0x7f0804a3;
        public static int square_green_right = 0x7f0804a4;
        public static int square_red_wrong = 0x7f0804a5;
        public static int star = 0x7f0804a6;
        public static int star_yellow = 0x7f0804a7;
        public static int step_1 = 0x7f0804a8;
        public static int step_2 = 0x7f0804a9;
        public static int step_3 = 0x7f0804aa;
        public static int story = 0x7f0804ab;
        public static int story_gray = 0x7f0804ac;
        public static int story_green = 0x7f0804ad;
        public static int story_red = 0x7f0804ae;
        public static int suggest_success = 0x7f0804af;
        public static int switch_button = 0x7f0804b0;
        public static int switch_button_active = 0x7f0804b1;
        public static int switch_off_gray = 0x7f0804b2;
        public static int switch_off_green = 0x7f0804b3;
        public static int switch_on_blue = 0x7f0804b4;
        public static int switch_on_gray = 0x7f0804b5;
        public static int tab_account = 0x7f0804b6;
        public static int tab_badge = 0x7f0804b7;
        public static int tab_context_left = 0x7f0804b8;
        public static int tab_context_right = 0x7f0804b9;
        public static int tab_event = 0x7f0804ba;
        public static int tab_event_active = 0x7f0804bb;
        public static int tab_feature = 0x7f0804bc;
        public static int tab_feature_active = 0x7f0804bd;
        public static int tab_general_center = 0x7f0804be;
        public static int tab_general_center_blur = 0x7f0804bf;
        public static int tab_general_center_selected = 0x7f0804c0;
        public static int tab_general_left = 0x7f0804c1;
        public static int tab_general_right = 0x7f0804c2;
        public static int tab_library = 0x7f0804c3;
        public static int tab_library_active = 0x7f0804c4;
        public static int tab_me = 0x7f0804c5;
        public static int tab_notification = 0x7f0804c6;
        public static int tab_personal = 0x7f0804c7;
        public static int tab_personal_active = 0x7f0804c8;
        public static int tab_ranking = 0x7f0804c9;
        public static int tab_ranking_active = 0x7f0804ca;
        public static int tab_support = 0x7f0804cb;
        public static int tab_support_active = 0x7f0804cc;
        public static int tab_task = 0x7f0804cd;
        public static int tablayout_personal = 0x7f0804ce;
        public static int tap_to_speak = 0x7f0804cf;
        public static int task_improve_icon = 0x7f0804d0;
        public static int task_review_icon = 0x7f0804d1;
        public static int teachership = 0x7f0804d2;
        public static int test_best = 0x7f0804d3;
        public static int test_coin = 0x7f0804d4;
        public static int test_fail = 0x7f0804d5;
        public static int test_pass = 0x7f0804d6;
        public static int test_rate_icon = 0x7f0804d7;
        public static int test_time = 0x7f0804d8;
        public static int testing = 0x7f0804d9;
        public static int testing_icon = 0x7f0804da;
        public static int testing_pass_progress_bar_bg = 0x7f0804db;
        public static int testing_rule = 0x7f0804dc;
        public static int testing_rule_1 = 0x7f0804dd;
        public static int testing_rule_2 = 0x7f0804de;
        public static int testing_rule_3 = 0x7f0804df;
        public static int testing_rule_4 = 0x7f0804e0;
        public static int th_co_in_thoi = 0x7f0804e1;
        public static int tick_gray = 0x7f0804e2;
        public static int tick_green = 0x7f0804e3;
        public static int time = 0x7f0804e4;
        public static int topic_image_bg = 0x7f0804e7;
        public static int topic_learned = 0x7f0804e8;
        public static int triangle_blue_left = 0x7f0804e9;
        public static int triangle_down_gray = 0x7f0804ea;
        public static int triangle_gray = 0x7f0804eb;
        public static int triangle_gray_left = 0x7f0804ec;
        public static int triangle_gray_right = 0x7f0804ed;
        public static int triangle_orange_right = 0x7f0804ee;
        public static int unknow = 0x7f0804ef;
        public static int unknow_bg = 0x7f0804f0;
        public static int upgrade_app = 0x7f0804f1;
        public static int upgrade_app_bg = 0x7f0804f2;
        public static int upgrade_bg = 0x7f0804f3;
        public static int upgrade_dark_radius_15 = 0x7f0804f4;
        public static int upgrade_radius_15 = 0x7f0804f5;
        public static int v_in_t = 0x7f0804f6;
        public static int vip_diamond_icon = 0x7f0804f7;
        public static int vip_icon = 0x7f0804f8;
        public static int vip_intro_bg = 0x7f0804f9;
        public static int vip_library_bg = 0x7f0804fa;
        public static int vip_next_disable_icon = 0x7f0804fb;
        public static int vip_next_icon = 0x7f0804fc;
        public static int vip_prev_disable_icon = 0x7f0804fd;
        public static int vip_prev_icon = 0x7f0804fe;
        public static int visamaster_card = 0x7f0804ff;
    }


    public static final class id {
        private id() {}

        public static int tvCareerText = 2131363117;

        public static int tvCate = 2131363118;

        public static int tvCateItem = 2131363119;

        public static int tvCateName = 2131363120;

        public static int tvCenter = 2131363121;

        public static int tvChangeAvatar = 2131363122;

        public static int tvChooseCode = 2131363123;

        public static int tvChooseTopic = 2131363124;

        public static int tvClose = 2131363125;

        public static int tvCode = 2131363126;

        public static int tvCoin = 2131363127;

        public static int tvConfirmPassText = 2131363128;

        public static int tvContent = 2131363129;

        public static int tvContext = 2131363130;

        public static int tvCourseName = 2131363131;

        public static int tvCourseQuantity = 2131363132;

        public static int tvCourseTitle = 2131363133;

        public static int tvCurrent = 2131363134;

        public static int tvCurrentMoney = 2131363135;

        public static int tvD = 2131363136;

        public static int tvDefinition = 2131363137;

        public static int tvDefinitionEn = 2131363138;

        public static int tvDefinitionText = 2131363139;

        public static int tvDefinitionVi = 2131363140;

        public static int tvDescription = 2131363141;

        public static int tvDifficultText = 2131363142;

        public static int tvDiscount = 2131363143;

        public static int tvDiscountCoin = 2131363144;

        public static int tvDiscountDefault = 2131363145;

        public static int tvDiscountPromotion = 2131363146;

        public static int tvDiscountTotal = 2131363147;

        public static int tvDistrict = 2131363148;

        public static int tvEdit = 2131363149;

        public static int tvEmail = 2131363150;

        public static int tvEmailMsg = 2131363151;

        public static int tvEmailText = 2131363152;

        public static int tvEmptyMsg = 2131363153;

        public static int tvEmptyTitle = 2131363154;

        public static int tvEptMsg = 2131363155;

        public static int tvEptTesting = 2131363156;

        public static int tvEptTitle = 2131363157;

        public static int tvExample = 2131363158;

        public static int tvExchange = 2131363159;

        public static int tvExit = 2131363160;

        public static int tvExpert = 2131363161;

        public static int tvExpertdWord = 2131363162;

        public static int tvExpireDate = 2131363163;

        public static int tvExplain = 2131363164;

        public static int tvExplainContent = 2131363165;

        public static int tvExplainText = 2131363166;

        public static int tvFault = 2131363167;

        public static int tvFeeShip = 2131363168;

        public static int tvFinish = 2131363169;

        public static int tvFinishText = 2131363170;

        public static int tvForgotPass = 2131363171;

        public static int tvFree = 2131363172;

        public static int tvFullName = 2131363173;

        public static int tvGiveMe1 = 2131363174;

        public static int tvGiveMe10 = 2131363175;

        public static int tvGiveMe10Content = 2131363176;

        public static int tvGiveMe1Content = 2131363177;

        public static int tvGiveMe2 = 2131363178;

        public static int tvGiveMe2Content = 2131363179;

        public static int tvGiveMe3 = 2131363180;

        public static int tvGiveMe3Content = 2131363181;

        public static int tvGiveMeIntro = 2131363182;

        public static int tvHighAdvanced = 2131363183;

        public static int tvHighAdvancedWord = 2131363184;

        public static int tvHighBeginner = 2131363185;

        public static int tvHighBeginnerWord = 2131363186;

        public static int tvHighIntermediate = 2131363187;

        public static int tvHighIntermediateWord = 2131363188;

        public static int tvHint = 2131363189;

        public static int tvIPA = 2131363190;

        public static int tvImprove = 2131363191;

        public static int tvIndicatorFour = 2131363192;

        public static int tvIndicatorOne = 2131363193;

        public static int tvIndicatorThree = 2131363194;

        public static int tvIndicatorTwo = 2131363195;

        public static int tvInfo = 2131363196;

        public static int tvInfoText = 2131363197;

        public static int tvIntend = 2131363198;

        public static int tvIntermediate = 2131363199;

        public static int tvIntermediateWord = 2131363200;

        public static int tvKnow = 2131363201;

        public static int tvKnowText = 2131363202;

        public static int tvLearn1 = 2131363203;

        public static int tvLearn2 = 2131363204;

        public static int tvLearn3 = 2131363205;

        public static int tvLearning = 2131363206;

        public static int tvLearningQuantity = 2131363207;

        public static int tvLearningTime = 2131363208;

        public static int tvLearningTimeText = 2131363209;

        public static int tvLearningType = 2131363210;

        public static int tvLesson = 2131363211;

        public static int tvLessonFinish = 2131363212;

        public static int tvLessonFinishText = 2131363213;

        public static int tvLessonName = 2131363214;

        public static int tvLessonQuantity = 2131363215;

        public static int tvLessonText = 2131363216;

        public static int tvLessonTitle = 2131363217;

        public static int tvLessonTotal = 2131363218;

        public static int tvLevel = 2131363219;

        public static int tvLevelMsg = 2131363220;

        public static int tvLevelTitle = 2131363221;

        public static int tvLine = 2131363222;

        public static int tvListening = 2131363223;

        public static int tvLoading = 2131363224;

        public static int tvLoadingTitle = 2131363225;

        public static int tvLowIntermediate = 2131363226;

        public static int tvLowIntermediateWord = 2131363227;

        public static int tvMe = 2131363228;

        public static int tvMeContent = 2131363229;

        public static int tvMeLink = 2131363230;

        public static int tvMeText = 2131363231;

        public static int tvMeTitle = 2131363232;

        public static int tvMember = 2131363233;

        public static int tvMessage = 2131363234;

        public static int tvMonth = 2131363235;

        public static int tvMore = 2131363236;

        public static int tvMsg = 2131363237;

        public static int tvMsgContent = 2131363238;

        public static int tvMsgResult = 2131363239;

        public static int tvMsgRight = 2131363240;

        public static int tvMsgTitle = 2131363241;

        public static int tvMsgWrong = 2131363242;

        public static int tvName = 2131363243;

        public static int tvName2 = 2131363244;

        public static int tvNameEn = 2131363245;

        public static int tvNameMsg = 2131363246;

        public static int tvNameText = 2131363247;

        public static int tvNameVi = 2131363248;

        public static int tvNewPassText = 2131363249;

        public static int tvNoTask = 2131363250;

        public static int tvNormal = 2131363251;

        public static int tvNormalMsg = 2131363252;

        public static int tvNotFinish = 2131363253;

        public static int tvNotFinishText = 2131363254;

        public static int tvNotPay = 2131363255;

        public static int tvNote = 2131363256;

        public static int tvNote1 = 2131363257;

        public static int tvNotification = 2131363258;

        public static int tvNotificationContent = 2131363259;

        public static int tvNotificationLink = 2131363260;

        public static int tvNotificationTitle = 2131363261;

        public static int tvOrderId = 2131363262;

        public static int tvPaid = 2131363263;

        public static int tvPass = 2131363264;

        public static int tvPassMsg = 2131363265;

        public static int tvPassText = 2131363266;

        public static int tvPaymentMoney = 2131363267;

        public static int tvPercent = 2131363268;

        public static int tvPhone = 2131363269;

        public static int tvPhoneNumber = 2131363270;

        public static int tvPhoneNumberMsg = 2131363271;

        public static int tvPhoneText = 2131363272;

        public static int tvPin = 2131363273;

        public static int tvPrefixTime = 2131363274;

        public static int tvPremiumMsg = 2131363275;

        public static int tvPremiumTitle = 2131363276;

        public static int tvPrice = 2131363277;

        public static int tvPriceText = 2131363278;

        public static int tvProductName = 2131363279;

        public static int tvPromotion = 2131363280;

        public static int tvPronounce = 2131363281;

        public static int tvPronounce1 = 2131363282;

        public static int tvPronounce2 = 2131363283;

        public static int tvPronounce3 = 2131363284;

        public static int tvPronounceTitle = 2131363285;

        public static int tvProvince = 2131363286;

        public static int tvPublic = 2131363287;

        public static int tvQuantity = 2131363288;

        public static int tvQuantityItem = 2131363289;

        public static int tvQuantityMsg = 2131363290;

        public static int tvQuantityText = 2131363291;

        public static int tvQuestion = 2131363292;

        public static int tvQuestionContent = 2131363293;

        public static int tvQuestionPronounce = 2131363294;

        public static int tvQuestionSentence = 2131363295;

        public static int tvQuestionSound = 2131363296;

        public static int tvQuestionSubTitle = 2131363297;

        public static int tvQuestionTitle = 2131363298;

        public static int tvQuestionWord = 2131363299;

        public static int tvQuoteQuestion = 2131363300;

        public static int tvRanking = 2131363301;

        public static int tvRankingQuantity = 2131363302;

        public static int tvRankingStatus = 2131363303;

        public static int tvReading = 2131363304;

        public static int tvRegister = 2131363305;

        public static int tvRegisterText = 2131363306;

        public static int tvRemainDays = 2131363307;

        public static int tvRemember = 2131363308;

        public static int tvRememberStatus = 2131363309;

        public static int tvRemove = 2131363310;

        public static int tvResult = 2131363311;

        public static int tvResultMsg = 2131363312;

        public static int tvReview = 2131363313;

        public static int tvRightAnswer = 2131363314;

        public static int tvRightAnswerText = 2131363315;

        public static int tvRightDefinition = 2131363316;

        public static int tvRightPronounce = 2131363317;

        public static int tvRightSampleEn = 2131363318;

        public static int tvRightSampleVi = 2131363319;

        public static int tvRightWord = 2131363320;

        public static int tvRightWordType = 2131363321;

        public static int tvSample = 2131363322;

        public static int tvSampleEn = 2131363323;

        public static int tvSampleText = 2131363324;

        public static int tvSampleVi = 2131363325;

        public static int tvSave = 2131363326;

        public static int tvSentence = 2131363327;

        public static int tvSentenceEn = 2131363328;

        public static int tvSentenceVi = 2131363329;

        public static int tvSeriCard = 2131363330;

        public static int tvShare = 2131363331;

        public static int tvSiginFast = 2131363332;

        public static int tvSignin = 2131363333;

        public static int tvSound = 2131363334;

        public static int tvSoundClock = 2131363335;

        public static int tvSoundRight = 2131363336;

        public static int tvSoundText = 2131363337;

        public static int tvStatus = 2131363338;

        public static int tvStatusText = 2131363339;

        public static int tvStep = 2131363340;

        public static int tvSubMsg = 2131363341;

        public static int tvSubTitle = 2131363342;

        public static int tvSuccess = 2131363343;

        public static int tvSummaryDescription = 2131363344;

        public static int tvSummaryMsg = 2131363345;

        public static int tvSummaryTitle = 2131363346;

        public static int tvSupport = 2131363347;

        public static int tvSynonym = 2131363348;

        public static int tvTab = 2131363349;

        public static int tvTabStory = 2131363350;

        public static int tvTabTranscript = 2131363351;

        public static int tvTabVocabulary = 2131363352;

        public static int tvTemporary = 2131363353;

        public static int tvTime = 2131363354;

        public static int tvTimeStatus = 2131363355;

        public static int tvTimeText = 2131363356;

        public static int tvTimeTitle = 2131363357;

        public static int tvTimes = 2131363358;

        public static int tvTitle = 2131363359;

        public static int tvTitle1 = 2131363360;

        public static int tvTitleContent = 2131363361;

        public static int tvTopicFinish = 2131363362;

        public static int tvTopicFinishText = 2131363363;

        public static int tvTopicTotal = 2131363364;

        public static int tvTotal = 2131363365;

        public static int tvTotalValue = 2131363366;

        public static int tvTranscript = 2131363367;

        public static int tvType = 2131363368;

        public static int tvTypeMsg = 2131363369;

        public static int tvUnknow = 2131363370;

        public static int tvUnknowText = 2131363371;

        public static int tvUsage = 2131363372;

        public static int tvUsageText = 2131363373;

        public static int tvUseMeContent = 2131363374;

        public static int tvUseMeIntro = 2131363375;

        public static int tvUserLearn = 2131363376;

        public static int tvUserLearnText = 2131363377;

        public static int tvUserName = 2131363378;

        public static int tvUserName1 = 2131363379;

        public static int tvUserName2 = 2131363380;

        public static int tvUserName3 = 2131363381;

        public static int tvUserQuantity = 2131363382;

        public static int tvViewAll = 2131363383;

        public static int tvViewFreeMore = 2131363384;

        public static int tvViewPinMore = 2131363385;

        public static int tvWhatIsMe = 2131363386;

        public static int tvWhatIsMeContent = 2131363387;

        public static int tvWord = 2131363388;

        public static int tvWord1 = 2131363389;

        public static int tvWord2 = 2131363390;

        public static int tvWord3 = 2131363391;

        public static int tvWordBestText = 2131363392;

        public static int tvWordType = 2131363393;

        public static int tvWordType1 = 2131363394;

        public static int tvWordType2 = 2131363395;

        public static int tvWords = 2131363396;

        public static int tvWrongAnswer = 2131363397;

        public static int tvWrongAnswerText = 2131363398;

        public static int txtEngland = 2131363399;

        public static int txtEnglandEnglist = 2131363400;

        public static int txtFour = 2131363401;

        public static int txtName = 2131363402;

        public static int txtNote = 2131363403;

        public static int txtNoticeContent = 2131363404;

        public static int txtOne = 2131363405;

        public static int txtSetting = 2131363406;

        public static int txtSuccess = 2131363407;

        public static int txtThree = 2131363408;

        public static int txtTitle = 2131363409;

        public static int txtTitleYourAnswer = 2131363410;

        public static int txtTwo = 2131363411;

        public static int user_vip_item = 2131363418;

        public static int viewFlipper = 2131363420;

        public static int viewPager = 2131363421;

        public static int voca_overview_activity = 2131363431;

        public static int voca_overview_tab1_fragment = 2131363432;

        public static int voca_overview_tab2_fragment = 2131363433;

        public static int voca_overview_tab3_fragment = 2131363434;

        public static int voca_product_library_activity = 2131363435;

        public static int voca_vip_icon = 2131363436;

        public static int vocabulary_set_fragment = 2131363437;

        public static int wvContent = 2131363444;

        public static int wvSample = 2131363445;

        public static int wvTranscript = 2131363446;

        public static int youtubePlayerView = 2131363447;

        public static int youtubesupportfragment = 2131363450;
    }

    public static final class layout {

        public static int activate_card_activity = 2131558428;

        public static int activate_card_fail_dialog = 2131558429;

        public static int activate_card_fragment = 2131558430;

        public static int activate_card_success_dialog = 2131558431;

        public static int activate_message_dialog = 2131558432;

        public static int activity_main = 2131558433;

        public static int activity_payment_bk = 2131558434;

        public static int ai_practice_fragment = 2131558435;

        public static int ai_speaking_activity = 2131558436;

        public static int ai_speaking_learning_activity = 2131558437;

        public static int ai_speaking_review_activity = 2131558438;

        public static int auth_activity = 2131558439;

        public static int avatar_activity = 2131558440;

        public static int avatar_album_fragment = 2131558441;

        public static int avatar_album_item = 2131558442;

        public static int avatar_item = 2131558443;

        public static int avatar_upload_fragment = 2131558444;

        public static int bank_code_fragment = 2131558448;

        public static int bank_code_item = 2131558449;

        public static int bank_transfer_fragment = 2131558450;

        public static int banking_dialog = 2131558451;

        public static int banned_dialog = 2131558452;

        public static int base_activity = 2131558453;

        public static int base_fragment = 2131558454;

        public static int cant_speak_dialog = 2131558457;

        public static int captcha_dialog = 2131558458;

        public static int captcha_image_dialog = 2131558459;

        public static int category_fragment = 2131558460;

        public static int collocation_dialog = 2131558461;

        public static int context_dialog_activity = 2131558467;

        public static int context_sentence_item = 2131558468;

        public static int course_activity = 2131558469;

        public static int course_detail_activity = 2131558470;

        public static int course_fragment = 2131558471;

        public static int course_manage_activity = 2131558472;

        public static int course_manage_fragment = 2131558473;

        public static int course_manage_item = 2131558474;

        public static int custome_tab_layout = 2131558476;

        public static int customtab = 2131558477;

        public static int dictionary_activity = 2131558492;

        public static int edit_email_activity = 2131558493;

        public static int edit_pass_activity = 2131558494;

        public static int edit_user_info_dialog = 2131558495;

        public static int ept_base_activity = 2131558496;

        public static int ept_base_finish_activity = 2131558497;

        public static int ept_intro_activity = 2131558498;

        public static int ept_listening_activity = 2131558499;

        public static int ept_notification_dialog = 2131558500;

        public static int ept_reading_activity = 2131558501;

        public static int ept_reading_finish_activity = 2131558502;

        public static int ept_result_activity = 2131558503;

        public static int event_activity = 2131558504;

        public static int event_detail_activity = 2131558505;

        public static int event_fragment = 2131558506;

        public static int exercise_fragment_type1 = 2131558507;

        public static int exercise_fragment_type10 = 2131558508;

        public static int exercise_fragment_type2 = 2131558509;

        public static int exercise_fragment_type3 = 2131558510;

        public static int exercise_fragment_type4 = 2131558511;

        public static int exercise_fragment_type5 = 2131558512;

        public static int exercise_fragment_type6 = 2131558513;

        public static int exercise_fragment_type7 = 2131558514;

        public static int exercise_fragment_type8 = 2131558515;

        public static int exercise_fragment_type9 = 2131558516;

        public static int exercise_theory_activity = 2131558517;

        public static int feature_fragment = 2131558518;

        public static int feedback_activity = 2131558519;

        public static int filter_activity = 2131558520;

        public static int filter_content_fragment = 2131558521;

        public static int filter_fragment = 2131558522;

        public static int filter_intro_content_one_fragment = 2131558523;

        public static int filter_intro_content_three_fragment = 2131558524;

        public static int filter_intro_content_two_fragment = 2131558525;

        public static int filter_intro_fragment = 2131558526;

        public static int filter_result_activity = 2131558527;

        public static int filter_result_overview_fragment = 2131558528;

        public static int filter_result_vocabulary_fragment = 2131558529;

        public static int filter_result_vocabulary_item = 2131558530;

        public static int flash_card_fragment = 2131558531;

        public static int flash_card_one_fragment = 2131558532;

        public static int flash_card_three_fragment = 2131558533;

        public static int flash_card_two_fragment = 2131558534;

        public static int forgot_password_activity = 2131558535;

        public static int grammar_exercise_activity = 2131558536;

        public static int grammar_exercise_finish_activity = 2131558537;

        public static int grammar_exercise_fragment = 2131558538;

        public static int grammar_feedback_activity = 2131558539;

        public static int grammar_introduction_activity = 2131558540;

        public static int grammar_introduction_one_fragment = 2131558541;

        public static int grammar_introduction_three_fragment = 2131558542;

        public static int grammar_introduction_two_fragment = 2131558543;

        public static int grammar_learning_base_activity = 2131558544;

        public static int grammar_learning_base_fragment = 2131558545;

        public static int grammar_learning_dialog = 2131558546;

        public static int grammar_product_introduction_activity = 2131558547;

        public static int grammar_product_learning_activity = 2131558548;

        public static int grammar_product_learning_overview_fragment = 2131558549;

        public static int grammar_product_learning_ranking_fragment = 2131558550;

        public static int grammar_product_ranking_item = 2131558551;

        public static int grammar_result_activity = 2131558552;

        public static int grammar_result_detail_fragment = 2131558553;

        public static int grammar_result_detail_item = 2131558554;

        public static int grammar_result_overview_fragment = 2131558555;

        public static int grammar_result_ranking_fragment = 2131558556;

        public static int grammar_sample_item = 2131558557;

        public static int grammar_testing_activity = 2131558558;

        public static int grammar_testing_fragment = 2131558559;

        public static int grammar_testing_fragment_type1 = 2131558560;

        public static int grammar_testing_fragment_type10 = 2131558561;

        public static int grammar_testing_fragment_type2 = 2131558562;

        public static int grammar_testing_fragment_type3 = 2131558563;

        public static int grammar_testing_fragment_type4 = 2131558564;

        public static int grammar_testing_fragment_type5 = 2131558565;

        public static int grammar_testing_fragment_type6 = 2131558566;

        public static int grammar_testing_fragment_type7 = 2131558567;

        public static int grammar_testing_fragment_type8 = 2131558568;

        public static int grammar_testing_fragment_type9 = 2131558569;

        public static int grammar_testing_introduction_fragment = 2131558570;

        public static int grammar_testing_introduction_fragment1 = 2131558571;

        public static int grammar_testing_introduction_fragment2 = 2131558572;

        public static int grammar_testing_introduction_fragment3 = 2131558573;

        public static int grammar_testing_introduction_fragment4 = 2131558574;

        public static int grammar_testing_learning_dialog = 2131558575;

        public static int grammar_theo_finish_activity = 2131558576;

        public static int grammar_theory_activity = 2131558577;

        public static int grammar_theory_fragment = 2131558578;

        public static int guide_activity = 2131558579;

        public static int guide_dialog = 2131558580;

        public static int improve_activity = 2131558583;

        public static int improve_topic_activity = 2131558584;

        public static int information_fragment = 2131558585;

        public static int intro_activity = 2131558586;

        public static int intro_fragment_content_page_eight = 2131558587;

        public static int intro_fragment_content_page_five = 2131558588;

        public static int intro_fragment_content_page_four = 2131558589;

        public static int intro_fragment_content_page_nine = 2131558590;

        public static int intro_fragment_content_page_one = 2131558591;

        public static int intro_fragment_content_page_seven = 2131558592;

        public static int intro_fragment_content_page_six = 2131558593;

        public static int intro_fragment_content_page_three = 2131558594;

        public static int intro_fragment_content_page_two = 2131558595;

        public static int intro_voca_activity = 2131558596;

        public static int launch_activity = 2131558597;

        public static int learning_base_activity = 2131558598;

        public static int learning_base_fragment = 2131558599;

        public static int learning_choose_method_dialog = 2131558600;

        public static int learning_choose_type_dialog = 2131558601;

        public static int learning_choose_word_dialog = 2131558602;

        public static int learning_choose_word_item = 2131558603;

        public static int learning_context_activity = 2131558604;

        public static int learning_context_guess_fragment = 2131558605;

        public static int learning_context_hint_four_fragment = 2131558606;

        public static int learning_context_hint_one_fragment = 2131558607;

        public static int learning_context_hint_three_fragment = 2131558608;

        public static int learning_context_hint_two_fragment = 2131558609;

        public static int learning_context_writing_fragment = 2131558610;

        public static int learning_exit_dialog = 2131558611;

        public static int learning_finish_activity = 2131558612;

        public static int learning_finish_dialog = 2131558613;

        public static int learning_flashcard_activity = 2131558614;
    }


    public static final class string {
        public static int learn_all = 2131755344;
        public static int learn_all_vocabulary_set = 2131755345;
        public static int learn_choose_words = 2131755346;
        public static int learn_choose_words_msg = 2131755347;
        public static int learn_continue = 2131755348;
        public static int learn_first_topic = 2131755349;
        public static int learn_improve = 2131755350;
        public static int learn_new = 2131755351;
        public static int learn_now = 2131755352;
        public static int learn_trial = 2131755353;
        public static int learn_unknow = 2131755354;
        public static int learn_vocabulary_set = 2131755355;
        public static int learn_with_topic = 2131755356;
        public static int learning = 2131755357;
        public static int learning_continue = 2131755358;
        public static int learning_exit = 2131755359;
        public static int learning_exit_back = 2131755360;
        public static int learning_exit_msg = 2131755361;
        public static int learning_finish_flashcard = 2131755362;
        public static int learning_finish_guess = 2131755363;
        public static int learning_finish_speaking = 2131755364;
        public static int learning_finish_title = 2131755365;
        public static int learning_finish_writing = 2131755366;
        public static int learning_grammar_rule = 2131755367;
        public static int learning_grammar_rule_step = 2131755368;
        public static int learning_in_time = 2131755369;
        public static int learning_lesson = 2131755370;
        public static int learning_natural_rule = 2131755371;
        public static int learning_natural_rule_step = 2131755372;
        public static int learning_not_ready = 2131755373;
        public static int learning_not_ready_msg = 2131755374;
        public static int learning_pronunciation_rule = 2131755375;
        public static int learning_pronunciation_rule_step = 2131755376;
        public static int learning_sentence_rule = 2131755377;
        public static int learning_sentence_rule_step = 2131755378;
        public static int learning_set = 2131755379;
        public static int learning_speaking_error_1 = 2131755380;
        public static int learning_speaking_error_2 = 2131755381;
        public static int learning_step_complete = 2131755382;
        public static int learning_step_complete_story = 2131755383;
        public static int learning_time_month = 2131755384;
        public static int learning_trial_msg = 2131755385;
        public static int learning_vocabulary = 2131755386;
        public static int learning_vocabulary_rule = 2131755387;
        public static int learning_vocabulary_rule_step = 2131755388;
        public static int lesson = 2131755389;
        public static int lesson_learned = 2131755390;
        public static int lesson_need_remind = 2131755391;
        public static int lesson_right = 2131755392;
        public static int level_scale = 2131755393;
        public static int listen_your_idea = 2131755394;
        public static int manage_course = 2131755395;
        public static int me = 2131755396;
        public static int me_discount = 2131755397;
        public static int me_intro_1 = 2131755398;
        public static int me_intro_2 = 2131755399;
        public static int me_intro_3 = 2131755400;
        public static int me_intro_4 = 2131755401;
        public static int me_intro_5 = 2131755402;
        public static int me_note = 2131755403;
        public static int me_note_content = 2131755404;
        public static int me_rule = 2131755405;
        public static int me_rule_1 = 2131755406;
        public static int me_rule_2 = 2131755407;
        public static int me_rule_3 = 2131755408;
        public static int me_rule_4 = 2131755409;
        public static int me_rule_5 = 2131755410;
        public static int methodology = 2131755412;
        public static int month = 2131755413;
        public static int morning = 2131755414;
        public static int most_popular = 2131755415;
        public static int name_invalid = 2131755417;
        public static int natural_lesson_finish = 2131755418;
        public static int natural_listening_type_1 = 2131755419;
        public static int natural_listening_type_2 = 2131755420;
        public static int natural_listening_type_3 = 2131755421;
        public static int natural_listening_type_4 = 2131755422;
        public static int natural_listening_type_5 = 2131755423;
        public static int natural_pronunciation_content_1 = 2131755424;
        public static int natural_pronunciation_content_2 = 2131755425;
        public static int natural_pronunciation_content_3 = 2131755426;
        public static int natural_pronunciation_title_1 = 2131755427;
        public static int natural_pronunciation_title_2 = 2131755428;
        public static int natural_pronunciation_title_3 = 2131755429;
        public static int natural_testing_listening_rule_content_1 = 2131755430;
        public static int natural_testing_listening_rule_content_2 = 2131755431;
        public static int natural_testing_listening_rule_content_3 = 2131755432;
        public static int natural_testing_listening_rule_content_4 = 2131755433;
        public static int natural_testing_vocabulary_rule_content_1 = 2131755434;
        public static int natural_testing_vocabulary_rule_content_2 = 2131755435;
        public static int natural_testing_vocabulary_rule_content_3 = 2131755436;
        public static int natural_vocabulary_finish = 2131755437;
        public static int natural_vocabulary_welcome = 2131755438;
        public static int new_pass = 2131755440;
        public static int new_task = 2131755441;
        public static int new_word = 2131755442;
        public static int next = 2131755443;
        public static int next_upper = 2131755444;
        public static int nl_note = 2131755445;
        public static int no_task_msg = 2131755446;
        public static int no_thanks = 2131755447;
        public static int not_complete = 2131755448;
        public static int not_correct = 2131755449;
        public static int not_correct_sentence = 2131755450;
        public static int not_correct_word = 2131755451;
        public static int not_create_pin_vocabulary = 2131755452;
        public static int not_finish_word = 2131755453;
        public static int not_found_word = 2131755454;
        public static int not_found_word_msg = 2131755455;
        public static int not_have_vocabulary = 2131755456;
        public static int not_have_vocabulary_content = 2131755457;
        public static int not_notification = 2131755458;
        public static int not_signin = 2131755460;
        public static int not_word_pin = 2131755461;
        public static int not_word_pin_msg = 2131755462;
        public static int note = 2131755463;
        public static int notification = 2131755464;
        public static int or = 2131755467;
        public static int order_card_success = 2131755468;
        public static int overview = 2131755469;
        public static int part_1_vocabulary = 2131755470;
        public static int part_1_vocabulary_content = 2131755471;
        public static int part_2_reflex = 2131755472;
        public static int part_2_reflex_content = 2131755473;
        public static int password = 2131755474;
        public static int password_limit_length = 2131755475;
        public static int password_minimum = 2131755476;
        public static int password_sample_confirm = 2131755477;
        public static int payment = 2131755483;
        public static int payment_amount = 2131755484;
        public static int payment_card = 2131755485;
        public static int payment_card_charge_more = 2131755486;
        public static int payment_card_complete = 2131755487;
        public static int payment_card_exchange = 2131755488;
        public static int payment_card_exchange_100 = 2131755489;
        public static int payment_card_invalid = 2131755490;
        public static int payment_card_invalid_content = 2131755491;
        public static int payment_card_note = 2131755492;
        public static int payment_card_valid = 2131755493;
        public static int payment_continue = 2131755494;
        public static int payment_enter_phone = 2131755495;
        public static int payment_enter_promotion = 2131755496;
        public static int payment_info = 2131755497;
        public static int payment_protect_msg = 2131755498;
        public static int payment_success = 2131755499;
        public static int payment_success_msg = 2131755500;
        public static int pending = 2131755501;
        public static int pending_msg = 2131755502;
        public static int personal_information = 2131755503;
        public static int personal_library = 2131755504;
        public static int phone_invalid = 2131755505;
        public static int phone_number = 2131755506;
        public static int pin_continue = 2131755507;
        public static int pin_now = 2131755508;
        public static int pin_product_quantity = 2131755509;
        public static int pin_word = 2131755510;
        public static int pin_word_advance = 2131755511;
        public static int pin_word_expire = 2131755512;
        public static int pin_word_expire_msg = 2131755513;
        public static int pin_word_full = 2131755514;
        public static int pin_word_success = 2131755515;
        public static int pin_word_upper = 2131755516;
        public static int pined_vocabulary = 2131755517;
        public static int pined_word = 2131755518;
        public static int pined_words = 2131755519;
        public static int please_enter_card_code = 2131755520;
        public static int please_enter_seri_code = 2131755521;
        public static int please_wait_minute = 2131755522;
        public static int practise = 2131755523;
        public static int premium_intro_sub_title_1 = 2131755524;
        public static int premium_intro_sub_title_2 = 2131755525;
        public static int premium_intro_sub_title_3 = 2131755526;
        public static int premium_intro_sub_title_4 = 2131755527;
        public static int premium_intro_sub_title_5 = 2131755528;
        public static int premium_intro_sub_title_6 = 2131755529;
        public static int premium_intro_sub_title_7 = 2131755530;
        public static int premium_intro_title_1 = 2131755531;
        public static int premium_intro_title_2 = 2131755532;
        public static int premium_intro_title_3 = 2131755533;
        public static int premium_intro_title_4 = 2131755534;
        public static int premium_intro_title_5 = 2131755535;
        public static int premium_intro_title_6 = 2131755536;
        public static int premium_intro_title_7 = 2131755537;
        public static int price = 2131755538;
        public static int privacy = 2131755539;
        public static int product_learn_topic_not_open = 2131755540;
        public static int product_learn_topic_not_review = 2131755541;
        public static int product_learn_topic_review = 2131755542;
        public static int product_learning_time = 2131755543;
        public static int product_quantity = 2131755544;
        public static int product_quantity_msg = 2131755545;
        public static int product_register = 2131755546;
        public static int product_type = 2131755547;
        public static int product_type_advice = 2131755548;
        public static int project_id = 2131755549;
        public static int promotion_code = 2131755550;
        public static int promotion_code_invalid = 2131755551;
        public static int promotion_code_invalid_msg = 2131755552;
        public static int promotion_code_valid = 2131755553;
        public static int promotion_code_valid_msg_1 = 2131755554;
        public static int promotion_code_valid_msg_2 = 2131755555;
        public static int promotion_code_valid_msg_3 = 2131755556;
        public static int promotion_discount = 2131755557;
        public static int pronunciation_exercise_finish = 2131755558;
        public static int pronunciation_step_1_description = 2131755559;
        public static int pronunciation_step_1_theory = 2131755560;
        public static int pronunciation_step_2_description = 2131755561;
        public static int pronunciation_step_2_exercise = 2131755562;
        public static int pronunciation_step_3_description = 2131755563;
        public static int pronunciation_step_3_testing = 2131755564;
        public static int pronunciation_testing_rule_content_1 = 2131755565;
        public static int pronunciation_testing_rule_content_2 = 2131755566;
        public static int pronunciation_testing_rule_content_3 = 2131755567;
        public static int pronunciation_testing_rule_content_4 = 2131755568;
        public static int pronunciation_theory_finish = 2131755569;
        public static int pronunication_exercise_theory_description = 2131755570;
        public static int pronunication_theory_description = 2131755571;
        public static int province = 2131755572;
        public static int publish = 2131755573;
        public static int publish_btn = 2131755574;
        public static int publish_not_ready = 2131755575;
        public static int publish_not_ready_msg = 2131755576;
        public static int quantity = 2131755577;
        public static int questioner = 2131755578;
        public static int ranking = 2131755581;
        public static int ranking_table = 2131755582;
        public static int rate_quantity = 2131755583;
        public static int rate_voca = 2131755584;
        public static int re_enter = 2131755585;
        public static int re_learn = 2131755586;
        public static int re_signin = 2131755587;
        public static int re_test = 2131755588;
        public static int reach = 2131755589;
        public static int ready = 2131755590;
        public static int receive_notification = 2131755591;
        public static int reflex = 2131755592;
        public static int register = 2131755593;
        public static int register_account = 2131755594;
        public static int register_note = 2131755595;
        public static int register_success = 2131755596;
        public static int remain_days = 2131755597;
        public static int remove_vocabulary_note = 2131755598;
        public static int remove_word = 2131755599;
        public static int remove_word_msg = 2131755600;
        public static int remove_word_msg_content = 2131755601;
        public static int renew = 2131755602;
        public static int renew_msg = 2131755603;
        public static int renew_msg_new = 2131755604;
        public static int renew_notification = 2131755605;
        public static int renew_notification_content = 2131755606;
        public static int request_success = 2131755607;
        public static int respondent = 2131755608;
        public static int result = 2131755609;
        public static int review = 2131755610;
        public static int review_topic_msg = 2131755611;
        public static int review_topic_msg_content = 2131755612;
        public static int review_vocabulary_msg = 2131755613;
        public static int right_answer = 2131755614;
        public static int root_price = 2131755615;
        public static int sale_price = 2131755616;
        public static int sample = 2131755617;
        public static int save_change = 2131755618;
        public static int save_into_vocabulary = 2131755619;
        public static int scholarship_program = 2131755620;
        public static int school_fee = 2131755621;
        public static int second = 2131755623;
        public static int security_code = 2131755624;
        public static int security_code_invalid = 2131755625;
        public static int select_product_type = 2131755626;
        public static int send = 2131755628;
        public static int send_info = 2131755629;
        public static int sent = 2131755630;
        public static int sent_fault_success = 2131755631;
        public static int sent_success = 2131755632;
        public static int sentence = 2131755633;
        public static int sentence_exercise_1 = 2131755634;
        public static int sentence_exercise_2 = 2131755635;
        public static int sentence_exercise_3 = 2131755636;
        public static int sentence_exercise_4 = 2131755637;
        public static int sentence_exercise_finish = 2131755638;
        public static int sentence_finish = 2131755639;
        public static int sentence_miss = 2131755640;
        public static int sentence_remember = 2131755641;
        public static int sentence_right = 2131755642;
        public static int sentence_step_1_description = 2131755643;
        public static int sentence_step_1_theory = 2131755644;
        public static int sentence_step_2_description = 2131755645;
        public static int sentence_step_2_exercise = 2131755646;
        public static int sentence_step_3_description = 2131755647;
        public static int sentence_step_3_testing = 2131755648;
        public static int sentence_testing_rule_content_1 = 2131755649;
        public static int sentence_testing_rule_content_2 = 2131755650;
        public static int sentence_testing_rule_content_3 = 2131755651;
        public static int sentence_testing_rule_content_4 = 2131755652;
        public static int sentence_theory_finish = 2131755653;
        public static int set = 2131755654;
        public static int set_avatar = 2131755655;
        public static int set_vocabulary_name = 2131755656;
        public static int sets = 2131755657;
        public static int setting = 2131755658;
        public static int setting_account = 2131755659;
        public static int share = 2131755660;
        public static int signin = 2131755661;
        public static int signin_fast = 2131755662;
        public static int signin_upper = 2131755663;
        public static int signout = 2131755664;
        public static int speak_guide = 2131755665;
        public static int speaking = 2131755666;
        public static int start = 2131755667;
        public static int start_learning = 2131755668;
        public static int start_now = 2131755669;
        public static int statement_true_false = 2131755670;
        public static int status = 2131755671;
        public static int status_action = 2131755672;
        public static int status_expire = 2131755674;
        public static int status_free = 2131755675;
        public static int step_1_filter = 2131755676;
        public static int step_2_learning = 2131755677;
        public static int step_3_testing = 2131755678;
        public static int step_one = 2131755679;
        public static int step_one_description = 2131755680;
        public static int step_three = 2131755681;
        public static int step_three_description = 2131755682;
        public static int step_two = 2131755683;
        public static int step_two_description = 2131755684;
        public static int stop_notification = 2131755685;
        public static int story = 2131755686;
        public static int success = 2131755687;
        public static int suggest = 2131755688;
        public static int suggest_idea = 2131755689;
        public static int suggest_vocabulary = 2131755690;
        public static int suggest_vocabulary__fill_name = 2131755691;
        public static int suggest_vocabulary_description = 2131755692;
        public static int suggest_vocabulary_document = 2131755693;
        public static int suggest_vocabulary_fill_description = 2131755694;
        public static int suggest_vocabulary_fill_document = 2131755695;
        public static int suggest_vocabulary_name = 2131755696;
        public static int summary_idea = 2131755697;
        public static int suspended_title = 2131755698;
        public static int synonyms = 2131755700;
        public static int tab_account = 2131755702;
        public static int tab_library = 2131755703;
        public static int tab_me = 2131755704;
        public static int tab_notification = 2131755705;
        public static int tab_task = 2131755706;
        public static int task = 2131755707;
        public static int task_improve_msg = 2131755708;
        public static int task_review_msg = 2131755709;
        public static int term = 2131755711;
        public static int term_title = 2131755712;
        public static int test_community_rule_content_1 = 2131755713;
        public static int test_community_rule_content_2 = 2131755714;
        public static int test_community_rule_content_3 = 2131755715;
        public static int test_community_rule_content_4 = 2131755716;
        public static int test_lastest_result = 2131755717;
        public static int test_result = 2131755718;
        public static int test_rule = 2131755719;
        public static int test_rule_content = 2131755720;
        public static int test_rule_content_1 = 2131755721;
        public static int test_rule_content_2 = 2131755722;
        public static int test_rule_content_3 = 2131755723;
        public static int test_rule_content_4 = 2131755724;
        public static int testing = 2131755725;
        public static int testing_now = 2131755726;
        public static int thanks_suggest = 2131755727;
        public static int theory = 2131755728;
        public static int theory_phrase = 2131755729;
        public static int theory_sentence = 2131755730;
        public static int theory_word = 2131755731;
        public static int time = 2131755732;
        public static int title_activity_vip = 2131755733;
        public static int title_activity_vipdeail = 2131755734;
        public static int title_activity_vipoverview_fragment = 2131755735;
        public static int topic = 2131755736;
        public static int topic_finish = 2131755737;
        public static int topic_improve = 2131755738;
        public static int topic_review = 2131755739;
        public static int topic_word_finish = 2131755740;
        public static int transcript = 2131755741;
        public static int transfer_sample = 2131755742;
        public static int transfer_sample_content = 2131755743;
        public static int transfer_step_1 = 2131755744;
        public static int transfer_step_2 = 2131755745;
        public static int transfer_step_2_content = 2131755746;
        public static int transfer_step_2_content_1 = 2131755747;
        public static int trial_feature = 2131755748;
        public static int trial_feature_msg = 2131755749;
        public static int try_three_times = 2131755750;
        public static int undefined = 2131755751;
        public static int understand = 2131755752;
        public static int unknow = 2131755753;
        public static int update = 2131755754;
        public static int update_complete = 2131755755;
        public static int update_success = 2131755756;
        public static int upgrade = 2131755757;
        public static int upgrade_account = 2131755758;
        public static int upgrade_app_forced = 2131755759;
        public static int upgrade_now = 2131755760;
        public static int upgrade_vip = 2131755761;
        public static int upload = 2131755762;
        public static int uppercase_rule = 2131755763;
        public static int use_me_content = 2131755764;
        public static int use_me_intro = 2131755765;
        public static int use_time = 2131755766;
        public static int user_learning = 2131755767;
        public static int user_learning_quantity = 2131755768;
        public static int user_level = 2131755769;
        public static int valid_address = 2131755770;
        public static int valid_email = 2131755771;
        public static int valid_full_name = 2131755772;
        public static int valid_phone = 2131755773;
        public static int view_all_topic = 2131755774;
        public static int view_detail = 2131755775;
        public static int view_ept_msg = 2131755776;
        public static int view_more = 2131755777;
        public static int view_now = 2131755778;
        public static int view_result = 2131755779;
        public static int view_story = 2131755780;
        public static int view_summary = 2131755781;
        public static int view_topic = 2131755782;
        public static int vip_member_community = 2131755783;
        public static int vip_member_register = 2131755784;
        public static int visa_note = 2131755785;
        public static int visa_note_1 = 2131755786;
        public static int voca_library = 2131755787;
        public static int voca_music = 2131755788;
        public static int voca_ranking_table = 2131755789;
        public static int voca_vip_account = 2131755790;
        public static int vocabulary = 2131755791;
        public static int vocabulary_cate = 2131755792;
        public static int vocabulary_improve = 2131755793;
        public static int vocabulary_name = 2131755794;
        public static int vocabulary_name_limit_quantity = 2131755795;
        public static int vocabulary_quantity = 2131755796;
        public static int vocabulary_review = 2131755797;
        public static int vocabulary_set = 2131755798;
        public static int welcome_topic = 2131755799;
        public static int western_step_2 = 2131755800;
        public static int what_is_me = 2131755801;
        public static int what_is_me_content = 2131755802;
        public static int word = 2131755803;
        public static int word_in_sentence = 2131755804;
        public static int word_in_video = 2131755805;
        public static int word_know = 2131755806;
        public static int word_not_in_video = 2131755807;
        public static int word_quantity = 2131755808;
        public static int word_right = 2131755809;
        public static int word_right_time = 2131755810;
        public static int word_unknow = 2131755811;
        public static int word_you_pin = 2131755812;
        public static int word_you_pin_msg = 2131755813;
        public static int words_quantity = 2131755814;
        public static int write_guide = 2131755815;
        public static int write_word_with_hint = 2131755816;
        public static int writing = 2131755817;
        public static int wrong_answer = 2131755818;
        public static int year = 2131755819;
        public static int you_promotion = 2131755820;
        public static int you_understand_theory = 2131755821;
        public static int your_answer = 2131755822;
        public static int your_bill = 2131755823;
        public static int your_directory = 2131755824;
        public static int your_directory_empty = 2131755825;
        public static int your_full_name = 2131755826;
        public static int your_level = 2131755827;
        public static int your_speaking = 2131755828;
        public static int your_speaking_display = 2131755829;
        public static int your_vocabulary = 2131755830;

        private string() {}
    }

    public static final class style {
        public static int AndroidImageSlider_Corner_Oval_Orange = 2131820546;
        public static int AppTheme = 2131820551;
        public static int NoMarginsDialog = 2131820767;
        public static int PauseDialog = 2131820768;
        public static int SwitchButtonStyle = 2131820849;
        public static int Theme_AppCompat_Light_NoActionBar_FullScreen = 2131820954;
        public static int Theme_dialogNoActionBar = 2131820984;
        public static int dialogBottomAnimation = 2131821137;
        public static int dialogGeneralAnimation = 2131821138;
        public static int dialogTopAnimation = 2131821139;
        public static int dialog_full_screen = 2131821140;
        public static int full_screen = 2131821141;
        public static int intro_night_theme = 2131821142;
        public static int intro_theme = 2131821143;
        public static int launch_screen = 2131821144;
        public static int tabGeneralStyle = 2131821170;
        public static int tabLayout = 2131821171;

        private style() {}
    }

    public static final class styleable {
        public static int HelveticaTextView_HelveticaTextView = 0;
        public static int LinotteButton_LinotteButton = 0;
        public static int LinotteEditText_LinotteEditText = 0;
        public static int LinotteTextView_LinotteTextViewFont = 0;
        public static int[] HelveticaTextView = { 0x7f040000 };
        public static int[] LinotteButton = { 0x7f040001 };
        public static int[] LinotteEditText = { 0x7f040002 };
        public static int[] LinotteTextView = { 0x7f040003 };

        private styleable() {}
    }

    public static final class xml {
        public static int network_security_config = 2131951619;

        private xml() {}
    }

}
