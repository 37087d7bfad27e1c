/*
 * Shows a product's fee text as HTML in a WebView, taken from "parent"."product_fee" inside the
 * JSON text passed under "js_info". onCreateView binds the WebView before updateContent writes to
 * it. A missing key or a JSON error leaves the WebView unloaded.
 */
package com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductNotLearnSchoolFeeFragment extends BaseFragment {
    WebView wvContent;
    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.product_not_learn_school_fee_fragment, container, false);

        jsInfo = getArguments().getString("js_info", "");

        addControls(view);
        updateContent(jsInfo);

        return view;
    }

    private void addControls(View view) {
        wvContent = view.findViewById(R.id.wvContent);
    }

    private void addEvents() {

    }

    private void updateContent(String jsInfo) {
        try {
            JSONObject jsonObject = new JSONObject(jsInfo);

            if(jsonObject.has("parent")) {
                // getString yields JSON text for a nested object too, so the parent is parsed the
                // same whether it arrives as an object or as an encoded string.
                JSONObject parentObject = new JSONObject(jsonObject.getString("parent"));

                if(parentObject.has("product_fee")) {
                    // The page style uses the Linotte font from assets for p and span, helvetica,
                    // tahoma or arial for other body text, 8px side padding, full-width images and
                    // 250px-high iframes.
                    String description = "<!DOCTYPE html><head><style> @font-face {font-family: 'linotte';src: url('fonts/Linotte_Regular.ttf');} img{width: 100%!important; height: auto!important;} iframe{width: 100%!important; height: 250px!important;} p{ font-family: linotte!important;} span{ font-family: linotte!important;} </style></head>" +
                            "<html><body style='padding-left: 8px; padding-right: 8px;font-family: helvetica, tahoma, arial; text-align: justify; '>" +
                            parentObject.getString("product_fee") +
                            "</body></html>";
                    wvContent.getSettings().setJavaScriptEnabled(true);
                    wvContent.getSettings().setAllowFileAccess(false);
                    wvContent.getSettings().setAllowFileAccessFromFileURLs(false);
                    wvContent.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    // Keeps text at 100 percent regardless of the system font size setting.
                    wvContent.getSettings().setTextZoom(100);
                    wvContent.setHorizontalScrollBarEnabled(false);
                    wvContent.setVerticalScrollBarEnabled(false);
                    // The asset base URL is what resolves fonts/Linotte_Regular.ttf; the HTML is
                    // passed as a string, not as a file.
                    wvContent.loadDataWithBaseURL("file:///android_asset/", description, "text/html", "utf-8", null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
