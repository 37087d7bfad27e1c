/*
 * Shows the transcript HTML from the "story_content_transcript" argument in a WebView, wrapped in
 * a full page whose stylesheet loads a bundled font from the assets folder, pads and justifies the
 * body and hides music-frame elements.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

public class LearningStoryTranscriptFragment extends LearningBaseFragment {
    WebView wvContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.learning_story_transcript_fragment, container, false);

        // An absent key yields an empty page; the fragment still needs an arguments bundle,
        // because getArguments() is dereferenced directly.
        String storyContentTranscript = getArguments().getString("story_content_transcript", "");

        wvContent = v.findViewById(R.id.wvContent);

        String html = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style type=\"text/css\">" +
                "@font-face {" +
                "font-family: 'balootamma';" +
                "src: url('fonts/balootamma_regular.ttf');" +
                "}" +
                "body {" +
                "font-family: balootamma!important;" +
                "padding-left: 8px;" +
                "padding-right: 8px;" +
                "text-align: justify;" +
                "} .music-frame{" +
                "display:none;" +
                "}" +
                "</style>" +
                "</head>" +
                "<body>" +storyContentTranscript+
                "</body>" +
                "</html>";
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Text zoom pinned at 100 so the system font scale does not resize the transcript.
        wvContent.getSettings().setTextZoom(100);
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        // The assets base URL is what lets the relative 'fonts/balootamma_regular.ttf' path in the
        // stylesheet load.
        wvContent.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        return v;
    }

}
