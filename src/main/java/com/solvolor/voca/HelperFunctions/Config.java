/*
 * Holds the fixed web addresses the app calls, as final string fields. Each field joins a root
 * address with an optional section segment and an endpoint name. Nothing else is computed; the
 * strings are fixed once the object is built. The fields are instance members, so code reads them
 * through a Config object, and every instance holds the same values. The section segments are
 * declared before the endpoint fields that use them, because Java rejects a field initializer that
 * names a later field by its simple name.
 */
package com.solvolor.voca.HelperFunctions;

/**
 * Holds no state beyond these final strings, so a shared instance and a fresh one give the same
 * addresses.
 */
public class Config {

    // main domain
    public final String baseURL = "https://www.wordapp.example/";
    public final String url = "https://home.wordapp.example/api/";
    /**
     * API_URL is the same host as url without the "api/" segment; no field below is derived from
     * it.
     */
    public final String API_URL = "https://home.wordapp.example/";
    public final String prefix = "vocabulary/";
    public final String grammar = "grammar/";
    public final String pronunciation = "pronunciation/";
    public final String sentence = "sentence/";
    public final String natural = "natural-english/";
    // login
    public final String loginUrl = url + "login";
    public final String signupUrl = url + "register";
    public final String registerInformationUrl = url + "register-edit-information";
    public final String googleLoginUrl = url + "google";
    public final String facebookLoginUrl = url + "facebook";
    public final String tokenLoginUrl = url + "login-token";
    public final String getPasswordUrl = url + "auth/get-password";
    // user information
    public final String userInfoUrl = url + "user-info";
    public final String editDifficultyLevelUrl = url + "edit-difficulty-level";
    public final String personalUrl = url + "personal";
    public final String vipUrl = url + "vip";
    public final String termUrl = url + "get-terms";
    public final String avatarUrl = url + "avatar";
    public final String updateAvatarUrl = url + "edit-avatar";
    public final String uploadAvatarUrl = url + "add-avatar";
    public final String editCareerUrl = url + "edit-career";
    public final String chooseLevelUrl = url + "choose-level";
    // store, payment
    public final String premiumProductUrl = url + "get-vip-product";
    public final String getPaymentProductUrl = url + "get-payment";
    public final String getPaymentByOrderIdUrl = url + "get-payment-by-order-id";
    public final String activateCardUrl = url + "activate-card";
    public final String activateLicenseUrl = url + "active-license";
    public final String paymentUrl = url + "payment";
    public final String paymentByIdUrl = url + "payment-by-id";
    public final String checkPromotionCodeUrl = url + "check-promotion-code-by-id";
    public final String androidPaymentUrl= url + "android-payment";
    // captcha
    public final String checkCaptchaUrl = url + "check-captcha";
    public final String detectCaptchaUrl = url + "captcha";
    // edit information
    public final String getDistrictByProvinceUrl = url + "district";
    public final String editUserInfoUrl = url + "edit-user-info";
    public final String urlEditEmail = url + "edit-email";
    public final String urlEditPassword = url + "edit-password";
    // ranking
    public final String rankingUrl = url + "exam-ranking";
    public final String moreRankingUrl = url + prefix + "get-more-system-ranking";
    // learning set
    public final String levelUrl = url + prefix + "level";
    public final String learningSetUrl = url + prefix + "user-library";
    /**
     * paidCourseUrl through supportChannelUrl drop the prefix segment even though they sit in the
     * learning-set group, e.g. ".../api/user-license".
     */
    public final String paidCourseUrl = url + "user-license";
    public final String userOrderUrl = url + "user-order";
    public final String remindCourseUrl = url + "remind";
    public final String remindLessonUrl = url + "remind-lesson";
    public final String supportChannelUrl = url + "support-channel";
    // library
    public final String libraryUrl = url + "library-product";
    public final String vocabularySetUrl = url + prefix +"user-course";
    public final String productCateUrl = url + prefix + "product-cate";
    public final String productByCateUrl = url + prefix + "get-products-by-cate";
    public final String taskUrl = url + prefix + "get-mission";
    public final String reviewVocabularyUrl = url + prefix + "get-remind-review-vocabulary";
    public final String reviewTopicUrl = url + prefix + "get-remind-review-topic";
    public final String improveVocabularyUrl = url + prefix + "get-improve-vocabulary";
    public final String improveTopicUrl = url + prefix + "get-improve-topic";
    public final String vocabularyDetailUrl = url + prefix + "vocabulary-set-details";
    /**
     * learningTrialUrl and addVocabularyUrl resolve to the same address,
     * ".../api/vocabulary/add-vocabulary", so changing one endpoint name leaves the other
     * unchanged.
     */
    public final String learningTrialUrl = url + prefix + "add-vocabulary";
    public final String addVocabularyUrl = url + prefix + "add-vocabulary";
    public final String hideVocabularyUrl = url + prefix + "hide-vocabulary";
    public final String hideVocabularyRemindUrl = url + prefix + "hide-vocabulary-remind";
    public final String visibleVocabularyRemindUrl = url + prefix + "visible-vocabulary-remind";
    public final String addVocabularyPersonalUrl = url + prefix + "add-vocabulary-to-personal";
    public final String getFilterUrl = url + prefix + "get-screening-data";
    public final String filterUrl = url + prefix + "screening-data";
    public final String filterResultUrl = url + prefix + "screening-data-result";
    /**
     * learningWordUrl, learningUrl and the testing fields that follow all resolve under
     * ".../api/vocabulary/", e.g. checkAnswerUrl is ".../api/vocabulary/check-answer".
     */
    public final String learningWordUrl = url + prefix + "choose-learn-words";
    public final String learningUrl = url + prefix + "learning";
    public final String feedbackUrl = url + prefix + "report-fault";
    public final String getTestingUrl = url + prefix + "get-testing";
    public final String testingUrl = url + prefix + "testing";
    public final String checkAnswerUrl = url + prefix + "check-answer";
    public final String testingResultUrl = url + prefix + "testing-result";
    public final String resultRankingUrl = url + prefix + "testing-result-ranking";
    public final String notLearnTopicUrl = url + prefix + "show-topic-not-learn";
    public final String sampleByWordUrl = url + prefix + "sample-by-word";
    /**
     * From here through the community groups, "vocabulary/" is written out instead of using
     * prefix; the result is the same string today, but a change to prefix would not reach these
     * fields.
     */
    public final String suggestIdeaUrl = url + "vocabulary/suggest-idea";
    public final String suggestVocabularyUrl = url + "vocabulary/suggest-vocabulary";
    public final String notificationUrl = url + "vocabulary/notification";
    public final String notificationDetailUrl = url + "vocabulary/notification-detail";
    public final String notificationAdsUrl = url + "vocabulary/notification-ads";
    // communities
    public final String getVocaOverviewUrl = url + "vocabulary/overview";
    public final String getVocaGuideUrl = url + "vocabulary/voca-guide";
    public final String getAddVocabularyCommunityUrl = url + "vocabulary/get-add-vocabulary-community";
    public final String addVocabularyCommunityUrl = url + "vocabulary/add-vocabulary-community";
    public final String userVocabularyUrl = url + "vocabulary/user-vocabulary";
    public final String communityVocabularyUrl = url + "vocabulary/community-vocabulary";
    public final String getVocabularyCommunityDetailUrl = url + "vocabulary/get-library-community-detail";
    public final String editCateVocabularyCommunityUrl = url + "vocabulary/edit-cate-vocabulary-community";
    public final String editQuantityVocabularyCommunityUrl = url + "vocabulary/edit-quantity-vocabulary-community";
    public final String editStatusVocabularyCommunityUrl = url + "vocabulary/edit-status-vocabulary-community";
    public final String editVocabularyCommunityUrl = url + "vocabulary/edit-vocabulary-community";
    public final String removeWordCommunityUrl = url + "vocabulary/remove-word-community";
    public final String searchPinWordUrl = url + "vocabulary/search-pin-keyword";
    public final String pinWordSearchUrl = url + "vocabulary/pin-word-search";
    // filter community
    public final String getFilterCommunityUrl = url + "vocabulary/get-filter-community";
    public final String filterCommunityUrl = url + "vocabulary/filter-community";
    public final String filterCommunityResultUrl = url + "vocabulary/filter-community-result";
    public final String chooseWordCommunityUrl = url + "vocabulary/choose-learning-community-words";
    public final String learningCommunityUrl = url + "vocabulary/learning-community";
    public final String getTestingCommunityUrl = url + "vocabulary/get-testing-community";
    public final String testingCommunityUrl = url + "vocabulary/testing-community";
    public final String getPinWordLearningUrl = url + "vocabulary/pin-word";
    public final String pinWordLearningUrl = url + "vocabulary/pin-vocabulary-word";
    public final String removeVocabularyUrl = url + "vocabulary/remove-vocabulary-community";
    // grammar
    public final String grammarProductUrl = url + grammar + "product-detail";
    public final String grammarProductRankingUrl = url + grammar + "product/ranking";
    public final String grammarProductLearningUrl = url + grammar + "product-learning";
    public final String grammarLessonUrl = url + grammar + "lesson";
    public final String grammarTheoryUrl = url + grammar + "learning/theory";
    public final String grammarTheoryDataUrl = url + grammar + "learning/theory/data";
    public final String grammarExerciseUrl = url + grammar + "learning/exercise";
    public final String grammarExerciseAnswerUrl = url + grammar + "learning/exercise/answer";
    public final String grammarExerciseTheoryUrl = url + grammar+"learning/exercise/theory";
    public final String grammarResultUrl = url + grammar + "result";
    public final String grammarResultRankingUrl = url + grammar + "result/ranking";
    public final String grammarTestingUrl = url + grammar + "testing";
    public final String grammarTestingAnswerUrl = url + grammar + "testing/answer";
    public final String grammarTestingFinishUrl = url + grammar + "testing/finish";
    public final String grammarLearningFeedbackUrl = url + grammar + "learning/feedback";
    // pronunciation
    public final String pronunciationProductUrl = url + pronunciation + "product-detail/";
    public final String pronunciationProductRankingUrl = url + pronunciation + "product/ranking/";
    public final String pronunciationProductLearningUrl = url + pronunciation + "product-learning/";
    public final String pronunciationLessonUrl = url + pronunciation + "learning/intro/";
    public final String pronunciationTheoryUrl = url + pronunciation + "learning/theory/";
    public final String pronunciationTheoryDataUrl = url + pronunciation + "learning/theory-data/";
    public final String pronunciationExerciseUrl = url + pronunciation + "learning/practising/list/";
    public final String pronunciationExerciseDataUrl = url + pronunciation + "learning/practising/next/";
    public final String pronunciationTestingUrl = url + pronunciation + "learning/testing/list/";
    public final String pronunciationTestingAnswerUrl = url + pronunciation + "learning/testing/check/";
    public final String pronunciationTestingFinishUrl = url + pronunciation + "learning/testing/edit/";
    public final String pronunciationResultUrl = url + pronunciation + "learning/testing/result/";
    public final String pronunciationRankingUrl = url + pronunciation + "lesson/ranking/";
    /**
     * learningFeedbackUrl does not use the pronunciation segment and resolves to
     * ".../api/learning-feedback", unlike grammarLearningFeedbackUrl above, which sits under
     * grammar/.
     */
    public final String learningFeedbackUrl = url + "learning-feedback";
    // sentence
    public final String sentenceProductUrl = url + sentence + "product-detail";
    public final String sentenceProductRankingUrl = url + sentence + "product/ranking";
    public final String sentenceProductLearningUrl = url + sentence + "product-learning";
    public final String sentenceLessonUrl = url + sentence + "lesson";
    public final String sentenceTheoryUrl = url + sentence + "learning/theory";
    public final String sentenceExerciseUrl = url + sentence + "learning/exercise";
    public final String sentenceExerciseAnswerUrl = url + sentence + "learning/exercise/answer";
    public final String sentenceResultUrl = url + sentence + "result";
    public final String sentenceResultRankingUrl = url + sentence + "result/ranking";
    public final String sentenceTestingUrl = url + sentence + "testing";
    public final String sentenceTestingAnswerUrl = url + sentence + "testing/answer";
    public final String sentenceTestingFinishUrl = url + sentence + "testing/finish";
    // natural english
    public final String naturalProductUrl = url + natural + "product-detail";
    public final String naturalProductRankingUrl = url + natural + "product-ranking";
    public final String naturalProductLearningUrl = url + natural + "product-learning";
    public final String naturalLessonUrl = url + natural + "lesson";
    public final String naturalLearningUrl = url + natural + "learning";
    public final String naturalWordUrl = url + natural + "choose-word-learning";
    public final String naturalLearningNextUrl = url + natural + "learning-question";
    public final String naturalResultUrl = url + natural + "result";
    public final String naturalResultRankingUrl = url + natural + "ranking-step";
    /**
     * Here "get-testing" fetches the test and plain "testing" finishes it, whereas in the grammar
     * and sentence groups "testing" is the fetch and "testing/finish" the finish.
     */
    public final String naturalTestingUrl = url + natural + "get-testing";
    public final String naturalTestingAnswerUrl = url + natural + "check-answer";
    public final String naturalTestingFinishUrl = url + natural + "testing";

    /**
     * All values are set by the field initializers before this constructor body runs, so the empty
     * body leaves every address already filled in.
     */
    public Config() {

    }
}
