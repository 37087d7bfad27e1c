/*
 * Binds a listening conversation list in which even positions show a question and odd positions an
 * answer, each with its own row layout. getView picks the layout by position parity, fills the
 * text and speaker animation, and shows either the question block or the answer block according to
 * the row's show-answer flag. Audio runs through one MediaPlayer and one is-playing flag held on
 * the VocaApplication instance, so a tap is ignored while any clip started this way is preparing
 * or playing. Unanswered question rows start their clip through the sound icon as soon as they are
 * bound, and in type 1 each revealed answer row plays itself once.
 */
package com.solvolor.voca.BaseAdapter.Natural;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ListeningTypeOneAdapter extends ArrayAdapter<ListeningModel> {

  Activity mActivity;
  ArrayList<ListeningModel> arrListConversation;
  LayoutInflater layoutInflater;
  int resource;
  /**
   * When 1, a visible answer row starts its own clip the first time it is bound.
   */
  int type;
  HelperFunction helperFunction;
  /**
   * Answer rows that have already auto-played. HashSet.add returns false for a row it already
   * holds, so binding the same row again after scrolling does not replay it. The set lives as long
   * as the adapter.
   */
  private final Set<ListeningModel> autoPlayedRows = new HashSet<>();

  public ListeningTypeOneAdapter(Activity activity, int resource, int type,
          ArrayList<ListeningModel> arrListConversation) {
    super(activity, resource, arrListConversation);
    mActivity = activity;
    this.arrListConversation = arrListConversation;
    this.resource = resource;
    this.type = type;
    helperFunction = new HelperFunction();
    layoutInflater = LayoutInflater.from(activity);
  }

  @Override
  public int getViewTypeCount() {
    // Two view types match the two layouts. Together with getItemViewType, this makes ListView
    // hand a recycled view only to a position of the same parity, so a question layout is never
    // reused for an answer row.
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // 0 for even (question) positions and 1 for odd (answer) positions; for example, position 5
    // gives 1.
    return position % 2;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    View view;

    // On a fresh inflate the child views are looked up once and kept in the tag, so recycled views
    // skip findViewById.
    if (convertView == null) {
      viewHolder = new ViewHolder();

      // Even rows hold the question, odd rows the answer
      if (position % 2 == 0) {
        view = LayoutInflater.from(mActivity).inflate(R.layout.natural_listening_item_1,
                parent, false);
        // Only the question layout has the sound icon, so imgSound stays null on answer rows; the
        // null checks below rely on this.
        viewHolder.imgSound = view.findViewById(R.id.imgSound);
      } else {
        view = LayoutInflater.from(mActivity)
                .inflate(R.layout.natural_listening_item_2, parent, false);
      }
      viewHolder.imgUser = view.findViewById(R.id.imgUser);
      viewHolder.tvSentenceEn = view.findViewById(R.id.tvSentenceEn);
      viewHolder.rlQuestion = view.findViewById(R.id.rlQuestion);
      viewHolder.rlAnswer = view.findViewById(R.id.rlAnswer);
      viewHolder.rlQuote = view.findViewById(R.id.rlQuote);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
      view = convertView;
    }

    // Positions index the backing list directly: an item at an even position is read for its
    // question and one at an odd position for its answer.
    ListeningModel currentRow = arrListConversation.get(position);

    if (position % 2 == 0) {

      viewHolder.imgUser.setGifResource(R.mipmap.talk_animate_1);
      viewHolder.tvSentenceEn.setText(currentRow.getQuestion());
      // Once the answer is revealed, the question clip plays from a tap on the quote area instead
      // of the icon.
      if (currentRow.isShowAnswer()) {
        addEvents(viewHolder, currentRow.getQuestionSoundUrl(), position);
      } else {
        if (viewHolder.imgSound != null) {
          viewHolder.imgSound.setGifResource(R.mipmap.audio);
          addImageEvents(viewHolder, currentRow.getQuestionSoundUrl());
          // A simulated tap starts the question clip as soon as the row is bound. If another clip
          // holds the shared flag, the tap does nothing.
          viewHolder.imgSound.performClick();
        }
      }

    } else {

      viewHolder.imgUser.setGifResource(R.mipmap.talk_animate_3);
      viewHolder.tvSentenceEn.setText(currentRow.getAnswer());

      if (currentRow.isShowAnswer()) {

        addEvents(viewHolder, currentRow.getAnswerSoundUrl(), position);
        // In type 1 an answer row plays itself the first time it is bound while shown; the set
        // keeps later binds from replaying it.
        if (type == 1 && autoPlayedRows.add(currentRow)) {
          viewHolder.rlQuote.performClick();
        }

      }

    }

    // Only one of the two blocks is visible: the question block before the answer is revealed and
    // the answer block after.
    if (currentRow.isShowAnswer()) {
      viewHolder.rlQuestion.setVisibility(View.GONE);
      viewHolder.rlAnswer.setVisibility(View.VISIBLE);
    } else {
      viewHolder.rlQuestion.setVisibility(View.VISIBLE);
      viewHolder.rlAnswer.setVisibility(View.GONE);
    }

    // The speaker animation rests until a clip is prepared; onPrepared starts it again.
    viewHolder.imgUser.pause();
    return view;

  }

  /**
   * Wires the quote area to play soundUrl through the application-wide player. The callbacks act
   * on the captured holder: the text turns green while the clip plays and goes back to the normal
   * colour when it ends or fails.
   */
  private void addEvents(ViewHolder viewHolder, String soundUrl, int position) {

    viewHolder.rlQuote.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {


        // A tap is ignored while the shared flag is set. The flag turns true as soon as a tap is
        // accepted, so it covers both the preparing phase and playback.
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
          // The flag is set before prepareAsync, so a second tap during the asynchronous prepare
          // is refused.
          try {
            ((VocaApplication) mActivity.getApplication()).globalMediaPlayer = new MediaPlayer();
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
            ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.setDataSource(soundUrl);
            ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.prepareAsync();
            ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
              @Override
              public void onPrepared(MediaPlayer mediaPlayer) {
                // Playback can only start once preparation has finished, which is why start sits
                // in this callback.
                mediaPlayer.start();
                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                viewHolder.tvSentenceEn
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                viewHolder.imgUser.play();
              }
            });

            ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
              @Override
              public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                  // The player is released after every clip, so each accepted tap builds a new
                  // MediaPlayer. Clearing the flag then lets the next tap through.
                  mediaPlayer.reset();
                  mediaPlayer.release();
                  ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                  viewHolder.tvSentenceEn
                          .setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                  viewHolder.imgUser.pause();
                }
              }
            });

            ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
              @Override
              public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

                if (mediaPlayer != null) {
                  mediaPlayer.reset();
                  mediaPlayer.release();
                }
                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                viewHolder.tvSentenceEn
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                viewHolder.imgUser.pause();
                return false;
              }
            });

          } catch (IOException | RuntimeException e) {
            // A failure while configuring the player, such as setDataSource throwing IOException,
            // releases what was created and clears the flag. Without this, every later tap would
            // be refused.
            if (((VocaApplication) mActivity.getApplication()).globalMediaPlayer != null) {
              ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.release();
            }
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
            viewHolder.tvSentenceEn
                    .setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
            viewHolder.imgUser.pause();
          }
        }
      }
    });

  }

  /**
   * Same playback flow as addEvents, but bound to the sound icon. Progress is shown by swapping
   * the icon between the idle and active GIFs instead of recolouring the text. Does nothing on
   * rows without the icon.
   */
  private void addImageEvents(ViewHolder viewHolder, String soundUrl) {
    if (viewHolder.imgSound != null) {
      viewHolder.imgSound.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            try {
              ((VocaApplication) mActivity.getApplication()).globalMediaPlayer = new MediaPlayer();
              ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
              ((VocaApplication) mActivity.getApplication()).globalMediaPlayer
                      .setDataSource(soundUrl);
              ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.prepareAsync();
              ((VocaApplication) mActivity.getApplication()).globalMediaPlayer
                      .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                          mediaPlayer.start();
                          ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                          viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                          viewHolder.imgUser.play();
                        }
                      });

              ((VocaApplication) mActivity.getApplication()).globalMediaPlayer
                      .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                          if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            viewHolder.imgSound.setGifResource(R.mipmap.audio);
                            viewHolder.imgUser.pause();
                          }
                        }
                      });

              ((VocaApplication) mActivity.getApplication()).globalMediaPlayer
                      .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

                          if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                          }
                          ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                          viewHolder.imgSound.setGifResource(R.mipmap.audio);
                          viewHolder.imgUser.pause();
                          return false;
                        }
                      });

            } catch (IOException | RuntimeException e) {
              // On a setup failure the player is released and the flag cleared so later taps are
              // accepted, and the icon returns to its idle image.
              if (((VocaApplication) mActivity.getApplication()).globalMediaPlayer != null) {
                ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.release();
              }
              ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
              viewHolder.imgSound.setGifResource(R.mipmap.audio);
              viewHolder.imgUser.pause();
            }
          }
        }
      });
    }
  }

  /**
   * Child views cached per row view. imgSound is null in answer layouts.
   */
  static class ViewHolder {
    RelativeLayout rlQuestion, rlAnswer, rlQuote;
    GifView imgUser;
    TextView tvSentenceEn;
    GifView imgSound;
  }

}
