/*
 * Shows one pronunciation theory step inside a lesson activity, in one of two modes chosen by the
 * model's type. Any type other than "pronounce" gives a multiple-choice question with explanation
 * text, an optional video clip, sample words and up to three pronunciation sound buttons. The
 * "pronounce" type gives a grid of items the learner toggles before pressing a check button.
 * onCreateView reads the arguments, then addControls binds views from both the fragment layout and
 * the host activity, updateContent builds the mode's content, and addEvents wires listeners;
 * addEvents must run after updateContent because it reads the answer views that updateContent
 * creates. Both answer paths share the allowCheck and isNext flags and end in displayRightMsg or
 * displayWrongMsg, which restyle the host activity's bottom result panel and slide it in once the
 * step is finished.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.Pronunciation.TheoryPronunciationRecycleAdapter;
import com.solvolor.voca.BaseAdapter.Pronunciation.TheorySampleAdapter;
import com.solvolor.voca.BaseModel.Pronunciation.SampleModel;
import com.solvolor.voca.BaseModel.Pronunciation.TheoryModel;
import com.solvolor.voca.BaseModel.Pronunciation.TheoryPronounceModel;
import com.solvolor.voca.Controller.PaymentActivity.RecyclerItemClickListener;
import com.solvolor.voca.Controller.Pronunciation.Learning.Feedback.FeedbackActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryIpaActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TheoryFragment extends PronunciationLearningBaseFragment
{

    HelperFunction helperFunction;
    Config config;
    /**
     * Raw string from the fragment arguments; it is never parsed here, only forwarded unchanged to
     * TheoryIpaActivity when the IPA label is tapped.
     */
    String listPronunciations;

    ImageView imgAnswer, imgFault;
    GifView imgUser;
    ListView lvSample;
    TextView tvExplainContent, tvTitle, tvIPA, tvPronounce1, tvPronounce2, tvPronounce3, tvPronounceTitle, tvCheckAnswer, tvSample, tvMsg, tvMsgContent;
    /**
     * Several of these (rlFault, rlNext, rlClose, rlBottomBg) are looked up in the host activity's
     * layout rather than the fragment's, so they stay shared with the activity and outlive this
     * fragment's view.
     */
    RelativeLayout rlQuestion, rlPronounce, rlAnswer, rlFault, rlNext, rlCheck, rlClose, rlBottomBg, rlContent, rlCheckAnswer;

    YouTubePlayerView youtubePlayerView;
    LinearLayout lnBoxSelect, lnPronounce1, lnPronounce2, lnPronounce3;
    GifView imgPronounceSound1, imgPronounceSound2, imgPronounceSound3;
    RecyclerView rcPronounce;
    Button btnCheck, btnNext;
    FlexboxLayout flPronounce;
    ProgressBar proLearning;

    TheoryPronunciationRecycleAdapter theoryPronunciationRecycleAdapter;
    CountDownTimer timer;
    MediaPlayer mPlayerWrong, mPlayerRight, mPlayer;

    /**
     * Parallel arrays built by updateContent in choice mode: index i holds the text view and its
     * rounded box for answer i + 1. Both stay null in "pronounce" mode.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;

    CardView cvVideo;
    RelativeLayout rlBottom;
    YouTubePlayer yPlayer;

    /**
     * 1 plays the right/wrong sound effects, any other value keeps them silent; onCreateView sets
     * it from the stored "sound_answer" preference.
     */
    int soundAnswer = 1;
    /**
     * Number of choices already picked in choice mode; checkChoiceAnswer compares it with the
     * answer count to decide when the question is over.
     */
    int times = 0;
    /**
     * Picks which numbered animation set the character uses, from 1 to 8; the same number selects
     * the idle, animated and fail resources so all three stay in one set.
     */
    int imageRandom = 1;
    boolean isChecking = false;
    /**
     * Set once the current question is finished, whether by a right answer, running out of tries,
     * or checking a pronounce grid. After that, result panels slide in and grid taps no longer
     * toggle selections.
     */
    boolean isNext = false;
    /**
     * One-shot gate for checking. It is cleared on the first check and set again only after a
     * wrong choice that still leaves tries, which blocks double taps while a result is showing.
     */
    boolean allowCheck = true;
    /**
     * Sound links for the three pronunciation buttons, filled by updateContent. An empty value
     * makes the matching tap do nothing.
     */
    String soundUrl1 = "", soundUrl2 = "", soundUrl3 = "";


    TheoryModel theoryModel;
    ArrayList<SampleModel> arrayListSample;
    /**
     * Grid items for "pronounce" mode. It stays null until updateContent parses at least the
     * array, which is why the check button tests it for null.
     */
    ArrayList<TheoryPronounceModel> arrayListPronounceAnswer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_theory_fragment, container, false);

        // The "theory_model" argument must be present: getArguments() is dereferenced directly and
        // theoryModel is used without null checks in every later step.
        theoryModel = getArguments().getParcelable("theory_model");
        lessonLink = getArguments().getString("lesson_link", "");
        listPronunciations = getArguments().getString("list_pronunciations", "");

        times = 0;
        config = new Config();

        helperFunction = new HelperFunction();
        // A missing or empty preference counts as sound on, so effects play until the stored value
        // is something other than "1".
        String value = helperFunction.getDataString(mActivity, "sound_answer");
        if (value == "" || value.isEmpty() || value.equalsIgnoreCase("1")) {
            soundAnswer = 1;
        } else {
            soundAnswer = 0;
        }

        // Order matters: views must be bound before updateContent fills them, and updateContent
        // must build listTvAnswer before addEvents loops over it.
        addControls(view);
        updateContent();

        addEvents();

        return view;
    }

    private void addControls(View view) {
        this.rlContent = view.findViewById(R.id.rlContent);

        //set id trong pronunciation_learning_activity
        proLearning = mActivity.findViewById(R.id.proLearning);
        rlClose = mActivity.findViewById(R.id.rlClose);

        VocaApplication vocaApplication = (VocaApplication) mActivity.getApplication();
        // Marks playback as not running on the shared application object, which leaves the
        // back/close controls usable while this theory step is shown.
        vocaApplication.setIsPlaying(false); //nếu true thì điều khiển cấm được, ở đây đang ở kiểu xem Lýthuyết nên cho phép ấn return lại

        rlFault = mActivity.findViewById(R.id.rlFault);
        tvMsg = mActivity.findViewById(R.id.tvMsg);
        tvMsgContent = mActivity.findViewById(R.id.tvMsgContent);
        imgAnswer = mActivity.findViewById(R.id.imgAnswer);
        rlNext = mActivity.findViewById(R.id.rlNext);
        btnNext = mActivity.findViewById(R.id.btnNext);
        imgFault = mActivity.findViewById(R.id.imgFault);
        rlBottomBg = mActivity.findViewById(R.id.rlBottomBg);
        rlBottom = mActivity.findViewById(R.id.rlBottom);

        // Starts with the right/wrong result panel hidden; displayRightMsg and displayWrongMsg
        // slide it in only when isNext is set.
        rlBottom.setVisibility(View.GONE); //tắt trước dưới câu trả lời đúng sai

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        flPronounce = view.findViewById(R.id.flPronounce);
        lnPronounce1 = view.findViewById(R.id.lnPronounce1);
        lnPronounce2 = view.findViewById(R.id.lnPronounce2);
        lnPronounce3 = view.findViewById(R.id.lnPronounce3);
        imgPronounceSound1 = view.findViewById(R.id.imgPronounceSound1);
        imgPronounceSound2 = view.findViewById(R.id.imgPronounceSound2);
        imgPronounceSound3 = view.findViewById(R.id.imgPronounceSound3);
        // All three pronunciation buttons use the same audio GIF; playSound receives the matching
        // view so the indicator on the tapped button is the one that animates.
        imgPronounceSound1.setGifResource(R.mipmap.audio);
        imgPronounceSound2.setGifResource(R.mipmap.audio);
        imgPronounceSound3.setGifResource(R.mipmap.audio);
        tvPronounce1 = view.findViewById(R.id.tvPronounce1);
        tvPronounce2 = view.findViewById(R.id.tvPronounce2);
        tvPronounce3 = view.findViewById(R.id.tvPronounce3);
        tvTitle = view.findViewById(R.id.tvTitle);
        imgUser = view.findViewById(R.id.imgUser);
        rlAnswer = view.findViewById(R.id.rlAnswer);
        rlQuestion = view.findViewById(R.id.rlQuestion);
        cvVideo = view.findViewById(R.id.cvVideo);
        tvExplainContent = view.findViewById(R.id.tvExplainContent);
        tvSample = view.findViewById(R.id.tvSample);
        lvSample = view.findViewById(R.id.lvSample);

        Log.d("youtube_view", "2");
        youtubePlayerView = view.findViewById(R.id.youtubePlayerView);
        // Binding the player view to the fragment lifecycle lets it follow the fragment's start,
        // stop and destroy events.
        getLifecycle().addObserver(youtubePlayerView);

        // This first listener only installs the default player controls once the player is ready;
        // cueing the actual clip is done by a second listener added in updateContent.
        youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                DefaultPlayerUiController defaultPlayerUiController = new DefaultPlayerUiController(youtubePlayerView, youTubePlayer);

                youtubePlayerView.setCustomPlayerUi(defaultPlayerUiController.getRootView());
            }
        });

        tvPronounceTitle = view.findViewById(R.id.tvPronounceTitle);
        rcPronounce = view.findViewById(R.id.rcPronounce);
        rlCheck = view.findViewById(R.id.rlCheck);
        btnCheck = view.findViewById(R.id.btnCheck);
        rlPronounce = view.findViewById(R.id.rlPronounce);
        tvIPA = view.findViewById(R.id.tvIPA);

        // Both effect players are created once and reused for every answer; onDestroy releases
        // them. They share one AudioAttributes set with music content type.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        mPlayerWrong.setAudioAttributes(audioAttributes);

        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(audioAttributes);
    }

    private void addEvents() {
        // Opens the feedback screen with this lesson's link, learning token and course, part and
        // system-type values kept by the base fragment, zooming in over a static exit animation.
        rlFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFeedback = new Intent(mActivity, FeedbackActivity.class);
                intentFeedback.putExtra("lesson_link", lessonLink);
                intentFeedback.putExtra("learning_token", theoryModel.getToken());
                intentFeedback.putExtra("sp_course_link", spCourseLink);
                intentFeedback.putExtra("sp_part_link", spPartLink);
                intentFeedback.putExtra("sp_system_type", spSystemType);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intentFeedback, bndlanimation);
            }
        });

        // Each tap builds a fresh MediaPlayer in the shared mPlayer field and hands it to
        // playSound with the link and GIF for that slot. A slot whose link stayed empty ignores
        // taps.
        lnPronounce1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundUrl1.isEmpty()) return;
                mPlayer = new MediaPlayer();
                playSound(mPlayer, soundUrl1, imgPronounceSound1);
            }
        });

        lnPronounce2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundUrl2.isEmpty()) return;
                mPlayer = new MediaPlayer();
                playSound(mPlayer, soundUrl2, imgPronounceSound2);
            }
        });

        lnPronounce3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundUrl3.isEmpty()) return;
                mPlayer = new MediaPlayer();
                playSound(mPlayer, soundUrl3, imgPronounceSound3);
            }
        });

        // Only choice mode has answer views; in "pronounce" mode listTvAnswer is null, so this
        // guard keeps the loop from touching it.
        if (!theoryModel.getType().equalsIgnoreCase("pronounce")) {
            for (int i = 0; i < listTvAnswer.length; i++) {
                // Answers are numbered from 1, so the first text view reports 1; checkChoiceAnswer
                // compares this number with getRightAnswer().
                final int userAnswer = (i + 1);
                final TextView tvAnswer = listTvAnswer[i];
                tvAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkChoiceAnswer(theoryModel, userAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom);
                    }
                });
                // The last argument, 58, is the same figure as the 58 dp answer box height set in
                // updateContent.
                textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
            }
        }

        rcPronounce.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selections only toggle while the question is open. After checking, taps still
                // play the item's sound below but cannot change the graded selection.
                if (!isNext) {
                    if (arrayListPronounceAnswer.get(position).isSelected()) {
                        arrayListPronounceAnswer.get(position).setSelected(false);
                    } else {
                        arrayListPronounceAnswer.get(position).setSelected(true);
                    }
                    theoryPronunciationRecycleAdapter.notifyDataSetChanged();
                    // Rescans the whole list after every toggle, so the button turns gray again
                    // when the last selected item is cleared. For example, selecting then
                    // unselecting a single item returns it to gray.
                    boolean hasSelected = false;
                    for (int i = 0; i < arrayListPronounceAnswer.size(); i++) {
                        if (arrayListPronounceAnswer.get(i).isSelected()) {
                            hasSelected = true;
                        }
                    }
                    if (!hasSelected) {
                        btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
                    } else {
                        btnCheck.setBackgroundResource(R.drawable.green_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                        rlCheck.setBackgroundResource(R.drawable.green_dark_radius_9);
                    }
                }

                // Every tap with a non-empty link plays that item's sound through a new player.
                // The completion and error listeners reset and release it, so each tap's player is
                // cleaned up after it ends or fails.
                if (!arrayListPronounceAnswer.get(position).getSoundUrl().isEmpty()) {
                    try {
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(arrayListPronounceAnswer.get(position).getSoundUrl());
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                            }
                        });

                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                }
                            }
                        });

                        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                //stop and release mplayer
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                }
                                return false;
                            }
                        });
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {

                    }
                }
            }
        }));

        // The check only runs when at least one item is selected, matching the green/gray state of
        // the button; with nothing selected the tap is ignored.
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null in choice mode, or when the pronounce array was empty and updateContent
                // returned early.
                if (arrayListPronounceAnswer == null) return;
                boolean hasSelected = false;
                for (int i = 0; i < arrayListPronounceAnswer.size(); i++) {
                    if (arrayListPronounceAnswer.get(i).isSelected()) {
                        hasSelected = true;
                        break;
                    }
                }
                if(hasSelected) checkPronunciationAnswer();
            }
        });

        // Opens the IPA reference screen, passing the raw pronunciation list string from the
        // arguments with the same zoom animation as the feedback screen.
        tvIPA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, TheoryIpaActivity.class);
                intent.putExtra("list_pronunciations", listPronunciations);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });
    }

    public void updateContent() {
        // Any type other than "pronounce" gets choice mode, which hides the check button and IPA
        // link and shows the question block.
        if (!theoryModel.getType().equalsIgnoreCase("pronounce")) {
            rlCheck.setVisibility(View.GONE);
            btnCheck.setVisibility(View.GONE);
            tvIPA.setVisibility(View.GONE);

            rlQuestion.setVisibility(View.VISIBLE);

            // Three arrays of the same length as the answer list. The wrapper boxes live only in
            // this method, while the inner boxes and text views are kept in fields for addEvents
            // and checkChoiceAnswer.
            listTvAnswer = new TextView[theoryModel.getListAnswers().length];
            RelativeLayout[] listRlBoxAnswer = new RelativeLayout[theoryModel.getListAnswers().length];
            listRlAnswer = new RelativeLayout[theoryModel.getListAnswers().length];

            for (int i = 0; i < theoryModel.getListAnswers().length; i++) {
                // Each answer is a 58 dp outer box 10 dp below the previous one, an inner gray
                // rounded box of the same height, and a 54 dp white text view. The inner box's 4
                // dp bottom padding leaves a strip of the gray background showing under the text.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
                params.topMargin = convertDpToPx(10);
                listRlBoxAnswer[i] = new RelativeLayout(mActivity);
                listRlBoxAnswer[i].setLayoutParams(params);
                lnBoxSelect.addView(listRlBoxAnswer[i]);

                RelativeLayout.LayoutParams paramsAnswer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
                listRlAnswer[i] = new RelativeLayout(mActivity);
                listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
                listRlAnswer[i].setLayoutParams(paramsAnswer);
                listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
                listRlBoxAnswer[i].addView(listRlAnswer[i]);

                RelativeLayout.LayoutParams paramsTextview = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(54));
                listTvAnswer[i] = new TextView(mActivity);
                listTvAnswer[i].setText(theoryModel.getListAnswers()[i]);
                listTvAnswer[i].setTextSize(17);
                listTvAnswer[i].setBackgroundColor(Color.BLUE);
                listTvAnswer[i].setLayoutParams(paramsTextview);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
                }
                listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                listTvAnswer[i].setGravity(Gravity.CENTER);
                listTvAnswer[i].setBackgroundColor(Color.BLUE);
                listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
                // This background resource replaces the blue color set twice above, so the white
                // rounded shape is what finally shows.
                listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
                listRlAnswer[i].addView(listTvAnswer[i]);
            }

            //Demo 3 nut phát âm
            String soundUrl = "";
            // Entries in the pronounce-sound JSON fill the three buttons by position. Index 1
            // shows the second button, index 2 shows the third and aligns the row to the start,
            // and every other index, 0 included, writes the first slot. Missing "pronounce" or
            // "sound" keys leave empty strings, so a button can show "//" and stay silent.
            for (int i = 0; i < theoryModel.getListPronounceSound().length(); i++) {
                try {
                    JSONObject objPronounce = theoryModel.getListPronounceSound().getJSONObject(i);
                    soundUrl = "";
                    String pronounce = "";
                    if (objPronounce.has("pronounce"))
                        pronounce = objPronounce.getString("pronounce");
                    if (objPronounce.has("sound"))
                        soundUrl = objPronounce.getString("sound");

                    if (i == 1) {
                        lnPronounce2.setVisibility(View.VISIBLE);
                        soundUrl2 = soundUrl;
                        tvPronounce2.setText("/" + pronounce + "/");
                    } else if (i == 2) {
                        lnPronounce3.setVisibility(View.VISIBLE);
                        flPronounce.setJustifyContent(JustifyContent.FLEX_START);
                        soundUrl3 = soundUrl;
                        tvPronounce3.setText("/" + pronounce + "/");
                    } else {
                        soundUrl1 = soundUrl;
                        tvPronounce1.setText("/" + pronounce + "/");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            tvTitle.setText(theoryModel.getQuestion());
            Random rand = new Random();
            // nextInt(8) gives 0 to 7, so imageRandom ranges from 1 to 8. For example, 3 loads
            // "person_animate_3", and a later wrong answer uses "fail_animate_3" and "person_3".
            imageRandom = rand.nextInt(8) + 1;
            // The GIF is set and then paused at once; checkChoiceAnswer plays it only when an
            // answer is chosen.
            int resourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
            imgUser.setGifResource(resourceId);
            imgUser.pause();

            // A non-empty video id requires the host to be TheoryActivity because of the unchecked
            // cast; without a video id the video card is hidden.
            if (!theoryModel.getVideoId().isEmpty()) {
                ((TheoryActivity) mActivity).getLifecycle().addObserver(youtubePlayerView);
                getLifecycle().addObserver(youtubePlayerView);

                youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                        super.onReady(youTubePlayer);
                        yPlayer = youTubePlayer;
                        // Cues the clip at the model's start second instead of playing it, and
                        // keeps the player in yPlayer.
                        youTubePlayer.cueVideo(theoryModel.getVideoId(), theoryModel.getVideoStart());
                    }

                    @Override
                    public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
                        super.onCurrentSecond(youTubePlayer, second);
                        // Limits playback to one segment. With start 30 and end 45, once the
                        // reported second reaches 45 the player pauses and the clip is cued at 30
                        // again, so the next play repeats the same segment.
                        if (second >= theoryModel.getVideoEnd()) {
                            youTubePlayer.pause();
                            youTubePlayer.cueVideo(theoryModel.getVideoId(), theoryModel.getVideoStart());
                        }
                    }

                    @Override
                    public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
                        super.onError(youTubePlayer, error);
                    }

                    @Override
                    public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                        super.onStateChange(youTubePlayer, state);
                    }

                    @Override
                    public void onPlaybackQualityChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlaybackQuality playbackQuality) {
                        super.onPlaybackQualityChange(youTubePlayer, playbackQuality);
                    }
                });
            } else {
                cvVideo.setVisibility(View.GONE);
            }

            // Each title string becomes its own HTML paragraph. Two titles "a" and "b" give
            // "<p>a</p><p>b</p>", rendered in compact mode.
            String content = "";
            for (int i = 0; i < theoryModel.getListTitle().length; i++) {
                content += "<p>" + theoryModel.getListTitle()[i] + "</p>";
            }
            tvExplainContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));

            // Builds the sample word list from the vocabulary JSON, wrapping each pronunciation in
            // slashes. An entry that fails to parse is skipped and the rest still load.
            if (theoryModel.getArrayListVocabulary().length() > 0) {
                arrayListSample = new ArrayList<>();
                for (int i = 0; i < theoryModel.getArrayListVocabulary().length(); i++) {
                    try {
                        JSONObject jsonObject = theoryModel.getArrayListVocabulary().getJSONObject(i);
                        SampleModel sampleModel = new SampleModel();
                        if (jsonObject.has("word"))
                            sampleModel.setWord(jsonObject.getString("word"));
                        if (jsonObject.has("pronounce"))
                            sampleModel.setPronounce("/" + jsonObject.getString("pronounce") + "/");
                        if (jsonObject.has("sound_url"))
                            sampleModel.setSoundUrl(jsonObject.getString("sound_url"));
                        arrayListSample.add(sampleModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (arrayListSample.size() > 0) {
                    TheorySampleAdapter theorySampleAdapter = new TheorySampleAdapter(mActivity, R.layout.pronunciation_sample_item, arrayListSample);
                    lvSample.setAdapter(theorySampleAdapter);
                    ListAdapter listAdapter = lvSample.getAdapter();
                    // This return also skips the height fix below, but that cannot happen right
                    // after setAdapter with a non-null adapter.
                    if (listAdapter == null) return;

                    // Expand the list to the full height of its items
                    int desieredWidth = 0;
                    int totalHeight = 0;
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        View listItem = listAdapter.getView(i, null, lvSample);
                        listItem.measure(desieredWidth, View.MeasureSpec.UNSPECIFIED);
                        totalHeight += listItem.getMeasuredHeight();
                    }

                    ViewGroup.LayoutParams params = lvSample.getLayoutParams();
                    // Sets the list height to the total of all rows plus one divider between each
                    // pair, so the list shows every row without scrolling inside the page. Three
                    // 60 px rows with a 2 px divider give 180 + 2 × 2 = 184 px.
                    params.height = totalHeight + (lvSample.getDividerHeight() * (listAdapter.getCount() - 1));
                    lvSample.setLayoutParams(params);
                }
            } else {
                lvSample.setVisibility(View.GONE);
            }
        } else {
            rlPronounce.setVisibility(View.VISIBLE);
            tvPronounceTitle.setText(theoryModel.getQuestion());

            // With an empty answer array, nothing is parsed and the method returns, so
            // arrayListPronounceAnswer stays null and the check button ignores taps.
            if (theoryModel.getArrayListPronunciationAnswer().length() <= 0) {
                lvSample.setVisibility(View.GONE);
                return;
            }

            arrayListPronounceAnswer = new ArrayList<>();
            for (int i = 0; i < theoryModel.getArrayListPronunciationAnswer().length(); i++) {
                try {
                    JSONObject jsonObject = theoryModel.getArrayListPronunciationAnswer().getJSONObject(i);
                    TheoryPronounceModel pronounceModel = new TheoryPronounceModel();
                    if (jsonObject.has("is_right"))
                        pronounceModel.setIsRight(jsonObject.getInt("is_right"));
                    // The item text is read from the key spelled "pronnounce" in this JSON, unlike
                    // the "pronounce" key used for samples and sound buttons.
                    if (jsonObject.has("pronnounce"))
                        pronounceModel.setPronounce(jsonObject.getString("pronnounce"));
                    if (jsonObject.has("sound_url"))
                        pronounceModel.setSoundUrl(jsonObject.getString("sound_url"));
                    arrayListPronounceAnswer.add(pronounceModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(arrayListPronounceAnswer.size() > 0)  {
                theoryPronunciationRecycleAdapter = new TheoryPronunciationRecycleAdapter(mActivity, arrayListPronounceAnswer);
                // Five grid columns, so items wrap every five; 7 items give one full row of five
                // and a second row of two.
                rcPronounce.setLayoutManager(new GridLayoutManager(mActivity, 5)); // set LayoutManager to RecyclerView
                rcPronounce.setAdapter(theoryPronunciationRecycleAdapter);
            }
        }
    }

    /**
     * The view arguments are passed in even though most match the fragment's own fields; the loop
     * finds the tapped view by identity in listTvWord and records it and its box as the current
     * answer.
     */
    public void checkChoiceAnswer(TheoryModel theoryModel, int userAnswer, TextView tvAnswer, TextView[] listTvWord, RelativeLayout[] listRlAnswer, RelativeLayout rlQuestion, RelativeLayout rlAnswer, GifView imgUser, int imageRandom) {
        // Blocks taps while a result is being shown; the flag is set again below only after a
        // wrong pick that still leaves choices.
        if (!allowCheck) return;
        allowCheck = false;

        for (int i = 0; i < listTvWord.length; i++) {
            if (tvAnswer == listTvWord[i]) {
                tvCheckAnswer = listTvWord[i];
                rlCheckAnswer= listRlAnswer[i];
                tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                // A picked answer is grayed and disabled, so it can't be picked twice and no
                // longer counts as remaining when the rest are revealed.
                listTvWord[i].setEnabled(false);
            }
        }

        times++;
        int rightAnswer = theoryModel.getRightAnswer();
        int isRight = 0;
        // The question ends once all answers but one have been tried. With 4 answers, the third
        // pick ends it even if wrong; with 2 answers, the first pick does.
        if(times >= theoryModel.getListAnswers().length - 1) {
            isNext = true;
        }

        // A right pick also ends the question at once, whatever the attempt count.
        if (rightAnswer == userAnswer) {
            isRight = 1;
            isNext = true;
        }

        if (isRight == 1) {
            imgUser.play();
            displayRightMsg(rlQuestion, rlAnswer);

            rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
            tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
            tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
        } else {
            // The wrong-answer GIF is taken from the same numbered set as the idle one; after the
            // 2-second timer below, the character switches to "person_N" from that set.
            int resourceId = mActivity.getResources().getIdentifier("fail_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
            imgUser.setGifResource(resourceId);
            imgUser.play();
            new CountDownTimer(2000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Điều gì xảy ra mỗi tick đồng hồ
                }

                public void onFinish() {
                    //Điều gì xảy ra sau khi đồng hồ kết thúc.
                    int resourceId = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
                    imgUser.setGifResource(resourceId);
                }
            }.start();

            displayWrongMsg(rlQuestion, rlAnswer);

            rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
            tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
            tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
            // Re-enables checking only while tries remain. When the question is over, the loop
            // below paints every still-enabled answer green and disables it. Because wrong picks
            // were disabled, the remaining one is the right answer. For example, with 4 answers
            // and right answer 2, picking 1, 3 and 4 leaves 2 to be revealed.
            if (!isNext) allowCheck = true;

            if (isNext) {
                //tat di nhung cau con lai
                for (int i = 0; i < listTvWord.length; i++) {
                    if (listTvWord[i].isEnabled()) {
                        listRlAnswer[i].setBackgroundResource(R.drawable.green_light_radius_15);
                        listTvWord[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                        listTvWord[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                        listTvWord[i].setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Grades the whole grid in one pass. It marks every item as checked for the adapter and
     * succeeds only when the selection matches exactly the items with is_right 1. With A and C
     * right and B wrong, selecting A and C passes, but selecting only A, or A, B and C, fails.
     */
    private void checkPronunciationAnswer() {
        if (!allowCheck) return;
        allowCheck = false;
        btnCheck.setEnabled(false);
        btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
        // A pronounce grid gets a single check, so the question is always finished here and the
        // result panel will slide in.
        isNext = true;

        boolean hasRight = true;
        for(int i = 0; i < arrayListPronounceAnswer.size(); i++) {
            arrayListPronounceAnswer.get(i).setChecked(true);
            if(arrayListPronounceAnswer.get(i).getIsRight() == 1) {
                if(!arrayListPronounceAnswer.get(i).isSelected()) {
                    hasRight = false;
                }
            } else {
                if(arrayListPronounceAnswer.get(i).isSelected()) {
                    hasRight = false;
                }
            }
        }
        // Redraws the grid so the adapter can show the checked state on every item.
        theoryPronunciationRecycleAdapter.notifyDataSetChanged();

        // Null layouts are passed because this mode has no question/answer blocks to swap; the
        // result functions skip that step for null arguments.
        if(hasRight) displayRightMsg(null, null);
        else displayWrongMsg(null, null);
    }

    /**
     * A new result cancels any pending slide-in timer from an earlier result before starting its
     * own, so only the latest panel appears.
     */
    private void displayRightMsg(RelativeLayout rlQuestion, RelativeLayout rlAnswer) {
        //Display right answer

        if(timer !=null) timer.cancel();
        // The effect only plays when the sound preference is on.
        if(mPlayerRight != null && soundAnswer == 1) mPlayerRight.start();

        tvMsg.setText(mActivity.getResources().getString(R.string.correct));
        tvMsgContent.setText(mActivity.getResources().getString(R.string.correct_sentence));

        tvMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreenDark));
        tvMsgContent.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreenDark));
        imgAnswer.setImageResource(R.drawable.right_answer);
        rlBottomBg.setBackgroundResource(R.drawable.green_lighter_top_radius_20);
        rlBottom.setBackgroundResource(R.drawable.green_light_top_radius_20);
        imgFault.setImageResource(R.drawable.fault_green);

        // The panel texts and colors are always updated, but the panel only appears when the
        // question is over. After a non-final wrong pick in choice mode, it stays hidden and the
        // learner keeps choosing.
        if (isNext) {
            if (rlQuestion != null && rlAnswer != null) {
                rlQuestion.setVisibility(View.GONE);
                rlAnswer.setVisibility(View.VISIBLE);
            }

            // Waits 1.5 seconds before sliding the bottom panel down into view, so the answer
            // highlighting is seen first.
            timer = new CountDownTimer(1500, 1400) {

                public void onTick(long millisUntilFinished) {
                    // Điều gì xảy ra mỗi tick đồng hồ
                }

                public void onFinish() {
                    //Điều gì xảy ra sau khi đồng hồ kết thúc.
                    Animation translate = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(translate);
                    rlBottom.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }

    /**
     * Mirrors displayRightMsg with the wrong-answer sound, texts, red colors and images, and the
     * same pending-timer cancel.
     */
    private void displayWrongMsg(RelativeLayout rlQuestion, RelativeLayout rlAnswer) {
        if(timer !=null) timer.cancel();
        if(mPlayerWrong != null && soundAnswer == 1) mPlayerWrong.start();

        tvMsg.setText(mActivity.getResources().getString(R.string.not_correct));
        tvMsgContent.setText(mActivity.getResources().getString(R.string.not_correct_sentence));

        tvMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRedDark));
        tvMsgContent.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRedDark));
        imgAnswer.setImageResource(R.drawable.wrong_answer);
        rlBottomBg.setBackgroundResource(R.drawable.red_lighter_top_radius_20);
        rlBottom.setBackgroundResource(R.drawable.red_light_top_radius_20);
        imgFault.setImageResource(R.drawable.fault_red);

        // Same finished-question rule as displayRightMsg: only after the last allowed wrong pick,
        // or after a pronounce check, does the question block swap for the answer block and the
        // panel slide in.
        if (isNext) {
            if (rlQuestion != null && rlAnswer != null) {
                rlQuestion.setVisibility(View.GONE);
                rlAnswer.setVisibility(View.VISIBLE);
            }

            timer = new CountDownTimer(1500, 1400) {

                public void onTick(long millisUntilFinished) {
                    // Điều gì xảy ra mỗi tick đồng hồ
                }

                public void onFinish() {
                    //Điều gì xảy ra sau khi đồng hồ kết thúc.
                    Animation translate = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(translate);
                    rlBottom.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the player view from the host activity's lifecycle only if the host is
        // TheoryActivity, matching where updateContent added it, then releases the player view.
        if(youtubePlayerView != null) {
            if (mActivity instanceof TheoryActivity) ((TheoryActivity) mActivity).getLifecycle().removeObserver(youtubePlayerView);
            youtubePlayerView.release();
        }
        // Releases both effect players and clears the fields, so the null checks in
        // displayRightMsg and displayWrongMsg skip them afterward.
        if (mPlayerRight != null) {
            mPlayerRight.release();
            mPlayerRight = null;
        }
        if (mPlayerWrong != null) {
            mPlayerWrong.release();
            mPlayerWrong = null;
        }
    }
}
