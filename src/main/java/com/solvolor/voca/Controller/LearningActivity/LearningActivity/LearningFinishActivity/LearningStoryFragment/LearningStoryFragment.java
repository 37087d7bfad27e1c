/*
 * Renders the story HTML passed in the "story_content" argument inside a WebView as a complete
 * page. The HTML is wrapped in a document whose stylesheet loads a bundled font, pads the body on
 * both sides, justifies the text and hides any element with class music-frame.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

public class LearningStoryFragment extends LearningBaseFragment {
    WebView wvContent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.learning_story_fragment, container, false);

        // A missing key gives an empty body, but getArguments() itself must return a bundle, so
        // the fragment has to be created with arguments set.
        String storyContent = getArguments().getString("story_content", "");

        wvContent = v.findViewById(R.id.wvContent);

        // The font path is relative, so it resolves against the base URL given to
        // loadDataWithBaseURL below, which is the app's assets folder.
        String html = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style type=\"text/css\">" +
                "@font-face {" +
                "font-family: 'linotte';" +
                "src: url('fonts/Linotte_Regular.ttf');" +
                "}" +
                "body {" +
                "font-family: linotte!important;" +
                "padding-left: 8px;" +
                "padding-right: 8px;" +
                "text-align: justify;" +
                "} p{" +
                "font-family: linotte!important;" +
                "} .music-frame{" +
                "display:none;" +
                "}" +
                "</style>" +
                "</head>" +
                "<body>" +storyContent+
                "</body>" +
                "</html>";
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Fixing text zoom at 100 keeps the page at its CSS size whatever font scale the system
        // uses.
        wvContent.getSettings().setTextZoom(100);
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        addEvents();

        return v;
    }

    private void addEvents() {
    }
}
