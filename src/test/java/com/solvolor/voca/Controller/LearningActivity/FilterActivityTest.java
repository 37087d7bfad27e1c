package com.solvolor.voca.Controller.LearningActivity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterResultActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

import stubserver.Store;

/** V1: screening a topic card by card, then its result. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    Store.User user;

    @Before
    public void setUp() {
        user = VocaTestSupport.signIn();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static String text(android.app.Activity a, int id) {
        TextView tv = a.findViewById(id);
        return tv == null ? null : tv.getText().toString();
    }

    @Test
    public void screeningEveryWordShowsTheKnownShare() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                VocaTestSupport.topic(FilterActivity.class, "1")).setup().get();
        TestServer.waitFor(() -> "In the kitchen".equals(text(filter, R.id.tvName)));
        VocaTestSupport.click(filter.findViewById(R.id.btnLearn));
        TestServer.waitFor(() -> "kettle".equals(text(filter, R.id.tvWord)));
        assertEquals("/6", text(filter, R.id.tvTotal));

        String[] words = {"kettle", "spoon", "oven", "fridge", "ice-cream", "peel"};
        for (int i = 0; i < words.length; i++) {
            final String word = words[i];
            TestServer.waitFor(() -> word.equals(text(filter, R.id.tvWord)));
            VocaTestSupport.click(filter.findViewById(i % 2 == 0 ? R.id.btnKnow : R.id.btnUnknow));
        }

        FilterResultActivity result = VocaTestSupport.follow(filter, FilterResultActivity.class);
        TestServer.waitFor(() -> "50%".equals(text(result, R.id.tvPercent)));
        assertEquals("In the kitchen", text(result, R.id.tvName));
        assertEquals("3", text(result, R.id.tvKnow));
        assertEquals("3", text(result, R.id.tvUnknow));
        @SuppressWarnings("unchecked")
        Map<String, Map<String, String>> marks = (Map<String, Map<String, String>>) user.data.get("voca_screening");
        assertEquals("0", marks.get("1").get("1006"));
    }
}
