/*
 * Builds a scrollable list of learning topics from a JSON string passed in the fragment arguments.
 * onCreateView reads "js_info", finds the ListView, parses the JSON into TestHistoryModel rows,
 * hands them to ProductLearningTopicAdapter along with a computed text width, then attaches a
 * scroll listener. The rows come in two runs: tested topics from "testHistory" (type 1), then
 * entries from "children" (type 2, or type 3 for the current topic). The children run skips as
 * many leading entries as there are history rows. The public static isScrolling flag is shared by
 * every instance and flips with the list's scroll state; when scrolling stops, images are loaded
 * for the rows on screen.
 */
package com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailFragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.ProductLearningTopicAdapter;
import com.solvolor.voca.BaseModel.ProductTypeModel;
import com.solvolor.voca.BaseModel.TestHistoryModel;
import com.solvolor.voca.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningTopicFragment extends BaseFragment {

    /**
     * Raw JSON from the "js_info" argument; it is an empty string when the key is absent, which
     * yields an empty list.
     */
    String jsInfo;
    /**
     * Stays 0 unless the JSON has "isExpire"; it is passed to the adapter unchanged.
     */
    int isExpire = 0;
    /**
     * Filled from the "parent" object's "topicid" and "name"; both stay empty strings when those
     * keys are missing.
     */
    String parentId = "";
    String name = "";

    /**
     * Rebuilt from scratch on every call to updateArrayListTestHistory and used as the adapter's
     * backing list.
     */
    ArrayList<TestHistoryModel> arrayListTestHistory;
    ArrayList<ProductTypeModel> arrayListProductType;

    ListView lvTopic;

    /**
     * Static, so one value is shared across all instances and is visible to other classes; it is
     * true while the list is in any non-idle scroll state.
     */
    public static boolean isScrolling = false;

    /**
     * Android recreates fragments through a public no-argument constructor, so data arrives
     * through getArguments rather than through constructor parameters.
     */
    public ProductLearningTopicFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.product_learning_topic_fragment, container, false);
        Bundle args = getArguments();

        jsInfo = args.getString("js_info", "");
        arrayListProductType = (ArrayList<ProductTypeModel>) args.getSerializable("array_list_product_type");

        // Order matters: lvTopic must exist before updateInfo sets its adapter, and the parse must
        // run first so that the list, isExpire, parentId and name are filled when the adapter is
        // built.
        addControls(view);
        updateArrayListTestHistory(jsInfo);
        updateInfo();
        addEvents();

        return view;
    }

    private void addControls(View view) {
        lvTopic = (ListView)view.findViewById(R.id.lvTopic);
    }

    private void addEvents() {
        lvTopic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, the flag is cleared and an image load is started for each
                // row currently on screen.
                if (scrollState == SCROLL_STATE_IDLE){
                    isScrolling = false;

                    // getChildCount counts only the row views currently attached, not the
                    // adapter's full item count.
                    int childCount = view.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childView = view.getChildAt(i);

                        // A child whose tag is null is skipped by the check below.
                        ProductLearningTopicAdapter.ViewHolder holder = (ProductLearningTopicAdapter.ViewHolder) childView.getTag();

                        ImageView imgFeature = (ImageView)childView.findViewById(R.id.imgFeature);

                        if (holder != null) {
                            if (holder.getImgUrl() != null) {
                                displayImage(imgFeature, holder.getImgUrl(), 0, 0, true);
                            }
                        }
                    }
                } else{
                    // Both touch scrolling and flinging take this branch.
                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void updateArrayListTestHistory(String jsInfo) {
        // If jsInfo is empty the list stays empty. If a JSONException is thrown midway, rows added
        // before the failure are kept.
        arrayListTestHistory = new ArrayList<>();

        if (!jsInfo.isEmpty()) {
            try {
                JSONObject jsTestData = new JSONObject(jsInfo);

                if (jsTestData.has("isExpire")) {
                    isExpire = jsTestData.getInt("isExpire");
                }

                if (jsTestData.has("parent")) {
                    // "parent" is read with getString and parsed again. getString returns the text
                    // form of a nested object, so both a nested object and a string holding JSON
                    // work.
                    JSONObject jsParent = new JSONObject(jsTestData.getString("parent"));

                    if (jsParent.has("topicid")) {
                        parentId = jsParent.getString("topicid");
                    }

                    if (jsParent.has("name")) {
                        name = jsParent.getString("name");
                    }
                }

                // Stays 0 when "currentTopicInfo" or its "topicid" is missing; a child is then
                // marked current only if its own topicid is 0.
                int currentlyTopicId = 0;

                if (jsTestData.has("currentTopicInfo")) {
                    JSONObject jsCurrentTopic = new JSONObject(jsTestData.getString("currentTopicInfo"));

                    if (jsCurrentTopic.has("topicid")) {
                        currentlyTopicId = jsCurrentTopic.getInt("topicid");
                    }

                    if (jsCurrentTopic.has("is_final")) {
                        jsCurrentTopic.getInt("is_final");
                    }
                }

                // Holds the number of history rows. The children loop starts at this index.
                int checkMax = 0;
                // The value must pass isJSONValid before it is parsed as an array; otherwise the
                // history section is skipped.
                if (jsTestData.has("testHistory") && isJSONValid(jsTestData.getString("testHistory"))) {
                    JSONArray jsaTestHistory = new JSONArray(jsTestData.getString("testHistory"));
                    if (jsaTestHistory.length() > 0) {
                        checkMax = jsaTestHistory.length();
                        for (int i = 0; i < jsaTestHistory.length(); i++) {
                            JSONObject jsHistory = jsaTestHistory.getJSONObject(i);

                            TestHistoryModel m = new TestHistoryModel();
                            // Type 1 marks a topic that has already been tested.
                            m.setType(1);
                            m.setIsTested(1);

                            if (jsHistory.has("topic_id")) {
                                m.setTopicId(jsHistory.getString("topic_id"));
                            }

                            if (jsHistory.has("name")) {
                                m.setName(jsHistory.getString("name"));
                            }

                            if (jsHistory.has("feature_image")) {
                                m.setImgUrl(jsHistory.getString("feature_image"));
                            }

                            if (jsHistory.has("finish_time")) {
                                m.setFinishTime(jsHistory.getInt("finish_time"));
                            }

                            if (jsHistory.has("is_final")) {
                                m.setIsFinal(jsHistory.getInt("is_final"));
                            }

                            if (jsHistory.has("miss_ratio")) {
                                m.setMiss(jsHistory.getInt("miss_ratio"));
                            }

                            if (jsHistory.has("remember_ratio")) {
                                m.setRemember(jsHistory.getInt("remember_ratio"));
                            }

                            if (jsHistory.has("right_answer_time")) {
                                m.setRightAnswerTime(jsHistory.getInt("right_answer_time"));
                            }

                            if (jsHistory.has("test_times")) {
                                m.setTestTimes(jsHistory.getInt("test_times"));
                            }

                            arrayListTestHistory.add(m);
                        }
                    }
                }

                if (jsTestData.has("children") && isJSONValid(jsTestData.getString("children"))) {
                    JSONArray jsaChildren = new JSONArray(jsTestData.getString("children"));

                    // Example: with 3 history rows and 5 children, only children at indices 3 and
                    // 4 are added, giving 5 rows in total. If there are at least as many history
                    // rows as children, no children are added.
                    for (int i = checkMax; i < jsaChildren.length(); i++) {
                        JSONObject jsChild = jsaChildren.getJSONObject(i);

                        TestHistoryModel m = new TestHistoryModel();
                        // Every child starts as type 2. It becomes type 3 only when its topicid
                        // equals currentlyTopicId.
                        m.setType(2);

                        if (jsChild.has("topicid")) {
                            m.setTopicId(jsChild.getString("topicid"));

                            // The id is stored as a string but compared as an int. A non-numeric
                            // topicid throws JSONException, which ends the whole parse at the
                            // outer catch.
                            if (jsChild.getInt("topicid") == currentlyTopicId) {
                                m.setType(3);

                                if (jsTestData.has("isDontKnowWord")) {
                                    m.setIsUnknow(jsTestData.getInt("isDontKnowWord"));
                                }

                                if (jsTestData.has("oldTopicId")) {
                                    m.setOldTopicId(jsTestData.getString("oldTopicId"));
                                }

                                if (jsTestData.has("isFinalOldTopic")) {
                                    m.setIsOldTopicFinal(jsTestData.getInt("isFinalOldTopic"));
                                }

                                //Kiểm tra xem chủ đề này đã đủ điều kiện được học từ mới chưa
                                if (jsTestData.has("isFilter")) {
                                    // The resulting learnCase values are: isFilter 0 gives 3;
                                    // posOldTopic of 0 or less gives 1; a current time before
                                    // open_date gives -1; an open date with flag 1 gives 2, and
                                    // any other flag gives 0. If a needed key is missing,
                                    // learnCase is left unset.
                                    if (jsTestData.getInt("isFilter") == 0) {
                                        //Chưa được học từ mới
                                        m.setLearnCase(3);
                                    } else {
                                        if (jsTestData.has("posOldTopic")) {
                                            if (jsTestData.getInt("posOldTopic") <= 0) {
                                                //chưa được học từ mới
                                                m.setLearnCase(1);
                                            } else {
                                                //đang xét điều kiện ngày mở
                                                if (jsTestData.has("userLearned")) {
                                                    // "userLearned" is read as a string and parsed
                                                    // again, just as "parent" is.
                                                    JSONObject userLearned = new JSONObject(jsTestData.getString("userLearned"));

                                                    if (userLearned.has("open_date")) {
                                                        String openDate = userLearned.getString("open_date");
                                                        m.setOpenDate(openDate);

                                                        if (jsTestData.has("currentTime")) {
                                                            String currentlyTime = jsTestData.getString("currentTime");
                                                            // Both currentTime and open_date must match this
                                                            // exact pattern. SimpleDateFormat uses the device's
                                                            // default time zone for both values.
                                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                                            try {
                                                                Date currentlyDate = simpleDateFormat.parse(currentlyTime);
                                                                Date openSDate = simpleDateFormat.parse(openDate);

                                                                // before is strict, so a current time equal to the
                                                                // open date counts as open.
                                                                if (currentlyDate.before(openSDate)) {
                                                                    //chưa mở
                                                                    m.setLearnCase(-1);
                                                                } else {
                                                                    //đang mở ngày
                                                                    if (userLearned.has("flag")) {
                                                                        int flag = userLearned.getInt("flag");

                                                                        if (flag == 1) {
                                                                            //đã được học từ mới
                                                                            m.setLearnCase(2);
                                                                        } else {
                                                                            //chưa được học từ mới
                                                                            m.setLearnCase(0);
                                                                        }
                                                                    }
                                                                }
                                                            } catch (ParseException e) {
                                                                // A date that fails to parse leaves learnCase unset
                                                                // here, but the row still gets its name, image and
                                                                // is_final and is added.
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Name, image and is_final are set for every child, whatever its type.
                        if (jsChild.has("name")) {
                            m.setName(jsChild.getString("name"));
                        }

                        if (jsChild.has("feature_image")) {
                            m.setImgUrl(jsChild.getString("feature_image"));
                        }

                        if (jsChild.has("is_final")) {
                            m.setIsFinal(jsChild.getInt("is_final"));
                        }

                        arrayListTestHistory.add(m);
                    }
                }
            } catch (JSONException e) {
                // Any JSONException stops parsing of the remaining rows; the rows already in the
                // list stay.
                e.printStackTrace();
            }
        }
    }

    private void updateInfo() {
        DisplayMetrics metrics = new DisplayMetrics();
        // mActivity comes from BaseFragment. The metrics give the display width in pixels.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int dpWidth = convertPxToDp(metrics.widthPixels);

        // Example: a display 360 dp wide gives a text width of 165 for the adapter.
        int txtWidth = dpWidth - 195;

        // When no rows were parsed, no adapter is set and the ListView stays empty.
        if (arrayListTestHistory != null && arrayListTestHistory.size() > 0) {
            ProductLearningTopicAdapter adapter = new ProductLearningTopicAdapter(mActivity, R.layout.product_learning_topic_item, arrayListTestHistory, isExpire, parentId, name, txtWidth);
            lvTopic.setAdapter(adapter);
        }
    }
}
