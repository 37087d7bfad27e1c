package com.solvolor.voca;

public final class R {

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

}
