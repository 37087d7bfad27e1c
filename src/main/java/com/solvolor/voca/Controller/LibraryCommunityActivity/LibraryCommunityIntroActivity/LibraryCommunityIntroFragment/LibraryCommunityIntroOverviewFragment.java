/*
 * Shows a product's description in a WebView, working like the fee tab but reading
 * parent.product_description instead. onCreateView takes the "js_info" JSON string from the
 * arguments and hands it to updateContent. That method builds an HTML page around the description
 * and loads it. On bad JSON or a missing key, the view stays empty.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityIntroActivity.LibraryCommunityIntroFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityIntroOverviewFragment extends BaseFragment {

    WebView wvContent;

    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_community_intro_overview_fragment, container, false);

        // An arguments Bundle must be set before the fragment is shown. Without the key, the empty
        // default fails JSON parsing and nothing loads.
        jsInfo = getArguments().getString("js_info", "");

        addControls(view);
        // Runs after addControls, since updateContent needs wvContent to be found first.
        updateContent(jsInfo);

        return view;
    }

    private void addControls(View view) {
        wvContent = (WebView) view.findViewById(R.id.wvContent);
    }

    private void updateContent(String json) {
        try {
            JSONObject jObj = new JSONObject(json);
            if (jObj.has("parent")) {
                // The "parent" entry is taken as text and parsed again as an object.
                JSONObject jsParent = new JSONObject(jObj.getString("parent"));
                if (jsParent.has("product_description")) {
                    // Unlike the fee tab, the body itself asks for the bundled font, so text
                    // outside p and span tags uses it too. Images and iframes are stretched to
                    // full width, and iframe height is fixed at 250px.
                    String productDescription =
                            "<!DOCTYPE html>" +
                            "<head>" +
                            "<style>" +
                                "@font-face {" +
                                    "font-family: 'linotte';" +
                                    "src: url('fonts/Linotte_Regular.ttf');" +
                                "} " +
                                "img{width: 100%!important; height: auto!important;} " +
                                "iframe{width: 100%!important; height: 250px!important;} " +
                                "p{ font-family: linotte!important;} " +
                                "span{ font-family: linotte!important;} " +
                            "</style>" +
                            "</head>" +
                            "<html>" +
                                "<body style='padding-left: 8px; padding-right: 8px; font-family: linotte!important; text-align: justify; '>"
                                    + jsParent.getString("product_description") +
                                "</body>" +
                            "</html>";
                    wvContent.getSettings().setJavaScriptEnabled(true);
                    wvContent.getSettings().setTextZoom(100);
                    wvContent.setHorizontalScrollBarEnabled(false);
                    wvContent.setVerticalScrollBarEnabled(false);
                    // With the asset base URL, the relative font path in the style rule resolves
                    // inside the app's assets folder. Text zoom is pinned at 100 percent just
                    // above.
                    wvContent.loadDataWithBaseURL("file:///android_asset/", productDescription, "text/html", "utf-8", null);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
