/*
 * Runs a spelling exercise for one word. The learner reads definition hints, types the word and
 * checks it. After a right answer, or a third wrong one, the screen switches to a swipeable flash
 * card pager. onCreateView reads the word and its related strings from the fragment arguments,
 * then calls addControls, updateContent and addEvents in turn. addControls binds views from this
 * layout and from the host activity, updateContent fills the first hint, and addEvents wires up
 * input, checking, paging and dialogs. Shared fields then decide what viewMoreHint and checkAnswer
 * do next: the hint stage in position, the attempt count in testTimes and the pending
 * flashCardTimer.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningWritingActivity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.FlashcardFaceAdapter;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.ContextDialogActivity.ContextDialogActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment.FlashCardFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperClass.ViewPagerScroller;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements KeyboardHeightObserver so the host header can be hidden while the soft keyboard is
 * open. The observer is attached in onResume and detached in onPause.
 */
public class LibraryCommunityLearningWritingFragment extends LibraryCommunityLearningBaseFragment
    implements KeyboardHeightObserver {

  EditText edtAnswer;
  RelativeLayout rlWriting;
  RelativeLayout parentLayout;
  TextView tvDefinition;
  TextView tvWordType;
  TextView tvSynonym;
  TextView tvDefinitionVi;
  TextView tvPronounce;
  TextView tvHint;
  TextView tvMsg;
  TextView tvMsgContent;
  ImageView imgAnswer;
  RelativeLayout rlNext;
  RelativeLayout btnNext;
  ImageView imgFault;
  RelativeLayout rlPrev;
  RelativeLayout rlHeader;
  Button btnCheck;
  RelativeLayout rlCheck;
  RelativeLayout rlContent;
  ViewPager viewPager;
  GifView imgSound;
  GifView imgUser;
  ImageView imgHint;
  ImageView imgWord;
  ScrollView scrContent;
  RelativeLayout rlHintOne, rlHintTwo, rlHintThree, rlHintContent;
  LinearLayout lnActionGroup;
  LinearLayout lnContext;
  LinearLayout lnCollocation;
  HelperFunction helperFunction;
  boolean isDisplayedHintOne = false;
  boolean isDisplayedHintTwo = false;
  boolean isDisplayedHintThree = false;
  boolean isDisplayedHintFour = false;
  MediaPlayer mPlayer;
  MediaPlayer mPlayerWrong;
  MediaPlayer mPlayerRight;
  RelativeLayout rlBottom, rlBottomBg;
  /**
   * Hint stage used by viewMoreHint. Values 0, 1 and 2 rotate through the three hint panels. Value
   * 4 is set only after a correct answer, and makes the same call page the flash card pager
   * instead.
   */
  int position = 0;
  int cardPostion = 0;
  WordModel wordModel;
  String sListWordData;
  ArrayList<String> arrayWordData;
  /**
   * Page the pager should jump to once scrolling settles; -1 means no jump is pending.
   */
  int jumpPosition = -1;
  int currentPosition = 0;
  /**
   * Number of checked attempts. checkAnswer and the text watcher stop acting once it reaches 3.
   */
  int testTimes = 0;
  CountDownTimer timer;
  /**
   * Delay before flash card mode appears, kept so onDestroy can cancel it if the fragment is
   * destroyed first.
   */
  CountDownTimer flashCardTimer;
  String topicName;
  String parentName;
  /**
   * Avatar variant from 1 to 8, used to build the person_, person_animate_ and fail_animate_
   * resource names so all avatar images match.
   */
  int imageRandom = 1;
  String urlMusic;
  String urlVideo;
  String storyContent;
  String storyContentTranscript;
  private KeyboardHeightProvider keyboardHeightProvider;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view  = inflater.inflate(R.layout.library_community_learning_writing_fragment, container, false);
    Bundle bundle = getArguments();
    // getArguments is used without a null check, so the fragment must be created with arguments
    // that hold at least word_model. Missing string keys fall back to an empty string, and a
    // missing card_postion keeps the field's 0.
    wordModel = (WordModel) bundle.getSerializable("word_model");
    sListWordData = bundle.getString("list_word_data", "");
    cardPostion = bundle.getInt("card_postion", cardPostion);
    topicName = bundle.getString("topic_name", "");
    parentName = bundle.getString("name", "");
    urlMusic = bundle.getString("url_music", "");
    urlVideo = bundle.getString("url_video", "");
    storyContent = bundle.getString("story_content", "");
    storyContentTranscript = bundle.getString("story_content_transcript", "");

    helperFunction = new HelperFunction();

    addControls(view);
    // updateContent runs after addControls because it writes into the bound text views and may
    // hide lnCollocation. addEvents follows, so no listener fires while content is being filled.
    updateContent();
    addEvents();

    keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
    final View rootView = view.findViewById(R.id.learning_writing_fragment);
    // Starting the provider is posted to the root view, so it runs after the view is attached and
    // laid out rather than during inflation.
    rootView.post(new Runnable() {
      @Override
      public void run() {
          keyboardHeightProvider.start();
      }
    });


    return view;
  }

  /**
   * Binds every view field. The hint label, next button, message texts, header and bottom bar are
   * looked up on the host activity rather than this layout, so the host layout must contain those
   * ids.
   */
  private void addControls(final View parentView) {
    tvDefinition = parentView.findViewById(R.id.tvDefinition);
    tvWordType = parentView.findViewById(R.id.tvWordType);
    tvSynonym = parentView.findViewById(R.id.tvSynonym);
    tvDefinitionVi = parentView.findViewById(R.id.tvDefinitionVi);
    tvPronounce = parentView.findViewById(R.id.tvPronounce);
    imgSound = parentView.findViewById(R.id.imgSound);
    imgUser = parentView.findViewById(R.id.imgUser);
    btnCheck = parentView.findViewById(R.id.btnCheck);
    rlCheck = parentView.findViewById(R.id.rlCheck);
    edtAnswer = parentView.findViewById(R.id.edtAnswer);
    rlHintOne = parentView.findViewById(R.id.rlHint1);
    rlHintTwo = parentView.findViewById(R.id.rlHint2);
    rlHintThree = parentView.findViewById(R.id.rlHint3);
    rlHintContent = parentView.findViewById(R.id.rlHintContent);
    rlContent = parentView.findViewById(R.id.rlContent);
    scrContent = parentView.findViewById(R.id.scrContent);
    parentLayout = parentView.findViewById(R.id.learning_writing_fragment);
    rlPrev = mActivity.findViewById(R.id.rlPrev);
    lnActionGroup = parentView.findViewById(R.id.lnActionGroup);
    lnContext = parentView.findViewById(R.id.lnContext);
    lnCollocation = parentView.findViewById(R.id.lnCollocation);
    tvHint = mActivity.findViewById(R.id.tvHint);
    imgHint = mActivity.findViewById(R.id.imgHint);
    imgWord = parentView.findViewById(R.id.imgWord);
    rlWriting = parentView.findViewById(R.id.rlWriting);

    tvMsg = mActivity.findViewById(R.id.tvMsg);
    tvMsgContent = mActivity.findViewById(R.id.tvMsgContent);
    imgAnswer = mActivity.findViewById(R.id.imgAnswer);
    rlNext = mActivity.findViewById(R.id.rlNext);
    btnNext = mActivity.findViewById(R.id.btnNext);
    imgFault = mActivity.findViewById(R.id.imgFault);
    rlBottomBg = mActivity.findViewById(R.id.rlBottomBg);
    rlBottom = mActivity.findViewById(R.id.rlBottom);
    imgSound.setGifResource(R.mipmap.audio);
    Random randomImage = new Random();
    // nextInt(8) yields 0 to 7, so imageRandom is 1 to 8. For example, 4 gives the resource name
    // person_animate_4.
    imageRandom = randomImage.nextInt((8 - 1) + 1) + 1;
    int resID = 0;
    resID = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
    imgUser.setGifResource(resID);
    // The avatar stays paused until an answer is checked.
    imgUser.pause();
    rlHeader = mActivity.findViewById(R.id.rlHeader);
    // MediaPlayer.create returns null when creation fails, which is why later uses of both effect
    // players check for null.
    mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
    mPlayerWrong.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
    mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
    mPlayerRight.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());


    viewPager = parentView.findViewById(R.id.viewPager);
    FlashcardFaceAdapter flashcardFaceAdapter = new FlashcardFaceAdapter(getChildFragmentManager(), wordModel, 2);
    viewPager.setAdapter(flashcardFaceAdapter);
    viewPager.setPageTransformer(true, new CubeOutTransformer());
    // Starts the pager on page 3. Pages 0 and 4 act as wrap-around copies and are handled by the
    // page change listener in addEvents.
    viewPager.setCurrentItem(3);

    // Replace the pager's private scroller with a custom one
    try{
      Field mScroller;
      mScroller = ViewPager.class.getDeclaredField("mScroller");
      mScroller.setAccessible(true);
      ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
      mScroller.set(viewPager, scroller);
    }catch(Exception e){
    }
    helperFunction.setupUI(parentView.findViewById(R.id.learning_writing_fragment), mActivity);
  }

  /**
   * Only posSet is used: the pager scrolls to it with animation, and currentPage has no effect.
   */
  public void setPagerFragment(int currentPage, int posSet) {
    viewPager.setCurrentItem(posSet, true);

  }

  private void addEvents() {
    imgSound.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A new player is created for each tap because playSound releases the player after
        // completion, on error or when another sound is already playing.
        mPlayer = new MediaPlayer();
        playSound(mPlayer, wordModel.getSoundUrl(), "" , imgSound, false);
      }
    });

    edtAnswer.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The button colour follows the input only while attempts remain. It turns grey for empty
        // or whitespace-only text and green otherwise.
        if(testTimes < 3) {
          String checkEdt = edtAnswer.getText().toString().trim();
          if (checkEdt.isEmpty()) {
            btnCheck.setBackgroundResource(R.drawable.gray_radius_15);
            btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlCheck.setBackgroundResource(R.drawable.gray_dark_radius_15);
          } else {
            btnCheck.setBackgroundResource(R.drawable.green_radius_15);
            btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            rlCheck.setBackgroundResource(R.drawable.green_dark_radius_15);
          }
        }
      }


      @Override
      public void afterTextChanged(Editable editable) {
      }
    });
    btnCheck.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        checkAnswer();
      }
    });

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The first and last pages wrap around to the inner faces
        if(position == 0) {
          // Dragging onto page 0 records a jump to page 3, and dragging onto page 4 a jump to page
          // 1. The cube transition shows the neighbour, and then the pager silently lands on the
          // matching inner page.
          jumpPosition = 3;
          currentPosition = 3;
          return;
        } else if(position == 4) {
          jumpPosition = 1;
          currentPosition = 1;
          return;
        }
        // An inner page records itself, so settling on it sets the page it already shows.
        jumpPosition = position;
        currentPosition = position;

      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        // The pending jump is applied only once scrolling is idle, without animation, and then
        // cleared. Applying it mid-scroll would cut the swipe short.
        if(jumpPosition >=0 ){
          if(state == ViewPager.SCROLL_STATE_IDLE) {
            viewPager.setCurrentItem(jumpPosition, false);
            jumpPosition = -1;
          }
        }
        if(jumpPosition == 1) {
          return;
        }
      }
    });

    lnContext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opens ContextDialogActivity with the word and its English sample, using a zoom-in entry
        // animation.
        Intent nextIntent = new Intent(mActivity, ContextDialogActivity.class);
        nextIntent.putExtra("word", wordModel.getWord());
        nextIntent.putExtra("sample", wordModel.getSampleEn());
        Bundle mActivityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
        startActivity(nextIntent, mActivityOptions);
      }
    });

    lnCollocation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        displayCollocationDialog();
      }
    });
  }

  /**
   * Builds arrayWordData from the JSON list. Entries that match the target word (trimmed, ignoring
   * case) are dropped, the rest are shuffled and cut to three, then the target is added and the
   * list is shuffled again. Example: ["cat","Dog","bird","fish","ant"] with target "dog" leaves
   * four others and keeps three at random. Adding "dog" gives four items in random order. If the
   * string fails isJSONValid or the array is empty, arrayWordData keeps its previous value.
   */
  private void updateContent() {
    if(wordModel != null) {
      if(isJSONValid(sListWordData)) {
        try {

          JSONArray jsonArray = new JSONArray(sListWordData);
          if(jsonArray.length() > 0) {
            arrayWordData = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++) {
              if(!jsonArray.getString(i).toString().trim().equalsIgnoreCase(wordModel.getWord())) {
                arrayWordData.add(jsonArray.getString(i));
              }
            }
            Collections.shuffle(arrayWordData);
            if(arrayWordData.size() > 3) {
              // Clearing the subList view removes those items from arrayWordData itself, leaving
              // only the first three shuffled entries.
              arrayWordData.subList(3, arrayWordData.size()).clear();
            }
            // All copies of the target were filtered out above, so after this the list holds at
            // most four words with the target exactly once.
            arrayWordData.add(wordModel.getWord());
            Collections.shuffle(arrayWordData);
          }
        } catch (JSONException e) {
          // A parse error is only logged. The hint and collocation setup below still run.
          e.printStackTrace();
        }
      }

      // The first hint is filled right away; the later hints are filled on demand from
      // viewMoreHint.
      displayHintOne();

      if(wordModel.getCollocation().isEmpty()) {
        lnCollocation.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Each displayHint method fills its views only on its first call; the flag turns repeated calls
   * into no-ops. The word type is wrapped in parentheses, so noun becomes (noun), and it is left
   * unset when empty.
   */
  private void displayHintOne() {
    if(!isDisplayedHintOne) {
      isDisplayedHintOne = true;
      String wordType = wordModel.getWordType();
      tvDefinition.setText(wordModel.getDefinitionEn());
      if(!wordType.isEmpty()) {
        wordType = "(" + wordType + ")";
        tvWordType.setText(wordType);
      }
    }
  }

  /**
   * Second hint: the Vietnamese definition, the word image through displayImage, and the synonyms.
   */
  private void displayHintTwo() {
    if(!isDisplayedHintTwo) {
      isDisplayedHintTwo = true;
      tvDefinitionVi.setText(wordModel.getDefinitionVi());
      displayImage(imgWord, wordModel.getImgUrl(), 0 , 0, false);

      tvSynonym.setText(wordModel.getSynonyms());
    }
  }

  private void displayHintThree() {
    if(!isDisplayedHintThree) {
      isDisplayedHintThree = true;
      tvPronounce.setText(wordModel.getPronounce());
    }
  }

  /**
   * Shows the next hint or, after a correct answer, the next flash card face. Stages 0 to 1 to 2
   * fade out the visible panel and reveal the next one when the fade ends. The third step brings
   * back panel one without refilling anything. Once position is 4, each call advances the pager by
   * one page.
   */
  public void viewMoreHint() {
    // Stops any fade still running from an earlier call before starting a new one.
    rlHintOne.clearAnimation();
    rlHintTwo.clearAnimation();
    rlHintThree.clearAnimation();
    if (position == 0) {
      displayHintTwo();
      Animation animation;
      animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
      rlHintOne.startAnimation(animation);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          rlHintOne.setVisibility(View.GONE);
          rlHintTwo.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
      });

      // position is updated at once, not when the fade ends, so a second call during the fade
      // moves on to the following stage.
      position = 1;
    } else if (position == 1) {
      displayHintThree();
      Animation animation;
      animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
      rlHintTwo.startAnimation(animation);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          rlHintTwo.setVisibility(View.GONE);
          rlHintThree.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });

      position = 2;
    } else if (position == 2) {
      Animation animation;
      animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_hide_view);
      rlHintThree.startAnimation(animation);
      animation.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          rlHintThree.setVisibility(View.GONE);
          rlHintOne.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
      position = 0;
    } else {
      // Both values are read before the wrap check so currentPage can be overridden together with
      // nextPage.
      int nextPage = viewPager.getCurrentItem() + 1;
      int currentPage = viewPager.getCurrentItem();

      // Example: from page 4, nextPage is 5, so it is reset to 2. Page 4 mirrors inner page 1, and
      // 2 is the page after it.
      if (nextPage >= 5) {
        currentPage = 1;
        nextPage = 2;
      }
      setPagerFragment(currentPage, nextPage);
    }
  }

  /**
   * Switches from writing mode to flash card mode. It hides the keyboard if a view has focus,
   * hides the writing panel and hints, and shows the pager and action buttons. It also swaps the
   * host's hint label and icon, and plays the word's sound after one second.
   */
  private void displayFlashCard() {
    View view = mActivity.getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    rlWriting.setVisibility(View.GONE);

    rlHintContent.setVisibility(View.GONE);
    viewPager.setVisibility(View.VISIBLE);
    lnActionGroup.setVisibility(View.VISIBLE);

    tvHint.setText("XOAY");
    imgHint.setImageResource(R.drawable.learning_rotate);

    // The total time and the interval are both 1000 ms, so only onFinish does any work.
    CountDownTimer timerRight = new CountDownTimer(1000, 1000) {
      @Override
      public void onTick(long l) {

      }

      @Override
      public void onFinish() {
        mPlayer = new MediaPlayer();
        playSound(mPlayer, wordModel.getSoundUrl(), "", imgSound, false);

      }
    };

    timerRight.start();
    // Stored so onDestroy can cancel the pending sound if the fragment goes away first.
    flashCardTimer = timerRight;
  }

  /**
   * Builds a FlashCardFragment with the same word and story data, with is_normal_learning set to
   * 1. It places the fragment in rlContent through the child fragment manager, replacing whatever
   * that container held.
   */
  private void addFlashCardFragment() {
    FlashCardFragment flashCardFragment = new FlashCardFragment();
    Bundle bundleData = new Bundle();
    bundleData.putSerializable("word_model", wordModel);
    bundleData.putInt("is_normal_learning", 1);
    bundleData.putString("topic_name", topicName);
    bundleData.putString("name", parentName);

    bundleData.putString("url_music", urlMusic);
    bundleData.putString("url_video", urlVideo);
    bundleData.putString("story_content", storyContent);
    bundleData.putString("story_content_transcript", storyContentTranscript);

    flashCardFragment.setArguments(bundleData);
    FragmentManager fragmentPageManager = getChildFragmentManager();
    FragmentTransaction fragmentPageTransactions = fragmentPageManager.beginTransaction();
    fragmentPageTransactions.replace(R.id.rlContent, flashCardFragment);
    fragmentPageTransactions.commit();

  }

  /**
   * Both message methods cancel the timer field if it is set, then start the matching preloaded
   * effect. A null player, left when creation failed, is skipped.
   */
  private void displayRightMsg() {
    if(timer != null) {
      timer.cancel();
    }
    if(mPlayerRight != null) {
      mPlayerRight.start();
    }
  }

  private void displayWrongMsg() {
    if(timer != null) {
      timer.cancel();
    }
    if(mPlayerWrong != null) {
      mPlayerWrong.start();
    }
  }

  /**
   * Compares the input with the word after removing every character outside a-z, A-Z and 0-9,
   * ignoring case. For example, "Well-being " matches "wellbeing". Input that is empty after
   * stripping, or any call once three attempts are used, does nothing. The button is greyed and
   * the attempt counted before the result is known.
   */
  private void checkAnswer() {
    String checkEdt = edtAnswer.getText().toString().replaceAll("[^a-zA-Z0-9]", "").trim();
    if(!checkEdt.isEmpty() && testTimes < 3) {
      btnCheck.setBackgroundResource(R.drawable.gray_radius_15);
      btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
      rlCheck.setBackgroundResource(R.drawable.gray_dark_radius_15);
      testTimes = testTimes + 1;
      View view = mActivity.getCurrentFocus();
      if (view != null) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }


      // The word is stripped the same way as the input, so punctuation or spaces in the stored
      // word never cause a mismatch.
      if(checkEdt.equalsIgnoreCase(wordModel.getWord().replaceAll("[^a-zA-Z0-9]", "").trim())) {
        imgUser.play();
        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
        edtAnswer.setBackgroundResource(R.drawable.edt_right_answer_2);
        displayRightMsg();
        // Moving to stage 4 makes viewMoreHint page the flash cards from now on, and disabling the
        // button blocks further checks.
        position = 4;
        btnCheck.setEnabled(false);

        int resID = 0;
        resID = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resID);
        imgUser.play();

        // After 2 s the avatar swaps from the animated image to the still image of the same
        // variant.
        CountDownTimer timerGif = new CountDownTimer(2000, 1000) {
          @Override
          public void onTick(long l) {

          }

          @Override
          public void onFinish() {
            int resID = 0;
            resID = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
            imgUser.setGifResource(resID);
          }
        };

        timerGif.start();

        // Flash card mode opens after the same 2 s, alongside the avatar reset.
        CountDownTimer timerRight = new CountDownTimer(2000, 1000) {
          @Override
          public void onTick(long l) {

          }

          @Override
          public void onFinish() {
            displayFlashCard();
          }
        };
        timerRight.start();
        flashCardTimer = timerRight;

      } else {
        edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
        edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer_2);
        // Writing the correct word into the field fires the TextWatcher. While fewer than three
        // attempts are used, this turns the check button green again.
        edtAnswer.setText(wordModel.getWord().trim());

        int resID = 0;
        resID = mActivity.getResources().getIdentifier("fail_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resID);
        imgUser.play();


        // The avatar reset timer is stored in TestingActivity's static clockTimer field, replacing
        // whatever that shared field held.
        TestingActivity.clockTimer = new CountDownTimer(2000, 1000) {
          @Override
          public void onTick(long l) {

          }

          @Override
          public void onFinish() {
            int resID = 0;
            resID = mActivity.getResources().getIdentifier("person_" + imageRandom, "mipmap", mActivity.getPackageName());
            imgUser.setGifResource(resID);

          }
        };
        TestingActivity.clockTimer.start();

        displayWrongMsg();
        // Only the third wrong attempt leads on to flash card mode; earlier misses keep the
        // learner in writing mode.
        if(testTimes >= 3) {
          CountDownTimer timerWrong = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
              displayFlashCard();
            }
          };
          timerWrong.start();
          flashCardTimer = timerWrong;
        }

      }

    }
  }

  /**
   * Plays url only when the application-wide isPlaying flag is clear, so one sound plays at a
   * time; otherwise the given player is released unused. The flag is set once playback starts and
   * cleared on completion or error. On completion, isPlaySample chains to playSampleSound with a
   * fresh player; otherwise the speaker icon returns to idle. Every path other than a started
   * playback releases the player, so callers must pass a new player on each call.
   */
  @Override
  protected void playSound(final MediaPlayer mPlayer, String url, final String sampleSoundUrl, final GifView imgSound, final boolean isPlaySample) {
    if(! ((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
      try {
        mPlayer.setDataSource(url);
        mPlayer.prepareAsync();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer player) {
            mPlayer.start();
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
            // The speaker icon switches to its active animation only once playback has actually
            // begun.
            imgSound.setGifResource(R.mipmap.audio_active);
          }
        });

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer player) {
            if (player != null) {
              // The finished player is reset and released here, so it cannot be reused afterwards.
              player.reset();
              player.release();
              ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
              if (isPlaySample) {
                MediaPlayer samplePlayer = new MediaPlayer();
                playSampleSound(samplePlayer, sampleSoundUrl, imgSound);
              } else {
                imgSound.setGifResource(R.mipmap.audio);
              }
            }
          }
        });

        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
          @Override
          public boolean onError(MediaPlayer player, int what, int extra) {
            if (player != null) {
              player.reset();
              player.release();
            }
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
            imgSound.setGifResource(R.mipmap.audio);
            return false;
          }
        });
      }catch (IllegalArgumentException e) {
        mPlayer.release();
        e.printStackTrace();
      }catch (IllegalStateException e) {
        mPlayer.release();
        e.printStackTrace();
      } catch (IOException e) {
        mPlayer.release();
        e.printStackTrace();
      }catch (SecurityException e) {
        mPlayer.release();
        e.printStackTrace();
      } catch (RuntimeException e) {
        mPlayer.release();
      }
    } else {
      mPlayer.release();
    }
  }

  @Override
  public void onDestroy(){
    super.onDestroy();
    destroyObject();
  }

  @Override
  public void onPause() {
    super.onPause();
    pauseObject();
  }

  @Override
  public void onResume() {
    super.onResume();
    onResumeObject();
  }

  /**
   * Pauses any playing effect and rewinds it to 0 so the next start plays from the beginning. It
   * also detaches the keyboard observer so the header is not changed while the fragment is paused.
   */
  private void pauseObject() {
    if(timer != null) {
      timer.cancel();
    }
    if(mPlayerRight != null && mPlayerRight.isPlaying()) {
      mPlayerRight.pause();
      mPlayerRight.seekTo(0);
    }
    if(mPlayerWrong != null && mPlayerWrong.isPlaying()) {
      mPlayerWrong.pause();
      mPlayerWrong.seekTo(0);
    }
    keyboardHeightProvider.setKeyboardHeightObserver(null);
  }

  /**
   * Cancels both timers, releases both effect players and closes the keyboard provider. After this
   * the effect players cannot be started again.
   */
  public void destroyObject() {
    if(timer != null) {
      timer.cancel();
    }
    if(flashCardTimer != null) {
      flashCardTimer.cancel();
    }
    if(mPlayerRight != null) {
      mPlayerRight.release();
    }
    if(mPlayerWrong != null) {
      mPlayerWrong.release();
    }
    keyboardHeightProvider.close();
  }

  private void onResumeObject() {
    keyboardHeightProvider.setKeyboardHeightObserver(this);
  }

  /**
   * A height above 100 is treated as the keyboard being open: the header is moved 88 dp up and
   * hidden. Any other height restores it at 0 dp and shows it.
   */
  @Override
  public void onKeyboardHeightChanged(int height, int orientation) {
    if (height > 100) {
      rlHeader.setTop(( int ) HelperFunction.convertDpToPixel(-88, mActivity));
      rlHeader.setVisibility(View.GONE);
    } else {
      rlHeader.setTop(( int ) HelperFunction.convertDpToPixel(0, mActivity));
      rlHeader.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shows the word's collocation text in a full-screen, top-aligned dialog with a transparent
   * background. The collocation string is inserted into the HTML body as markup, not as escaped
   * text.
   */
  private void displayCollocationDialog() {
    final Dialog dialog = new Dialog(mActivity, R.style.full_screen);
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.collocation_dialog);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.getWindow().setGravity(Gravity.TOP);

    RelativeLayout rlClose;
    WebView wvContent;

    rlClose = dialog.findViewById(R.id.rlClose);
    wvContent = dialog.findViewById(R.id.wvContent);

    // The page declares a custom font through a relative url, which resolves against the base URL
    // passed to loadDataWithBaseURL.
    String stringJS = "<!DOCTYPE html>" +
        "<head>" +
        "<style> @font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');}  " +
        " p{ font-family: balootamma!important; font-size: 17px!important;} span{ font-family: balootamma!important; font-size: 17px!important;} " +
        "</style>" +
        "</head>" +
        "<html><body style='padding-left: 10px; padding-right: 10px; padding-bottom: 10px;" +

        "font-family: balootamma;'>" + wordModel.getCollocation() + "</body></html>";


    wvContent.setHorizontalScrollBarEnabled(false);
    wvContent.setVerticalScrollBarEnabled(false);


    wvContent.loadDataWithBaseURL("file:///android_asset/", stringJS, "text/html", "utf-8", null);
    rlClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dialog.dismiss();
      }
    });

    // The animation style is set before show so it applies to the dialog's opening.
    dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
    dialog.show();

  }

}
