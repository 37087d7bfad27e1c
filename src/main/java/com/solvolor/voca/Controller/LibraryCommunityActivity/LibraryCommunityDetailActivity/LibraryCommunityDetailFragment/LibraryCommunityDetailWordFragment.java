/*
 * Shows the words of a community vocabulary set in a swipeable list, and lets the owner delete
 * words up to a fixed number of times. onCreateView reads the JSON passed in the arguments, and
 * updateContent fills the counters, flags and word list from it before the swipe delete menu is
 * attached or withheld. Swiping a row opens removeWordDialog, which confirms and hands off to
 * removeWord; that method updates the list and counter locally and then posts the removal to the
 * server. update() appends one more word to the same list and adapter when the observed object
 * notifies.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailFragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.CommunityWordAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CommunityWordModel;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityDetailWordFragment extends BaseFragment implements Observer {
    SwipeMenuListView lvWords;
    RelativeLayout rlMsg;

    /**
     * Raw JSON text taken from the "js_info" argument; updateContent parses it, and it is not kept
     * in sync afterwards.
     */
    String jsInfo;
    int wordQuantity = 0;
    int limitQuantity = 0;
    int status = 0;
    int isMine = 0;
    int isLearned = 0;
    /**
     * limitDeleteTimes is the allowed number of deletions, and deleteTimes is how many have been
     * used. Their difference is the remaining count shown in the dialog and checked before the
     * swipe menu is attached.
     */
    int limitDeleteTimes = 0;
    int deleteTimes = 0;

    CommunityWordAdapter wordAdapter;
    ArrayList<CommunityWordModel> arrayListWordModel;
    String productId = "";
    int isLearnPermission = 0;

    /**
     * This is static, so it is shared by every instance of this fragment; the scroll listener
     * keeps it true while the list moves and false once it settles.
     */
    public static boolean isScrolling;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.library_community_detail_word_fragment, container, false);
        Bundle bundle = getArguments();
        jsInfo = bundle.getString("js_info", "");
        productId = bundle.getString("product_id", "");

        // Views must be looked up before updateContent, because it toggles rlMsg and lvWords and
        // sets the adapter.
        addControls(view);
        updateContent();
        addEvents();

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mActivity.getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // The delete menu is attached only when all four conditions hold. For example,
        // delete_times 3, m_delete_times 1, is_mine 1, learn_permission 1 and no valid
        // user_learn_info pass. If parsing failed early, both counts stay 0, and 0 > 0 keeps the
        // menu off.
        if(limitDeleteTimes > deleteTimes && isMine != 0 && isLearned == 0 && isLearnPermission == 1) {
            lvWords.setMenuCreator(creator);
        }
        return view;
    }

    private void addControls(View view) {
        lvWords = (SwipeMenuListView) view.findViewById(R.id.lvWords);
        rlMsg = view.findViewById(R.id.rlMsg);
    }
    /**
     * Converts density-independent pixels to pixels for the current screen, truncating the float
     * result. At density 2.0, 90 dp gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void addEvents() {
        lvWords.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // When scrolling stops, each visible row whose holder carries an image URL gets
                // displayImage called for it. Only rows currently attached to the list are walked.
                if(scrollState == SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    int count = view.getChildCount();

                    for(int i = 0; i < count ; i++) {
                        View rootView = view.getChildAt(i).findViewById(R.id.library_community_word_item);
                        CommunityWordAdapter.ViewHolder holder = (CommunityWordAdapter.ViewHolder) rootView.getTag();
                        ImageView imgWord = rootView.findViewById(R.id.imgWord);

                        if(holder != null && holder.getImgUrl() != null){
                            displayImage(imgWord, holder.getImgUrl(), 0, 0, true);
                        }

                    }
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lvWords.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The creator adds exactly one item, so index 0 is the delete action.
                switch (index) {
                    case 0:
                        removeWordDialog(position);
                        break;
                }
                return false;
            }
        });
    }
    private void updateContent() {
        try {
            JSONObject jObject = new JSONObject(jsInfo);

            // "vocabulary" is read as text and parsed again, so it works whether the server sends
            // a nested object or a JSON string. Each counter keeps its default 0 when its key is
            // absent.
            if(jObject.has("vocabulary")) {
                String vocabulary = jObject.getString("vocabulary");
                JSONObject jVocabulary = new JSONObject(vocabulary);

                if(jVocabulary.has("m_quantity")) {
                    wordQuantity = jVocabulary.getInt("m_quantity");
                }

                if(jVocabulary.has("m_limit_quantity")) {
                    limitQuantity = jVocabulary.getInt("m_limit_quantity");
                }
                if(jVocabulary.has("m_topic_status")) {
                    status = jVocabulary.getInt("m_topic_status");
                }

                if(jVocabulary.has("m_delete_times")) {
                    deleteTimes = jVocabulary.getInt("m_delete_times");
                }
            }

            if(jObject.has("delete_times")) {
                limitDeleteTimes = jObject.getInt("delete_times");
            }

            if(jObject.has("learn_permission")){
                isLearnPermission = jObject.getInt("learn_permission");
            }

            // Exactly one of the empty-message view and the list stays visible, chosen by the
            // quantity field rather than by the number of words actually parsed.
            if(wordQuantity > 0) {
                rlMsg.setVisibility(View.GONE);
            } else {
                lvWords.setVisibility(View.GONE);
            }

            if(jObject.has("list_words")) {
                String listWords = jObject.getString("list_words");
                updateArrayListWords(listWords);

                // The adapter is created once here. Without "list_words", both the list and the
                // adapter stay null until update() creates them.
                if(wordAdapter == null){
                    wordAdapter = new CommunityWordAdapter(mActivity, R.layout.library_community_word_item, arrayListWordModel);
                    lvWords.setAdapter(wordAdapter);
                }
            }

            if(jObject.has("is_mine")){
                isMine = jObject.getInt("is_mine");
            }

            // The user counts as having learned this set when "user_learn_info" holds text that
            // isJSONValid accepts; this blocks the delete menu.
            if(jObject.has("user_learn_info")){
                String userLearnInfo = jObject.getString("user_learn_info");
                if(isJSONValid(userLearnInfo)){
                    isLearned = 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always replaces the list with a new one, even when the text is not valid JSON. If a
     * JSONException occurs mid-array, the words parsed before it are kept. Missing keys leave the
     * matching model field unset.
     */
    private void updateArrayListWords(String listWords){
        arrayListWordModel = new ArrayList<>();

        if(isJSONValid(listWords)){
            JSONArray arrayWords;
            try {
                arrayWords = new JSONArray(listWords);

                if(arrayWords.length() > 0){
                    for(int i = 0; i < arrayWords.length(); i++){
                        JSONObject word = arrayWords.getJSONObject(i);
                        CommunityWordModel model = new CommunityWordModel();

                        if(word.has("lemma")){
                            model.setWord(word.getString("lemma"));
                        }
                        if(word.has("pos")){
                            model.setWordType(word.getString("pos"));
                        }
                        if(word.has("pronounce")){
                            model.setPronounce(word.getString("pronounce"));
                        }
                        if(word.has("sound_url")){
                            model.setSoundUrl(word.getString("sound_url"));
                        }
                        if(word.has("image_url")){
                            model.setImgUrl(word.getString("image_url"));
                        }
                        if(word.has("definition_vi")){
                            model.setDefinitionVi(word.getString("definition_vi"));
                        }
                        if(word.has("sample_en")){
                            model.setSample(word.getString("sample_en"));
                        }
                        if(word.has("sample_sound_url")){
                            model.setSampleSoundUrl(word.getString("sample_sound_url"));
                        }
                        if(word.has("word_id")){
                            model.setWordId(word.getString("word_id"));
                        }
                        if(word.has("synset_id")){
                            model.setDefinitionId(word.getString("synset_id"));
                        }
                        arrayListWordModel.add(model);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects the notified object's string form to be a single word as JSON, with the same keys as
     * the items in "list_words". It forces the list visible, creates the list if none exists, and
     * appends the word. The first word also creates the adapter; later words only refresh it.
     */
    @Override
    public void update(Observable observable, Object o) {
        String resultJson = o.toString();
        JSONObject jObject;

        try {
            rlMsg.setVisibility(View.GONE);
            lvWords.setVisibility(View.VISIBLE);

            if(arrayListWordModel == null) {
                arrayListWordModel = new ArrayList<>();
            }

            jObject = new JSONObject(resultJson);
            CommunityWordModel model = new CommunityWordModel();

            if(jObject.has("lemma")){
                model.setWord(jObject.getString("lemma"));
            }
            if(jObject.has("pos")){
                model.setWordType(jObject.getString("pos"));
            }
            if(jObject.has("pronounce")){
                model.setPronounce(jObject.getString("pronounce"));
            }
            if(jObject.has("sound_url")){
                model.setSoundUrl(jObject.getString("sound_url"));
            }
            if(jObject.has("image_url")){
                model.setImgUrl(jObject.getString("image_url"));
            }
            if(jObject.has("definition_vi")){
                model.setDefinitionVi(jObject.getString("definition_vi"));
            }
            if(jObject.has("sample_en")){
                model.setSample(jObject.getString("sample_en"));
            }
            if(jObject.has("sample_sound_url")){
                model.setSampleSoundUrl(jObject.getString("sample_sound_url"));
            }
            if(jObject.has("word_id")){
                model.setWordId(jObject.getString("word_id"));
            }
            if(jObject.has("synset_id")){
                model.setDefinitionId(jObject.getString("synset_id"));
            }
            arrayListWordModel.add(model);

            if(wordAdapter == null){
                wordAdapter = new CommunityWordAdapter(mActivity, R.layout.library_community_word_item, arrayListWordModel);
                lvWords.setAdapter(wordAdapter);
            } else{
                wordAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds a title-less, transparent-background confirmation dialog. The title feature is
     * requested before setContentView, as Android requires for window features.
     */
    private void removeWordDialog(int index) {
        final Dialog removeWordDialog = new Dialog(mActivity);
        removeWordDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        removeWordDialog.setContentView(R.layout.library_community_remove_word_dialog);

        removeWordDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnRemove = removeWordDialog.findViewById(R.id.btnRemove);
        TextView tvMsg = removeWordDialog.findViewById(R.id.tvMsg);
        // The message shows the deletions left before this one. With a limit of 3 and 1 used, it
        // shows "2".
        String msg = String.format(mActivity.getResources().getString(R.string.remove_word_msg), String.valueOf(limitDeleteTimes - deleteTimes));
        tvMsg.setText(msg);

        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before dismissing stops a second quick tap from deleting
                // another row.
                btnRemove.setEnabled(false);
                removeWordDialog.dismiss();

                removeWord(index);
            }
        });

        removeWordDialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;

        removeWordDialog.show();
    }
    /**
     * Without a connection, nothing changes: the counter, list and server are all left as they
     * were.
     */
    private void removeWord(int index) {
        if(!checkInternetConnection(mActivity)){
            return;
        }
        // The counter and list change immediately, before the server answers, and are not rolled
        // back when the request reports failure.
        deleteTimes += 1;

        // The model is fetched before removal, because remove(index) shifts the later rows down
        // and its ids are still needed for the request.
        CommunityWordModel wordModel = arrayListWordModel.get(index);
        arrayListWordModel.remove(index);
        wordAdapter.notifyDataSetChanged();

        // Once the limit is reached, the creator is cleared and a new adapter is set. This makes
        // the list build its rows again under the empty creator, so no further swipe menus appear.
        // For example, with a limit of 3, the third deletion disables swiping.
        if(deleteTimes >= limitDeleteTimes) {
            lvWords.setMenuCreator(null);
            wordAdapter = new CommunityWordAdapter(mActivity, R.layout.library_community_word_item, arrayListWordModel);
            lvWords.setAdapter(wordAdapter);
        }

        HashMap<String, String> map = new HashMap<>();
        HelperFunction helperFunction = new HelperFunction();
        Config config = new Config();
        // The user id and login token come from the stored user info, and the product and
        // definition ids identify which word to drop.
        HashMap userInfo = helperFunction.getDataUserInfo(mActivity);
        map.put("url", "https://api.wordapp.example/api/vocabulary/remove-word-community");
        map.put("user_id", userInfo.get("user_id").toString());
        map.put("login_token", userInfo.get("login_token").toString());
        map.put("product_id", productId);
        map.put("word_id", wordModel.getWordId());
        map.put("definition_id", wordModel.getDefinitionId());

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);

        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject jObject;

                try {
                    jObject = new JSONObject(data);

                    // Any isSuccess other than 1 sends the user to login. A response without
                    // isSuccess or that is not JSON throws JSONException, which is only printed,
                    // so no redirect happens.
                    int isSuccess = jObject.getInt("isSuccess");
                    if(isSuccess != 1){
                        redirectLogin(mActivity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(map);
    }
}
