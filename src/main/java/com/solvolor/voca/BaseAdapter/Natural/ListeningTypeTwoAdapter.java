/*
 * Binds a listening conversation list in which even positions show a question and odd positions an
 * answer, choosing one of two row layouts by parity. Unanswered question rows show the question
 * text in a dedicated view and get no audio handler. Once a row's show-answer flag is set, the
 * answer block replaces the question block and tapping its quote area plays the row's clip.
 * Playback goes through a MediaPlayer and an is-playing flag held on VocaApplication, so only one
 * clip started this way runs at a time. In type 1, each revealed answer row plays itself once.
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

public class ListeningTypeTwoAdapter extends ArrayAdapter<ListeningModel> {

  Activity mActivity;
  ArrayList<ListeningModel> arrListConversation;
  LayoutInflater layoutInflater;
  int resource;
  int type;
  HelperFunction helperFunction;
  /**
   * Answer rows that have already auto-played. A duplicate add returns false, so a row rebound
   * after scrolling is not replayed.
   */
  private final Set<ListeningModel> autoPlayedRows = new HashSet<>();

  public ListeningTypeTwoAdapter(Activity activity, int resource, int type,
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
  public int getItemViewType(int position) {
    // Parity picks the layout: 0 for question rows and 1 for answer rows; for example, position 4
    // gives 0.
    return position % 2;
  }

  @Override
  public int getViewTypeCount() {
    // Because there are two view types, ListView recycles a view only into a position of the same
    // parity, so the question layout with tvQuestion always returns to an even row.
    return 2;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    View view;

    if (convertView == null) {
      viewHolder = new ViewHolder();

      // Even rows hold the question, odd rows the answer
      if (position % 2 == 0) {
        view = LayoutInflater.from(mActivity).inflate(R.layout.natural_listening_item_3, parent,
                false);
        // tvQuestion exists only in the question layout and is used only at even positions, which
        // the view-type split guarantees get this layout.
        viewHolder.tvQuestion = view.findViewById(R.id.tvQuestion);
      } else {
        view = LayoutInflater.from(mActivity).inflate(R.layout.natural_listening_item_2, parent,
                false);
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

    ListeningModel currentRow = arrListConversation.get(position);

    if (position % 2 == 0) {

      viewHolder.imgUser.setGifResource(R.mipmap.talk_animate_1);
      viewHolder.tvSentenceEn.setText(currentRow.getQuestion());
      // The question is written into both text views; which one the user sees depends on the
      // blocks toggled below.
      viewHolder.tvQuestion.setText(currentRow.getQuestion());
      // Audio is wired only once the answer is shown.
      if (currentRow.isShowAnswer()) {
        addEvents(viewHolder, currentRow.getQuestionSoundUrl(), position);
      }

    } else {

      viewHolder.imgUser.setGifResource(R.mipmap.talk_animate_3);
      viewHolder.tvSentenceEn.setText(currentRow.getAnswer());

      if (currentRow.isShowAnswer()) {

        addEvents(viewHolder, currentRow.getAnswerSoundUrl(), position);
        // In type 1 a revealed answer row starts its clip on the first bind only, because the set
        // rejects a second add of the same row.
        if (type == 1 && autoPlayedRows.add(currentRow)) {
          viewHolder.rlQuote.performClick();
        }

      }

    }

    // Exactly one block is visible: the question block until the answer is revealed, then the
    // answer block.
    if (currentRow.isShowAnswer()) {
      viewHolder.rlQuestion.setVisibility(View.GONE);
      viewHolder.rlAnswer.setVisibility(View.VISIBLE);
    } else {
      viewHolder.rlQuestion.setVisibility(View.VISIBLE);
      viewHolder.rlAnswer.setVisibility(View.GONE);
    }

    // The animation stays still until a clip is prepared; onPrepared calls play.
    viewHolder.imgUser.pause();
    return view;

  }

  /**
   * Plays soundUrl through the application-wide player when the quote area is tapped. The text
   * turns green during playback and returns to the normal colour on completion, error or a setup
   * failure.
   */
  private void addEvents(ViewHolder viewHolder, String soundUrl, final int position) {

    viewHolder.rlQuote.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // A tap is ignored while the shared flag is set. The flag turns true as soon as a tap is
        // accepted, so it covers both the preparing phase and playback.
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
          // The flag is raised before prepareAsync so taps during the asynchronous prepare are
          // refused too.
          try {
            ((VocaApplication) mActivity.getApplication()).globalMediaPlayer = new MediaPlayer();
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
            ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.setDataSource(soundUrl);
            ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.prepareAsync();
            ((VocaApplication) mActivity.getApplication()).globalMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
              @Override
              public void onPrepared(MediaPlayer mediaPlayer) {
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
                  mediaPlayer.reset();
                  // Each clip's player is released when it ends, so the next tap creates a fresh
                  // one once the flag is cleared.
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
            // If configuring the player throws, it is released and the flag cleared; otherwise the
            // flag would stay set and block every later tap.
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
   * Child views cached per row view. tvQuestion is null in answer layouts.
   */
  static class ViewHolder {
    RelativeLayout rlQuestion, rlAnswer, rlQuote;
    GifView imgUser;
    TextView tvSentenceEn, tvQuestion;
  }

}
