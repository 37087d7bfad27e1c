/*
 * Shows a pronunciation result list whose rows are either summary headers or per-question details,
 * chosen by each model's result type, and plays a question's sound when its detail area is tapped.
 * getView reuses or inflates the row, resets the parts that differ between row kinds, fills them
 * from the ResultModel, then attaches the tap listener through addEvents. Playback is coordinated
 * through the isPlaying flag on VocaApplication. The constructor clears the flag, a tap sets it,
 * and completion, error or a failed setup clear it again. While the flag is set, further taps do
 * nothing.
 */
package com.solvolor.voca.BaseAdapter.Pronunciation;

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
import com.solvolor.voca.BaseModel.Pronunciation.ResultModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class ResultDetailAdapter extends ArrayAdapter<ResultModel> {
    Activity mActivity;
    int resource;
    ArrayList<ResultModel> arrayListResult;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;
    /**
     * Holds the player from the latest tap that started playback; each such tap replaces it, and
     * releaseAfterFailure frees whatever it holds.
     */
    MediaPlayer mPlayer;

    /**
     * Header rows and detail rows share one layout and differ only in which of rlTitle and
     * rlDetail is visible.
     */
    public static class ViewHolder {
        TextView tvTitle, tvQuantity, tvQuestionTitle, tvRightAnswerText, tvRightAnswer,
                tvWrongAnswerText, tvWrongAnswer;

        GifView imgSound;
        RelativeLayout rlTitle, rlDetail;
    }

    public ResultDetailAdapter(Activity mActivity, int resource, ArrayList<ResultModel> arrayListResult) {
        super(mActivity, resource, arrayListResult);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrayListResult = arrayListResult;

        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);

        //reset playing flag
        VocaApplication vocaApplication = (VocaApplication) mActivity.getApplication();
        // Starting at false matters because addEvents ignores every tap while the flag is true.
        vocaApplication.setIsPlaying(false);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            // The row comes from the constructor's resource, which must contain every id looked up
            // below, since both row kinds use it.
            convertView = inflater.inflate(this.resource, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvQuestionTitle = convertView.findViewById(R.id.tvQuestionTitle);
            viewHolder.tvRightAnswerText = convertView.findViewById(R.id.tvRightAnswerText);
            viewHolder.tvRightAnswer = convertView.findViewById(R.id.tvRightAnswer);
            viewHolder.tvWrongAnswerText = convertView.findViewById(R.id.tvWrongAnswerText);
            viewHolder.tvWrongAnswer = convertView.findViewById(R.id.tvWrongAnswer);
            viewHolder.rlDetail = convertView.findViewById(R.id.rlDetail);
            viewHolder.rlTitle = convertView.findViewById(R.id.rlTitle);
            viewHolder.tvQuantity = convertView.findViewById(R.id.tvQuantity);
            viewHolder.tvTitle = convertView.findViewById(R.id.tvTitle);
            viewHolder.imgSound = convertView.findViewById(R.id.imgSound);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //init data
        ResultModel resultModel = this.arrayListResult.get(position);

        //init items
        viewHolder.imgSound.setGifResource(R.mipmap.audio);
        // These resets run on every bind because rows are recycled: the gif returns to the idle
        // audio image, and the wrong-answer and sound views are hidden until type 3 or a sound URL
        // shows them. A result type outside 1 to 4 matches no case, so that row keeps whatever the
        // recycled view last showed.
        viewHolder.tvWrongAnswerText.setVisibility(View.GONE);
        viewHolder.tvWrongAnswer.setVisibility(View.GONE);
        viewHolder.imgSound.setVisibility(View.GONE);

        String rightAnswerHtml = "";
        // Types 1 and 2 are header rows showing content and value and differ only in the quantity
        // color; types 3 and 4 are detail rows, and only type 3 shows the user's answer.
        switch (resultModel.getResultType()) {
            case 1:
                viewHolder.tvTitle.setText(resultModel.getContent());
                viewHolder.tvQuantity.setText(String.valueOf(resultModel.getValue()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlDetail.setVisibility(View.GONE);
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                break;

            case 2:
                viewHolder.tvTitle.setText(resultModel.getContent());
                viewHolder.tvQuantity.setText(String.valueOf(resultModel.getValue()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlDetail.setVisibility(View.GONE);
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                break;

            case 3:
                viewHolder.tvQuestionTitle.setText(resultModel.getQuestionTitle());
                viewHolder.tvWrongAnswerText.setVisibility(View.VISIBLE);
                viewHolder.tvWrongAnswer.setVisibility(View.VISIBLE);
                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlDetail.setVisibility(View.VISIBLE);
                if (!resultModel.getSoundUrl().isEmpty()) {
                    viewHolder.imgSound.setVisibility(View.VISIBLE);
                }

                // A right answer that passes isJSONValid is parsed as an array and joined with a
                // styled plus; anything else goes to fromHtml as it stands. Example: ["cat","hat"]
                // becomes cat, a plus span, then hat, with no plus after the last item.
                if (!resultModel.getRightAnswer().isEmpty() && helperFunction.isJSONValid(resultModel.getRightAnswer())) {
                    try {
                        JSONArray rightAnswer = new JSONArray(resultModel.getRightAnswer());

                        String[] rightAnswers = new String[rightAnswer.length()];

                        for (int i = 0; i < rightAnswer.length(); i++) {
                            rightAnswers[i] = rightAnswer.getString(i);

                            if (i < rightAnswer.length() - 1) {
                                rightAnswerHtml += rightAnswer.getString(i) + " <span style='color: #4C4C4C;'>+</span> ";
                            } else {
                                rightAnswerHtml += rightAnswer.getString(i);
                            }
                        }

                        // For typeId 3 the joined string is replaced: the right-answer line shows
                        // the user's own parts, and each part that exactly equals a right item is
                        // wrapped in a colored span. Example: user answer cat+bat with right items
                        // cat and hat gives a colored cat, a plus, then plain bat. A part with
                        // spaces, as in cat + bat, does not equal cat.
                        if (resultModel.getTypeId() == 3) {
                            // The plus is escaped because String.split takes a regular expression,
                            // where a bare + is a quantifier.
                            String[] answerUser = resultModel.getUserAnswer().split("\\+");
                            rightAnswerHtml = "";
                            for (int i = 0; i < answerUser.length; i++) {
                                //check right
                                if (i < answerUser.length - 1) {
                                    if (rightAnswers.length > 0 && Arrays.asList(rightAnswers).contains(answerUser[i])) {
                                        rightAnswerHtml += "<span style='color: #58CC02;'>" + answerUser[i] + "</span>" + " <span style='color: #4C4C4C;'>+</span> ";
                                    } else {
                                        rightAnswerHtml += answerUser[i] + " <span style='color: #4C4C4C;'>+</span> ";
                                    }

                                } else {
                                    if (rightAnswers.length > 0 && Arrays.asList(rightAnswers).contains(answerUser[i])) {
                                        rightAnswerHtml += "<span style='color: #58CC02;'>" + answerUser[i] + "</span>";
                                    } else {
                                        rightAnswerHtml += answerUser[i];
                                    }
                                }
                            }

                            viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(rightAnswerHtml));
                            // Spaces are added around each plus for display, so cat+bat shows as
                            // cat + bat.
                            viewHolder.tvWrongAnswer.setText(HelperFunction.fromHtml(resultModel.getUserAnswer().replace("+", " + ")));
                        } else {
                            viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(rightAnswerHtml));
                            viewHolder.tvWrongAnswer.setText(HelperFunction.fromHtml(resultModel.getUserAnswer().replace("+", " + ")));
                        }
                    } catch (JSONException ex) {
                    }
                } else {
                    viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(resultModel.getRightAnswer()));
                    viewHolder.tvWrongAnswer.setText(HelperFunction.fromHtml(resultModel.getUserAnswer().replace("+", " + ")));
                }

                break;

            case 4:
                viewHolder.tvQuestionTitle.setText(resultModel.getQuestionTitle());
                // Type 4 shows only the question and the joined right answer, with no user answer
                // and no comparison.
                viewHolder.tvWrongAnswerText.setVisibility(View.GONE);
                viewHolder.tvWrongAnswer.setVisibility(View.GONE);
                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlDetail.setVisibility(View.VISIBLE);
                if (!resultModel.getSoundUrl().isEmpty()) {
                    viewHolder.imgSound.setVisibility(View.VISIBLE);
                }

                if (!resultModel.getRightAnswer().isEmpty() && helperFunction.isJSONValid(resultModel.getRightAnswer())) {
                    try {
                        JSONArray rightAnswer = new JSONArray(resultModel.getRightAnswer());
                        for (int i = 0; i < rightAnswer.length(); i++) {
                            if (i < rightAnswer.length() - 1) {
                                rightAnswerHtml += rightAnswer.getString(i) + " <span style='color: #4C4C4C;'>+</span> ";
                            } else {
                                rightAnswerHtml += rightAnswer.getString(i);
                            }
                        }
                        viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(rightAnswerHtml));
                    } catch (JSONException ex) {
                    }
                } else {
                    viewHolder.tvRightAnswer.setText(HelperFunction.fromHtml(resultModel.getRightAnswer()));
                }
                break;
        }

        // A view holds one click listener, so attaching on every bind replaces the previous item's
        // listener and a tap plays this row's sound.
        addEvents(viewHolder, resultModel);

        return convertView;
    }

    private void addEvents(ViewHolder viewHolder, ResultModel resultModel) {
        viewHolder.rlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the shared flag is true, a tap is ignored, so a second tap during
                // preparation or playback cannot start another player.
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                    try {
                        // mediaplayer
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(resultModel.getSoundUrl());

                        // Preparation is asynchronous. Playback starts, and the active gif is
                        // set, only in onPrepared. The flag is already set at the tap.
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                // Playback starts only here, after preparation, and the icon
                                // switches to the active gif at the same moment.
                                player.start();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                            }
                        });

                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The player is reset and released, the flag is cleared so the
                                // next tap can play, and the row's icon goes back to the idle gif.
                                if (null != mp) {
                                    mp.reset();
                                    mp.release();
                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                    viewHolder.imgSound.setGifResource(R.mipmap.audio);

                                }

                            }
                        });

                        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                // On error the player is freed and the flag and icon are restored
                                // as on completion; returning false reports the error as not
                                // handled.
                                if (null != mediaPlayer) {
                                    mediaPlayer.reset();
                                    mediaPlayer.release();
                                }

                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                return false;
                            }
                        });

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        releaseAfterFailure();
                    } catch (IOException e) {
                        // IOException comes from setDataSource when the URL cannot be opened. The
                        // player is freed and the flag cleared again here.
                        e.printStackTrace();
                        releaseAfterFailure();
                    } catch (RuntimeException e) {
                        // Covers other unchecked failures, such as a bad argument to
                        // setDataSource. IllegalStateException is itself a RuntimeException, and
                        // Java requires that narrower clause to come first.
                        releaseAfterFailure();
                    }
                }

            }
        });
    }

    /**
     * Frees the player held in mPlayer, if any, and clears the flag so a failed tap does not block
     * later ones. The icon needs no reset because it turns active only in onPrepared.
     */
    private void releaseAfterFailure() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
    }
}
