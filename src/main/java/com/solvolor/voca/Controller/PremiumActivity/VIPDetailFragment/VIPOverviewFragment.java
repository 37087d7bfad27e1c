/*
 * Shows the product description of a VIP item as styled HTML in a WebView. The JSON in the js_info
 * argument is read in onCreateView and its parent object is parsed. product_description is then
 * wrapped in a page whose body, paragraphs and spans use the bundled linotte font and whose images
 * and iframes fill the width. When parent or product_description is absent nothing is loaded, and
 * a JSON error is only printed.
 */
package com.solvolor.voca.Controller.PremiumActivity.VIPDetailFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPOverviewFragment extends BaseFragment {
    // Controls
    WebView wvContent;

    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_overview_fragment, container, false);

        // The empty default makes new JSONObject throw when js_info is missing, so the page stays
        // blank; getArguments() itself must not be null.
        jsInfo = getArguments().getString("js_info", "");
        addControls(view);
        updateContent(jsInfo);

        return view;
    }

    private void addControls(View view){
        wvContent = (WebView) view.findViewById(R.id.wvContent);
    }

    private void updateContent(String jsInfo){
        try {
            JSONObject jsonObject = new JSONObject(jsInfo);

            if( jsonObject.has("parent")){
                // parent may arrive as a nested object or as a JSON string; getString yields its
                // text in either case, and it is parsed once more.
                JSONObject parentJS = new JSONObject(jsonObject.getString("parent"));

                //Check info product description
                if( parentJS.has("product_description")){
                    String htmlText = "<!DOCTYPE html>" +
                                        "<head>" +
                                        "<style>" +
                                        "@font-face {" +
                                        "font-family: 'linotte';" +
                                        "src: url('fonts/Linotte_Regular.ttf');" +
                                        "}" +
                                        " img{width: 100%!important; height: auto!important;} iframe{width: 100%!important; height: 250px!important;} p{ font-family: linotte!important;} span{ font-family: linotte!important;} " +
                                        "</style></head>" +
                                        "<html><body style='padding-left: 8px; padding-right: 8px; font-family: linotte!important; text-align: justify; '>"
                                        + parentJS.getString("product_description") +
                                        "</body></html>";
                    wvContent.getSettings().setJavaScriptEnabled(true);
                    wvContent.getSettings().setTextZoom(100);
                    wvContent.setHorizontalScrollBarEnabled(false);
                    wvContent.setVerticalScrollBarEnabled(false);
                    wvContent.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addEvents(){

    }
}
