/*
 * Turns the JSON string passed in the "js_info" argument into the topic list and counters of a
 * learning overview, and works out a learnCase code for the dialog that offers relearning,
 * retesting or learning something new. onCreateView binds the views, then
 * updateArrayListTestHistory builds the rows, then updateInfo fills the counters, attaches the
 * adapter and picks learnCase. The order matters because only the first parse sets name, and
 * updateInfo passes both name and the rows to the adapter. displayLearningNewTopicDialog gets
 * learnCase as a parameter. Its click handlers read the fields updateInfo leaves behind: openDate,
 * oldTopicId, currentTopicId, isOldTopicFinal and isLearnContext.
 */
package com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailFragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.ProductLearningTopicAdapter;
import com.solvolor.voca.BaseModel.TestHistoryModel;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningOverviewFragment extends LearningBaseFragment {
  /**
   * tvFinish shows remember_quantity, tvNotFinish shows miss_quantity, tvTopicFinish shows
   * lesson_finish_quantity, and both tvTopicTotal and tvLessonQuantity show lesson_quantity.
   */
  TextView tvFinish, tvNotFinish, tvTopicFinish, tvTopicTotal, tvLessonQuantity;

  ListView lvTopic;

  /**
   * Row order: tested topics first (type 1), then the untested children (type 2, or type 3 for the
   * child whose id equals the current topic id).
   */
  ArrayList<TestHistoryModel> arrayListTestHistory;

  String jsInfo, parentId;

  /**
   * learnCase starts at -1 and keeps that value whenever no branch in updateInfo assigns it, which
   * is the same code used for a topic that has not opened yet.
   */
  int miss = 0, remember = 0, topicQuantity = 0, msgCase = 0, isExpire = 0,
      isOldTopicFinal = 0, isFinal = 0, isFilter = 0, isUnknow = 0,
      isLearnContext = 0, learnCase = -1;

  /**
   * openDate must hold at least 16 characters in the yyyy-MM-dd HH:mm:ss layout before the dialog
   * runs case -1, because that case takes substring(11, 16).
   */
  String currentTopicId = "", oldTopicId = "", openDate = "", name = "";

  public ProductLearningOverviewFragment() {

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.product_learning_overview_fragment, container,
        false);

    // A missing key gives an empty string, which updateArrayListTestHistory treats as no rows;
    // getArguments() must still be non-null, so the fragment needs an arguments Bundle.
    jsInfo = getArguments().getString("js_info", "");

    addControls(v);

    // Must run before updateInfo, which reads the rows this builds and the name it sets.
    updateArrayListTestHistory(jsInfo);

    updateInfo();

    addEvents();

    return v;
  }

  private void addControls(View v) {
    tvFinish = (TextView) v.findViewById(R.id.tvFinish);
    tvNotFinish = (TextView) v.findViewById(R.id.tvNotFinish);
    tvTopicFinish = (TextView) v.findViewById(R.id.tvTopicFinish);
    tvTopicTotal = (TextView) v.findViewById(R.id.tvTopicTotal);
    tvLessonQuantity = (TextView) v.findViewById(R.id.tvLessonQuantity);
    lvTopic = (ListView) v.findViewById(R.id.lvTopic);
  }

  private void addEvents() {

  }

  /**
   * If a JSONException is thrown part-way, the rows added so far stay in the list and the rest are
   * dropped.
   */
  private void updateArrayListTestHistory(String jsInfo) {
    arrayListTestHistory = new ArrayList<>();

    if (!jsInfo.isEmpty()) {
      try {
        JSONObject jsObjInfo = new JSONObject(jsInfo);

        // Lấy Expire
        if (jsObjInfo.has("isExpire")) {
          isExpire = jsObjInfo.getInt("isExpire");
        }

        // Lấy Parent
        if (jsObjInfo.has("parent")) {
          JSONObject jsDictParent = new JSONObject(jsObjInfo.getString("parent"));

          if (jsDictParent.has("topicid")) {
            parentId = jsDictParent.getString("topicid");
          }

          if (jsDictParent.has("name")) {
            name = jsDictParent.getString("name");
          }
        }

        // Lấy curent topic id
        int currentTopicId = 0;

        if (jsObjInfo.has("currentTopicInfo")) {
          JSONObject jsDictCurrentTopicInfo = new JSONObject(jsObjInfo.getString("currentTopicInfo"));

          if (jsDictCurrentTopicInfo.has("topicid")) {
            currentTopicId = jsDictCurrentTopicInfo.getInt("topicid");
          }

          if (jsDictCurrentTopicInfo.has("is_final")) {
            jsDictCurrentTopicInfo.getInt("is_final");
          }
        }

        int realTestQuantity = 0;
        JSONArray jsArrayTestHistory;

        // When testHistory is absent or fails isJSONValid, realTestQuantity stays 0 and every
        // child becomes a row.
        if (jsObjInfo.has("testHistory") && isJSONValid(jsObjInfo.getString("testHistory"))) {
          jsArrayTestHistory = new JSONArray(jsObjInfo.getString("testHistory"));

          if (jsArrayTestHistory.length() > 0) {
            realTestQuantity = jsArrayTestHistory.length();

            for (int i = 0; i < jsArrayTestHistory.length(); i++) {
              JSONObject jsDictItem = jsArrayTestHistory.getJSONObject(i);

              TestHistoryModel model = new TestHistoryModel();
              // Type 1 and isTested = 1 are given only to topics that already have a test result.
              model.setType(1);
              model.setIsTested(1);

              if (jsDictItem.has("topic_id")) {
                model.setTopicId(jsDictItem.getString("topic_id"));
              }

              if (jsDictItem.has("name")) {
                model.setName(jsDictItem.getString("name"));
              }

              if (jsDictItem.has("feature_image")) {
                model.setImgUrl(jsDictItem.getString("feature_image"));
              }

              if (jsDictItem.has("finish_time")) {
                model.setFinishTime(jsDictItem.getInt("finish_time"));
              }

              if (jsDictItem.has("is_final")) {
                model.setIsFinal(jsDictItem.getInt("is_final"));
              }

              if (jsDictItem.has("miss_ratio")) {
                model.setMiss(jsDictItem.getInt("miss_ratio"));
              }

              if (jsDictItem.has("remember_ratio")) {
                model.setRemember(jsDictItem.getInt("remember_ratio"));
              }

              if (jsDictItem.has("right_answer_time")) {
                model.setRightAnswerTime(jsDictItem.getInt("right_answer_time"));
              }

              if (jsDictItem.has("test_times")) {
                model.setTestTimes(jsDictItem.getInt("test_times"));
              }

              arrayListTestHistory.add(model);
            }
          }
        }

        if (jsObjInfo.has("children") && isJSONValid(jsObjInfo.getString("children"))) {
          JSONArray jsArrayChildren = new JSONArray(jsObjInfo.getString("children"));

          // Children whose index is below the test-history count are skipped, so they are not
          // listed twice. With 3 history entries and 5 children, only children 3 and 4 are added.
          for (int i = realTestQuantity; i < jsArrayChildren.length(); i++) {
            JSONObject jsDictChildDic = jsArrayChildren.getJSONObject(i);

            TestHistoryModel model = new TestHistoryModel();
            model.setType(2);

            if (jsDictChildDic.has("topicid")) {
              model.setTopicId(jsDictChildDic.getString("topicid"));

              // topicid is compared as an int, so a non-numeric id throws here and ends the whole
              // parse. The matching child becomes type 3 and gets copies of the top-level learning
              // state.
              if (jsDictChildDic.getInt("topicid") == currentTopicId) {
                model.setType(3);

                if (jsObjInfo.has("isDontKnowWord")) {
                  model.setIsUnknow(jsObjInfo.getInt("isDontKnowWord"));
                }

                if (jsObjInfo.has("oldTopicId")) {
                  model.setOldTopicId(jsObjInfo.getString("oldTopicId"));
                }

                if (jsObjInfo.has("isFinalOldTopic")) {
                  model.setIsOldTopicFinal(jsObjInfo.getInt("isFinalOldTopic"));
                }

                // Mirrors the decision in updateInfo but stores it on the row. isFilter 0 gives 3,
                // posOldTopic ≤ 0 gives 1, otherwise currentTime and open_date are compared. The
                // isFinalTopic test and the last-row test are not applied here, so a row never
                // gets case 4.
                if (jsObjInfo.has("isFilter")) {
                  if (jsObjInfo.getInt("isFilter") == 0) {
                    model.setLearnCase(3);
                  } else {
                    if (jsObjInfo.has("posOldTopic")) {
                      if (jsObjInfo.getInt("posOldTopic") <= 0) {
                        model.setLearnCase(1);
                      } else {
                        if (jsObjInfo.has("userLearned")) {
                          JSONObject jsDicUserLearned = new JSONObject(jsObjInfo.getString("userLearned"));

                          if (jsDicUserLearned.has("open_date")) {
                            String openDate = jsDicUserLearned.getString("open_date");

                            model.setOpenDate(openDate);

                            if (jsObjInfo.has("currentTime")) {
                              try {
                                String currentTime = jsObjInfo.getString("currentTime");

                                // A ParseException leaves the row's learnCase unset. Only the
                                // order of the two parsed times is used.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date curTime = sdf.parse(currentTime);
                                Date openTime = sdf.parse(openDate);

                                // before() is strict, so a current time equal to open_date counts
                                // as opened.
                                if (curTime.before(openTime)) {
                                  model.setLearnCase(-1);
                                } else {
                                  if (jsDicUserLearned.has("flag")) {
                                    if (jsDicUserLearned.getInt("flag") == 1) {
                                      model.setLearnCase(2);
                                    } else {
                                      model.setLearnCase(0);
                                    }
                                  }
                                }
                              } catch (ParseException e) {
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

            // Name, image and is_final are read for every child, including the type-3 row.
            if (jsDictChildDic.has("name")) {
              model.setName(jsDictChildDic.getString("name"));
            }

            if (jsDictChildDic.has("feature_image")) {
              model.setImgUrl(jsDictChildDic.getString("feature_image"));
            }

            if (jsDictChildDic.has("is_final")) {
              model.setIsFinal(jsDictChildDic.getInt("is_final"));
            }

            arrayListTestHistory.add(model);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Reads the same JSON a second time to fill the counters and the fragment-level learning state,
   * then chooses learnCase. Unlike the row parser, it requires isJSONValid to accept jsInfo.
   */
  private void updateInfo() {
    DisplayMetrics metric = new DisplayMetrics();
    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);

    // The adapter gets the screen width after conversion minus a fixed 195. For example, a
    // converted width of 360 gives 165.
    int width = convertPxToDp(metric.widthPixels) - 195;

    if (isJSONValid(jsInfo)) {
      try {
        JSONObject jsObjInfo = new JSONObject(jsInfo);

        if (jsObjInfo.has("lesson_quantity")) {
          topicQuantity = jsObjInfo.getInt("lesson_quantity");
        }

        // topicQuantity stays 0 when lesson_quantity is missing, which shows "/0" and "0".
        tvTopicTotal.setText("/" + topicQuantity);
        tvLessonQuantity.setText(String.valueOf(topicQuantity));

        if (jsObjInfo.has("lesson_finish_quantity")) {
          tvTopicFinish.setText(String.valueOf(jsObjInfo
              .getInt("lesson_finish_quantity")));
        }

        if (jsObjInfo.has("miss_quantity")) {
          miss = jsObjInfo.getInt("miss_quantity");
          tvNotFinish.setText(String.valueOf(miss));
        }

        if (jsObjInfo.has("remember_quantity")) {
          remember = jsObjInfo.getInt("remember_quantity");
          tvFinish.setText(String.valueOf(remember));
        }

        if (jsObjInfo.has("isExpire")) {
          isExpire = jsObjInfo.getInt("isExpire");
        }

        if (jsObjInfo.has("currentTopicInfo")) {
          JSONObject jsDictCurTopicInfo = new JSONObject(jsObjInfo.getString("currentTopicInfo"));

          if (jsDictCurTopicInfo.has("is_learn_sample")) {
            isLearnContext = jsDictCurTopicInfo.getInt("is_learn_sample");
          }
        }

        // parentId is read again here, but name comes only from the earlier parse.
        if (jsObjInfo.has("parent")) {
          JSONObject jsDictParent = new JSONObject(jsObjInfo.getString("parent"));

          if (jsDictParent.has("topicid")) {
            parentId = jsDictParent.getString("topicid");
          }
        }

        if (jsObjInfo.has("isDontKnowWord")) {
          isUnknow = jsObjInfo.getInt("isDontKnowWord");
        }

        // This sets the String field from currentTopic, not from currentTopicInfo.topicid, which
        // is what matched the rows. It is compared case-insensitively with the last row's id
        // below.
        if (jsObjInfo.has("currentTopic")) {
          currentTopicId = jsObjInfo.getString("currentTopic");
        }

        if (jsObjInfo.has("oldTopicId")) {
          oldTopicId = jsObjInfo.getString("oldTopicId");
        }

        if (jsObjInfo.has("isFinalOldTopic")) {
          isOldTopicFinal = jsObjInfo.getInt("isFinalOldTopic");
        }

        // No adapter is attached when the list is empty.
        if (arrayListTestHistory != null && arrayListTestHistory.size() > 0) {
          ProductLearningTopicAdapter adapter = new ProductLearningTopicAdapter(
              mActivity, R.layout.product_learning_topic_item, arrayListTestHistory,
              isExpire, parentId, name, width);
          lvTopic.setAdapter(adapter);
        }

        // Without isFinalTopic, learnCase stays -1.
        if (jsObjInfo.has("isFinalTopic")) {
          isFinal = jsObjInfo.getInt("isFinalTopic");

          // Kiểm tra xem topic có phải là final không
          if (isFinal == 1) {
            learnCase = 4;
          } else {
            if (jsObjInfo.has("isFilter")) {
              isFilter = jsObjInfo.getInt("isFilter");

              if (isFilter == 0) {
                // The last row is the last child added, or the last tested topic when no children
                // follow. If its id equals currentTopic, the set counts as finished (4); otherwise
                // the result is 3.
                if (arrayListTestHistory != null) {
                  if (arrayListTestHistory.size() > 0) {
                    if (arrayListTestHistory.get(arrayListTestHistory.size() - 1)
                        .getTopicId().equalsIgnoreCase(currentTopicId)) {
                      // Đã học đc đến topic cuối cùng của trọn bộ nên không học lại nữa... đã học xong trọn bộ
                      learnCase = 4;
                    } else {
                      // Chưa test topic đầu tiên của bộ
                      learnCase = 3;
                    }
                  } else {
                    // Chưa test topic đầu tiên của bộ
                    learnCase = 3;
                  }
                }
              } else {
                // Kiểm tra xem vị trí của topic cũ gần nhất trong arrayListTestHistory
                if (jsObjInfo.has("posOldTopic")) {
                  // Negative positions also count as first time.
                  if (jsObjInfo.getInt("posOldTopic") <= 0) {
                    // Lần đầu tiên phải test đó ba....
                    learnCase = 1;
                  } else {
                    if (jsObjInfo.has("userLearned")) {
                      JSONObject jsDicUserLearned = new JSONObject(jsObjInfo.getString("userLearned"));

                      if (jsDicUserLearned.has("open_date")) {
                        openDate = jsDicUserLearned.getString("open_date");

                        if (jsObjInfo.has("currentTime")) {
                          try {
                            String currentTime = jsObjInfo.getString("currentTime");

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date curTime = sdf.parse(currentTime);
                            Date openTime = sdf.parse(openDate);

                            // Each of cases -1, 2 and 0 replaces isLearnContext (read from
                            // is_learn_sample above) with isLearnSampleOldTopic, so relearning
                            // uses the old topic's setting.
                            if (curTime.before(openTime)) {
                              learnCase = -1;

                              if (jsObjInfo.has("isLearnSampleOldTopic")) {
                                isLearnContext = jsObjInfo.getInt("isLearnSampleOldTopic");
                              }
                            } else {
                              if (jsDicUserLearned.has("flag")) {
                                if (jsDicUserLearned.getInt("flag") == 1) {
                                  // Đã học và có thể học ôn được
                                  learnCase = 2;

                                  if (jsObjInfo.has("isLearnSampleOldTopic")) {
                                    isLearnContext = jsObjInfo.getInt("isLearnSampleOldTopic");
                                  }
                                } else {
                                  // Đã học nhưng không có mục học ôn
                                  learnCase = 0;

                                  if (jsObjInfo.has("isLearnSampleOldTopic")) {
                                    isLearnContext = jsObjInfo.getInt("isLearnSampleOldTopic");
                                  }
                                }
                              }
                            }
                          } catch (ParseException e) {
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
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Only learnCase values -1, 0 and 2 set the text; any other value keeps the layout's defaults.
   * Neither click handler acts on values it has no case for. The mActivity parameter hides the
   * inherited field.
   */
  public void displayLearningNewTopicDialog(final Activity mActivity, final int learnCase) {
    // Hiển thị Dialog
    final Dialog dialog = new Dialog(mActivity);

    // requestFeature has to come before setContentView; Android rejects it once content is added.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    dialog.setContentView(R.layout.product_learning_new_topic_dialog);

    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    // Ánh xạ
    Button btnLearn1 = (Button) dialog.findViewById(R.id.btnLearn1);
    Button btnLearn2 = (Button) dialog.findViewById(R.id.btnLearn2);
    TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);

    switch (learnCase) {
      case -1: // Bài học chưa được mở
        // Characters 11–15 of a yyyy-MM-dd HH:mm:ss string are HH:mm. For example, "…-… 08:30:00"
        // shows 08:30.
        tvMsg.setText(fromHtml(mActivity.getResources()
            .getString(R.string.product_learn_topic_not_open, openDate.substring(11, 16))));

        // Relearning the old topic is offered only when that topic is not final.
        if (isOldTopicFinal == 0) {
          btnLearn1.setText(mActivity.getResources().getString(R.string.re_learn));
          btnLearn1.setBackgroundResource(R.drawable.btn_blue);
        } else {
          btnLearn1.setVisibility(View.INVISIBLE);
        }

        btnLearn2.setText(mActivity.getResources().getString(R.string.re_test));
        btnLearn2.setBackgroundResource(R.drawable.btn_red);
        break;
      case 0: // Bài học không có mục học ôn
        tvMsg.setText(mActivity.getResources().getString(R.string.product_learn_topic_not_review));
        btnLearn1.setVisibility(View.INVISIBLE);
        btnLearn2.setText(mActivity.getResources().getString(R.string.re_test));
        btnLearn2.setBackgroundResource(R.drawable.btn_red);
        break;
      case 2: // Bài học có mục học ôn
        tvMsg.setText(mActivity.getResources().getString(R.string.product_learn_topic_review));
        btnLearn1.setText(mActivity.getResources().getString(R.string.re_test));
        btnLearn1.setBackgroundResource(R.drawable.btn_red);
        btnLearn2.setText(mActivity.getResources().getString(R.string.learn_new));
        btnLearn2.setBackgroundResource(R.drawable.btn_yellow);
        break;
    }

    // Set before show() so the animation applies to the opening.
    dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;

    dialog.show();

    // Sự kiện cho các nút
    btnLearn1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each handler closes the dialog before starting the next screen.
        dialog.dismiss();

        switch (learnCase) {
          case -1:
            // Relearns the old topic, passing the isLearnContext value updateInfo left.
            chooseLearning(mActivity, oldTopicId, 0, isLearnContext);
            break;
          case 2:
            testing(mActivity, oldTopicId);
            break;
        }
      }
    });

    btnLearn2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();

        switch (learnCase) {
          case -1:
            testing(mActivity, oldTopicId);
            break;
          case 0:
            testing(mActivity, oldTopicId);
            break;
          case 2:
            // "Learn new" opens FilterActivity for currentTopicId with a slide animation. It then
            // finishes the host activity so that Back does not return to it.
            Intent i = new Intent(mActivity, FilterActivity.class);
            i.putExtra("topic_id", currentTopicId);

            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(
                mActivity.getApplicationContext(), R.anim.anim_in_right,
                R.anim.anim_out_left).toBundle();
            mActivity.startActivity(i, bndlanimation);
            mActivity.finish();

            break;
        }
      }
    });
  }
}
