// Stand-in for the Play in-app review service (see the class comment below).
package com.solvolor.voca.Controller.MainLayoutActivity;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands for the Play Store's in-app review service, which the review client binds to only when
 * the signed Play Store app is installed: ReviewManagerFactory hands out the client library's own
 * FakeReviewManager, which answers as the service does, counting the flows it was asked for.
 */
public final class PlayReviewService {
    static int requested, launched;

    private PlayReviewService() {}

    static class RecordingReviewManager extends FakeReviewManager {
        RecordingReviewManager(Context context) {
            super(context);
        }

        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            requested++;
            return super.requestReviewFlow();
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            launched++;
            return super.launchReviewFlow(activity, reviewInfo);
        }
    }

    @Implements(ReviewManagerFactory.class)
    public static class ShadowReviewManagerFactory {
        @Implementation
        protected static ReviewManager create(Context context) {
            return new RecordingReviewManager(context);
        }
    }
}
