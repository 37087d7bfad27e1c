/*
 * Binds a conversation list in which even positions show a model's question and odd positions its
 * right answer, each with its own layout and talking animation. It also attaches tap-to-play sound
 * to whichever side the pronunciation type selects. getView builds or reuses a ViewHolder, resets
 * the recycled sound icon and listener, fills the text, then colours it by whether the answer is
 * revealed. addEvents installs a listener that plays sound through the application-wide media
 * player, guarded by a shared playing flag so a second tap cannot start another sound.
 * autoPlayedRows limits the automatic playback on reveal to once per model.
 */
package com.solvolor.voca.BaseAdapter.Natural;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

public class SpeakingAdapter extends ArrayAdapter<ListeningModel> {

    LayoutInflater layoutInflater;
    Activity mActivity;
    HelperFunction helperFunction;
    ArrayList<ListeningModel> arrListConversation;
    int resource;
    /**
     * Selects the side that carries audio: 2 puts sound on even (question) rows and any other
     * value on odd (right-answer) rows. The same choice decides which row gets per-word colouring
     * once the answer is shown.
     */
    int pronunciationType;
    /**
     * Per-word result indexed by word position after splitting the sentence on single spaces; 1
     * marks a right word and any other value a wrong one. One array serves every row, so it
     * applies to whichever row shows the revealed answer.
     */
    int[] listAnswerStatus;
    /**
     * Models whose sound has already been auto-played on reveal; Set.add returns false on a later
     * bind, so scrolling back does not replay it.
     */
    private final Set<ListeningModel> autoPlayedRows = new HashSet<>();

    public SpeakingAdapter(Activity mActivity, int resource, ArrayList<ListeningModel> arrListConversation, int pronunciationType, int listAnswerStatus[]) {
        super(mActivity, resource, arrListConversation);
        this.mActivity = mActivity;
        this.arrListConversation = arrListConversation;
        this.resource = resource;
        this.pronunciationType = pronunciationType;
        this.listAnswerStatus = listAnswerStatus;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    // Even and odd rows use different layouts, so they must be recycled separately
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must use the same parity test that picks the layout in getView, or a recycled view with
        // the wrong layout could be handed back.
        return position % 2;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null)
        {
            holder = new ViewHolder();

            // Both layouts are searched for the same four view IDs, so each must define imgUser,
            // tvSentenceEn, imgSoundAnswer and rlQuote.
            if (position % 2 == 0)
            {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.natural_speaking_item_1, parent, false);
            }
            else
            {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.natural_speaking_item_2, parent, false);
            }

            holder.imgUser = (GifView) convertView.findViewById(R.id.imgUser);
            holder.tvSentenceEn = (TextView) convertView.findViewById(R.id.tvSentenceEn);
            holder.imgSoundAnswer = (ImageView) convertView.findViewById(R.id.imgSoundAnswer);
            holder.rlQuote = (RelativeLayout) convertView.findViewById(R.id.rlQuote);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Views are recycled, so the sound icon is hidden and the click listener cleared, and both
        // are set again per row.
        holder.imgSoundAnswer.setVisibility(View.GONE);
        holder.rlQuote.setOnClickListener(null);

        // Both parities read the model at their own position: an even row shows that model's
        // question, an odd row that model's right answer.
        ListeningModel listeningModel = arrListConversation.get(position);
        int type = position % 2;

        if (type == 0)
        {
            holder.imgUser.setGifResource(R.mipmap.talk_animate_1);
            holder.tvSentenceEn.setText(listeningModel.getQuestion());

            if (pronunciationType == 2)
            {
                holder.imgSoundAnswer.setVisibility(View.VISIBLE);

                addEvents(holder, listeningModel.getQuestionSoundUrl(), position);
            }
        }
        else {
            holder.imgUser.setGifResource(R.mipmap.talk_animate_3);
            holder.tvSentenceEn.setText(listeningModel.getRightAnswer());

            if (pronunciationType != 2)
            {
                holder.imgSoundAnswer.setVisibility(View.VISIBLE);

                //Add audio answer
                for (int i = 0; i < listeningModel.getListAnswer().length; i++)
                {
                    // Finds the answer option equal to the right answer, ignoring case, and binds
                    // the sound at the same index when one exists. If several options match, each
                    // call replaces the listener, so the last match plays. Example: options
                    // {"Yes","No"} with right answer "no" bind sound index 1; with only one sound
                    // entry nothing is bound, yet the icon stays visible.
                    if (listeningModel.getRightAnswer().equalsIgnoreCase(listeningModel.getListAnswer()[i]))
                    {
                        if (listeningModel.getListAnswerSound().length > i)
                        {
                            addEvents(holder, listeningModel.getListAnswerSound()[i], position);
                        }
                    }
                }
            }
        }

        if (listeningModel.isShowAnswer())
        {
            if (pronunciationType == 2)
            {
                if (type == 0)
                {
                    String[] listWord = listeningModel.getQuestion().split(" ");
                    String text = "";

                    if (listAnswerStatus != null && listAnswerStatus.length >= listWord.length)
                    {
                        for (int i = 0; i < listWord.length; i++)
                        {
                            if (listAnswerStatus[i] == 1) //listAnswerStatus[i] = 1 ==> Answer right
                            {
                                text += "<span style='color: #58CC02;'>" + listWord[i] + "</span> ";
                            }
                            else
                            {
                                text += "<span style='color: #EA2B2B;'>" + listWord[i] + "</span> ";
                            }
                        }

                        holder.tvSentenceEn.setText(HelperFunction.fromHtml(text));
                    }
                    else
                    {
                        holder.tvSentenceEn.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                    }

                    // Fires the listener set by addEvents in this bind, so revealing the answer
                    // plays its sound at once, and only on the first bind of the row.
                    if (autoPlayedRows.add(listeningModel))
                    {
                        // The row is recorded before the click runs, so if another sound is
                        // already playing the click does nothing and this row is not retried
                        // later.
                        holder.rlQuote.performClick();
                    }
                }
                else
                {
                    holder.tvSentenceEn.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                }
            }
            else
            {
                if (type == 0)
                {
                    holder.tvSentenceEn.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                }
                else
                {
                    String[] listWord = listeningModel.getRightAnswer().split(" ");
                    String text = "";

                    if (listAnswerStatus != null && listAnswerStatus.length >= listWord.length)
                    {
                        for (int i = 0; i < listWord.length; i++)
                        {
                            if (listAnswerStatus[i] == 1) //listAnswerStatus[i] = 1 ==> Answer right
                            {
                                text += "<span style='color: #58CC02;'>" + listWord[i] + "</span> ";
                            }
                            else
                            {
                                text += "<span style='color: #EA2B2B;'>" + listWord[i] + "</span> ";
                            }
                        }

                        holder.tvSentenceEn.setText(HelperFunction.fromHtml(text));
                    }
                    else
                    {
                        holder.tvSentenceEn.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                    }

                    // Same one-time auto-play for the answer row; if no answer option matched
                    // above, no listener was set and the click has no effect.
                    if (autoPlayedRows.add(listeningModel))
                    {
                        holder.rlQuote.performClick();
                    }
                }
            }
        }
        else
        {
            // Before the reveal, the row carrying the sound is blue and the other row uses the
            // normal text colour.
            if (pronunciationType == 2)
            {
                if (type == 0)
                {
                    holder.tvSentenceEn.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                }
                else
                {
                    holder.tvSentenceEn.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                }
            }
            else
            {
                if (type == 0)
                {
                    holder.tvSentenceEn.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                }
                else
                {
                    holder.tvSentenceEn.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                }
            }
        }

        // Keeps the animation still after every bind; it runs only from onPrepared until
        // completion or error of the sound started from this holder.
        holder.imgUser.pause();

        return convertView;
    }

    private void addEvents(final ViewHolder viewHolder, final String soundUrl, int position)
    {
        viewHolder.rlQuote.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The application-wide flag acts as a lock: it is set before preparation starts,
                // so further taps checked against it are ignored until completion, error or the
                // catch block clears it.
                if (! ((VocaApplication)mActivity.getApplication()).getIsPlaying())
                {
                    try {
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);
                        ((VocaApplication)mActivity.getApplication()).globalMediaPlayer = new MediaPlayer();
                        ((VocaApplication)mActivity.getApplication()).globalMediaPlayer.setDataSource(soundUrl);
                        ((VocaApplication)mActivity.getApplication()).globalMediaPlayer.prepareAsync();

                        ((VocaApplication)mActivity.getApplication()).globalMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                        {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer)
                            {
                                mediaPlayer.start();
                                ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);
                                viewHolder.imgUser.play();
                            }
                        });

                        ((VocaApplication)mActivity.getApplication()).globalMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mp != null) {
                                    // A player serves a single sound: it is released here and the
                                    // next tap creates a new one.
                                    mp.reset();
                                    mp.release();
                                    ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                                    viewHolder.imgUser.pause();
                                }
                            }
                        });

                        ((VocaApplication)mActivity.getApplication()).globalMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra)
                            {
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                }
                                ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                                viewHolder.imgUser.pause();
                                return false;
                            }
                        });
                    } catch (IOException | RuntimeException ex) {
                        // Releases the player the application holds, clears the flag and stops the
                        // animation, so a later tap can start a sound again.
                        MediaPlayer failedPlayer = ((VocaApplication)mActivity.getApplication()).globalMediaPlayer;
                        if (failedPlayer != null) {
                            failedPlayer.release();
                        }
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        viewHolder.imgUser.pause();
                    }
                }
            }
        });
    }

    /**
     * Child views of one row, cached as the row view's tag so recycled views skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        GifView imgUser;
        TextView tvSentenceEn;
        ImageView imgSoundAnswer;
        RelativeLayout rlQuote;
    }
}
