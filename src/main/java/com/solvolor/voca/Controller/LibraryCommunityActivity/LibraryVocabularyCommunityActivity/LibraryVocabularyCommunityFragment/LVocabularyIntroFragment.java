/*
 * Renders the content field of the js_info JSON argument as HTML in a WebView, wrapped in inline
 * CSS that loads a bundled font and fits images and iframes to the screen width. An empty or
 * malformed js_info raises JSONException, which is caught, and the view is returned with a blank
 * WebView; a missing content key also leaves it blank.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LVocabularyIntroFragment extends BaseFragment {
    WebView wvContent;

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.lvocabulary_intro_fragment, paramViewGroup, false);
        addControls(view);

        WebView wvNews = (WebView) view.findViewById(R.id.wvContent);
        String jsonInfo = getArguments().getString("js_info", "");
        try {
            JSONObject jsonObject = new JSONObject(jsonInfo);

            if (jsonObject.has("content")) {
                // The font-face URL is relative and resolves against the base URL given to
                // loadDataWithBaseURL; p and span are forced to that font with !important so
                // styles inside the content do not override it.
                String html = "<!DOCTYPE html><head>"
                        // css from assets
                        + "<style>"
                        + "@font-face {font-family: 'balootamma';"
                        + "src: url('fonts/balootamma_regular.ttf');"
                        + "} "
                        + "img{max-width: 100%!important; height: auto!important;} iframe{width: 100%!important; height: 250px!important;} p{ font-family: balootamma!important;} span{ font-family: balootamma!important;} "
                        + "</style></head>"

                        + "<html><body style='padding-left: 8px; padding-right: 8px; font-family: balootamma!important; text-align: justify; '>"
                        + jsonObject.getString("content") + "</body></html>";


                wvNews.getSettings().setJavaScriptEnabled(true);
                // Text zoom is fixed at 100 percent so the system font-size setting does not
                // rescale the page.
                wvNews.getSettings().setTextZoom(100);
                wvNews.setHorizontalScrollBarEnabled(false);
                wvNews.setVerticalScrollBarEnabled(false);
                // The asset base URL is what lets the relative font path reach the app's assets
                // folder; the content string is inserted into the body as raw HTML.
                wvNews.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }


    private void addControls(View paramView) {
        this.wvContent = ((WebView) paramView.findViewById(R.id.wvContent));
    }

}
