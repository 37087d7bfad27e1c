package com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseAdapter.Sentence.TheoryAdapter;
import com.solvolor.voca.BaseModel.Sentence.TheoryModel;
import com.solvolor.voca.Controller.Sentence.Learning.Feedback.FeedbackActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.ViewPagerScroller;
import com.solvolor.voca.R;

import java.lang.reflect.Field;

import me.kungfucat.viewpagertransformers.CubeOutTransformer;

/**
 * One theory card of TheoryActivity: the flash-card pager (pages 1 to 3, cycling) for one
 * sentence. The sentence audio plays when the pager rests on page 3, and the activity's fault
 * button reports this card.
 */
public class TheoryFragment extends SentenceLearningBaseFragment {
    ViewPager viewPager;
    RelativeLayout rlFault;
    TheoryModel theoryModel;
    MediaPlayer mPlayer;
    int jumpPosition = -1;
    int currentPosition = 0;
    boolean isPlayed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_theory_fragment, container, false);
        // The arguments must carry "theory_model"; every page is built from it.
        theoryModel = getArguments().getParcelable("theory_model");
        lessonLink = getArguments().getString("lesson_link", "");
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view) {
        // Looked up on the hosting activity, not in this fragment's layout.
        rlFault = mActivity.findViewById(R.id.rlFault);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        TheoryAdapter adapter = new TheoryAdapter(getChildFragmentManager(), theoryModel, 1);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        // Page 0 stands in for page 3 and page 4 for page 1, so the pager starts on page 1.
        viewPager.setCurrentItem(1);
        try {
            // Slows the page turn by swapping ViewPager's private scroller; the default stays if
            // the reflection fails.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) { }
    }

    /**
     * Called by the flash cards' rotate area: turns the pager from page index to page position.
     */
    public void setPagerFragment(int index, int position) {
        viewPager.setCurrentItem(position, true);
    }

    private void addEvents() {
        rlFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FeedbackActivity.class);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("learning_token", theoryModel.getToken());
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Landing on 0 schedules a jump to 3, and landing on 4 a jump to 1.
                if (position == 0) {
                    jumpPosition = 3;
                    currentPosition = 3;
                } else if (position == 4) {
                    jumpPosition = 1;
                    currentPosition = 1;
                } else {
                    jumpPosition = position;
                    currentPosition = position;
                }

                // 1.5 s after the last scroll, resting on page 3 plays the sentence once; isPlayed
                // is cleared 4 s later so a later visit plays it again.
                new CountDownTimer(1500, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // Nothing plays once this card has left the screen.
                        if (!isAdded()) return;
                        if (currentPosition == 3 && !isPlayed) {
                            currentPosition = 0;
                            isPlayed = true;
                            mPlayer = new MediaPlayer();
                            playSound(mPlayer, theoryModel.getSoundSentenceUrl(), null);
                        }
                        new CountDownTimer(4000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                isPlayed = false;
                            }
                        }.start();
                    }
                }.start();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump waits for the idle state and is instant; -1 marks no jump pending.
                if (jumpPosition >= 0 && state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }
            }
        });
    }
}
