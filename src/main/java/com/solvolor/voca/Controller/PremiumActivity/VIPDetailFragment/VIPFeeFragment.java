/*
 * Shows the product fee text of a VIP item as styled HTML in a WebView. onCreateView reads the
 * JSON string passed as the js_info argument and finds the view. updateContent then unwraps the
 * parent object and its product_fee HTML, wraps it in a page that sets a bundled font and
 * stretches images and iframes to full width, and loads it. Any JSON error, including an empty or
 * missing js_info, is only printed and leaves the WebView blank.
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

public class VIPFeeFragment extends BaseFragment {

    WebView wvContent;

    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_fee_fragment, container, false);

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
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
                // getString returns the text of parent whether it is a nested object or a string
                // holding JSON, and parsing it again accepts both forms.
                JSONObject parentJS = new JSONObject(jsonObject.getString("parent"));

                if( parentJS.has("product_fee")){
                    String htmlText = "<!DOCTYPE html>" +
                                        "<head>" +
                                        "<style>" +
                                        " @font-face {" +
                                        "font-family: 'linotte';" +
                                        "src: url('fonts/Linotte_Regular.ttf');" +
                                        "}" +
                                        " img{width: 100%!important; height: auto!important;} iframe{width: 100%!important; height: 250px!important;} p{ font-family: linotte!important;} span{ font-family: linotte!important;} </style>" +
                                        "</head>" +
                                        "<html>" +
                                        "<body style='padding-left: 8px; padding-right: 8px;font-family: helvetica, tahoma, arial; text-align: justify; '>" + parentJS.getString("product_fee") + "</body>" +
                                        "</html>";

                    wvContent.getSettings().setJavaScriptEnabled(true);
                    wvContent.getSettings().setTextZoom(100);
                    wvContent.setHorizontalScrollBarEnabled(false);
                    wvContent.setVerticalScrollBarEnabled(false);
                    // The asset base URL lets the relative fonts/Linotte_Regular.ttf path in the
                    // style block load from the app's assets folder.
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
