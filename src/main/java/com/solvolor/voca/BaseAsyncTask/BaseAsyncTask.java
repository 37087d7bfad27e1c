/*
 * Sends one form-encoded HTTP POST off the UI thread and delivers the response body as text to a
 * listener. doInBackground takes the target address from the "url" entry of the first map, posts
 * every other entry of that map as a UTF-8 form field, and reads the reply line by line.
 * onPostExecute then hands the text to the DataDownloadListener on the UI thread.
 * setDataDownloadListener must be called before the task completes, because onPostExecute calls
 * the listener without a null check.
 */
package com.solvolor.voca.BaseAsyncTask;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * The three type arguments mean a HashMap of form data goes in, no progress values are published,
 * and the result is the response body as a String.
 */
public class BaseAsyncTask extends AsyncTask<HashMap<String, ?>, Void, String> {
    DataDownloadListener dataDownloadListener;
    boolean flag = false;
    Activity activity;

    public BaseAsyncTask(Activity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    protected String doInBackground(HashMap<String, ?>... postDataParams) {
        // Only the first map is used, and it must contain a "url" entry. If that entry is absent,
        // get returns null and toString throws.
        String url = postDataParams[0].get("url").toString();
        // voca.api (e.g. http://127.0.0.1:8080/) replaces scheme and host; the path stays.
        String api = System.getProperty("voca.api");
        if (api != null) url = api.replaceAll("/+$", "") + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
        // The address is removed so it is not also posted as a form field. This changes the
        // caller's map.
        postDataParams[0].remove("url");
        StringBuilder sb;
        String line;
        String json ="";
        InputStream is = null;
        DefaultHttpClient defaultHttpClient = null;

        try {

            List<NameValuePair> nameValuePairs = new ArrayList<>();

            for (Object key : postDataParams[0].keySet()) {
                // The empty-string prefix turns the key into a String. Each value is sent as its
                // toString() text.
                nameValuePairs.add(new BasicNameValuePair("" + key, postDataParams[0].get(key).toString()));
            }

            defaultHttpClient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            // Making HTTP Request
            HttpResponse httpResponse = defaultHttpClient.execute(httpPost);

            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
        } catch (Exception e) {
            // A failure while building or executing the request yields "", which still reaches the
            // listener as an empty result.
            return json;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Each line gets its newline back, so non-empty output always ends with "\n".
                sb.append(line + "\n");
                // If the task is cancelled, reading stops early and only the text read so far is
                // kept.
                if (isCancelled()) break;
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
            // Shutting down the connection manager frees the client's connections on both the
            // success and the read-error paths.
            defaultHttpClient.getConnectionManager().shutdown();
        }
        return json;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }


    @Override
    protected void onPostExecute(String s) {
        dataDownloadListener.dataDownloadedSuccessfully(s);
        super.onPostExecute(s);
    }

    public interface DataDownloadListener {
        void dataDownloadedSuccessfully(String data);
    }

    public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }
}
