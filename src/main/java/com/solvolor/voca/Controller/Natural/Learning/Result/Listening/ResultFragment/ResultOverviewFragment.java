/*
 * Fills the listening result summary from the "js_info" JSON: remembered and missed counts, a
 * percentage, answer time, coins, an optional best score and a proportional progress bar.
 * remember_quantity is treated as a share of 100. The counts, time, coins and bar are updated only
 * when that key is present, while the best score is checked separately. The bar width depends on
 * the measured size of its background, so it is set in a one-shot global layout callback once the
 * view has been laid out.
 */
package com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hiển thị tổng quan
 */
public class ResultOverviewFragment extends NaturalLearningBaseFragment {
    TextView tvFinish, tvNotFinish, tvTime, tvBest, tvCoin, tvPercent;
    RelativeLayout rlBest, rlProgress, rlProgressBg;

    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.natural_listening_result_overview_fragment, container, false);
        // Lấy dữ liệu truyền vào
        jsInfo = getArguments().getString("js_info", "");
        // Thêm view
        addControls(v);
        // Cập nhật nội dung
        updateContent(jsInfo);
        // Thêm sự kiện
        addEvents();
        return v;
    }

    /**
     * Add view
     *
     * @param v
     */
    private void addControls(View v) {
        tvFinish = (TextView) v.findViewById(R.id.tvFinish);
        tvNotFinish = (TextView) v.findViewById(R.id.tvNotFinish);
        tvTime = (TextView) v.findViewById(R.id.tvTime);
        tvBest = (TextView) v.findViewById(R.id.tvBest);
        tvCoin = (TextView) v.findViewById(R.id.tvCoin);
        rlBest = (RelativeLayout) v.findViewById(R.id.rlBest);
        tvPercent = (TextView) v.findViewById(R.id.tvPercent);
        rlProgressBg = (RelativeLayout) v.findViewById(R.id.rlProgressBg);
        rlProgress = (RelativeLayout) v.findViewById(R.id.rlProgress);
    }

    private void updateContent(String jsonData) {
        // Chỉ cập nhập khi chuỗi JSON hợp lệ
        if (isJSONValid(jsonData)) {
            try {
                JSONObject jsData = new JSONObject(jsonData);
                if (jsData.has("remember_quantity")) {
                    // Held as a double so the ratio below divides in floating point instead of
                    // truncating to 0. It is final so the layout callback can read it.
                    final double remember = jsData.getInt("remember_quantity");
                    // Số câu chưa nhớ
                    final double miss = 100 - remember;
                    tvFinish.setText(String.valueOf((int) remember));
                    tvNotFinish.setText(String.valueOf((int) miss));
                    tvPercent.setText((int) remember + "%");

                    if (jsData.has("answer_time")) {
                        tvTime.setText(String.valueOf(jsData.getInt("answer_time")));
                    }

                    if (jsData.has("user_coin")) {
                        tvCoin.setText(String.valueOf(jsData.getInt("user_coin")));
                    }

                    // Widths exist only after layout, so reading them directly in onCreateView
                    // would give 0. The listener waits for the first layout pass instead.
                    ViewTreeObserver vto = rlProgressBg.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Once: setting the bar's size lays the screen out again.
                            rlProgressBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int width = rlProgressBg.getMeasuredWidth();
                            int height = rlProgressBg.getMeasuredHeight();
                            if (remember > 0) {
                                // remember + miss is always 100, so the bar fills remember percent
                                // of the track: 75 on a 400 px background gives (75 / 100) * 400 =
                                // 300 px. The new LayoutParams replaces the view's previous
                                // params, including any alignment or margins.
                                int widthProgress = (int) ((remember / (remember + miss)) * width);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthProgress, height);
                                rlProgress.setLayoutParams(params);
                            } else {
                                // A count of 0 or less collapses the bar by editing the existing
                                // params in place instead of creating new ones.
                                rlProgress.getLayoutParams().width = 0;
                            }
                        }
                    });
                }

                // Nếu số lần test > 1 thì luôn hiện kỷ lục đạt được
                if (jsData.has("test_times") && jsData.getInt("test_times") > 1
                        && jsData.has("best_quantity")) {
                    // rlBest is only ever made visible here, so on a first attempt it keeps the
                    // visibility set in the layout.
                    rlBest.setVisibility(View.VISIBLE);
                    tvBest.setText(String.valueOf(jsData.getInt("best_quantity")));
                }
            } catch (JSONException e) {
                // A wrong-typed key stops the remaining updates, and views already set keep their
                // values.
                e.printStackTrace();
            }
        }
    }

    private void addEvents() {
    }
}
