/*
 * Downloads the terms text from a server and shows it in a WebView with a close button. After the
 * views are bound, getTermContent checks the network, builds a request with the stored user id and
 * login token, and runs it in the background. The success callback parses the JSON reply, wraps
 * the terms markup in an HTML page with local styles, and loads it with the app assets as the
 * base. With no connection, no terms key, or unparseable JSON, nothing is loaded and the page
 * stays blank.
 */
package com.solvolor.voca.Controller.MenuActivity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TermActivity  extends BaseActivity {
    RelativeLayout rlClose;
    WebView wvContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.term_activity);

        addControls();

        // Must follow addControls because the download callback writes into wvContent.
        getTermContent();
        addEvents();
    }

    private void addControls(){
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        wvContent = (WebView) findViewById(R.id.wvContent);
    }

    private void addEvents(){
        closePage(rlClose);
    }

    private void getTermContent(){
        // Without a connection, no request is made and no retry is scheduled, so the page stays
        // empty.
        if(checkInternetConnection(TermActivity.this) != true) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(TermActivity.this);
        // The task receives the endpoint under the url key, together with the user fields in the
        // same map.
        params.put("url", "https://home.lexi-app.example/api/get-terms");
        // Both user fields must be present, since toString is called on each value directly.
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        BaseAsyncTask task = new BaseAsyncTask(TermActivity.this, false);
        // The listener is registered before execute, so the reply always has a handler.
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without a terms field is ignored and the view stays blank.
                    if(jsonObject.has("terms")){
                        String content = jsonObject.getString("terms");
                        // The server's terms markup becomes the body, while the style block sets a
                        // custom font and the spacing, sizes and justification for the term
                        // classes and paragraphs.
                        String html = "<html>" +
                                "<head><style>@font-face {" +
                                    "font-family: 'linotte';" +
                                    "src: url('fonts/Linotte_Regular.ttf');" +
                                "}" +
                                "body{" +
                                    "font-family: linotte!important;" +
                                    "padding-top: 20px;" +
                                "}" +
                                ".title-term {" +
                                    "font-size: 20px;" +
                                    "text-align: center;" +
                                "}" +
                                ".title-term-content {" +
                                    "margin-left: 10px;" +
                                    "font-size: 18px;" +
                                    "font-weight: 700;" +
                                "}" +
                                ".term-content {" +
                                    "margin-left: 10px;" +
                                    "font-size: 18px;" +
                                    "font-weight: 700;" +
                                    "font-family: linotte!important;" +
                                "}" +
                                ".wrapper-term p {" +
                                    "margin: 0 10px;" +
                                    "line-height: 24px;" +
                                    "font-size: 18px;" +
                                    "text-align: justify;" +
                                    "font-family: linotte!important;" +
                                "}" +
                                "b, strong {" +
                                    "font-weight: 800;" +
                                    "font-family: linotte!important;" +
                                "}" +
                                "</style>" +
                                "</head>" +
                                "<body style='font-family: linotte!important;'>"+ content +"</body></html>";
                        wvContent.getSettings().setJavaScriptEnabled(true);
                        wvContent.getSettings().setTextZoom(100);
                        wvContent.setHorizontalScrollBarEnabled(false);
                        wvContent.setVerticalScrollBarEnabled(false);
                        // Using the assets folder as base URL lets the relative font path in the
                        // style block resolve to the bundled font file.
                        wvContent.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, leaving the screen empty.
                    e.printStackTrace();
                }
            }
        });

        // Runs the request with the map built above; the result comes back through the listener.
        task.execute(params);
    }
}
