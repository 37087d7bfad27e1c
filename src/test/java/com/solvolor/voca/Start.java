/*
 * Runs the app's start-up path as one Robolectric test with native graphics. It starts the server
 * replacement and can first store a saved login from system properties. It then launches
 * LaunchActivity and follows up to three started activities. Each hop builds the next activity
 * from the intent the current one started, after letting timers and replies run. Last it prints
 * the visible texts of the reached screen and renders it to target/screen.png.
 */
package com.solvolor.voca;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolor.voca.Controller.Launch.LaunchActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the server replacement, launches LaunchActivity under
 * Robolectric, follows the screens it opens, prints the screen it reaches and writes a
 * screenshot to target/screen.png. -Dvoca.user=EMAIL -Dvoca.password=PW starts as a saved user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("server replacement: " + TestServer.start().baseUrl());
        // Every media source is reported as 1000 ms long with no preparation delay, so sounds the
        // screens play can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // With no voca.user property nothing is stored and the app starts signed out. With it,
        // login_status, email and password (default "123456") go in before launch.
        String email = System.getProperty("voca.user", "");
        if (!email.isEmpty()) {
            HelperFunction helper = new HelperFunction();
            helper.storeDataString(RuntimeEnvironment.getApplication(), "login_status", "1");
            helper.storeDataString(RuntimeEnvironment.getApplication(), "email", email);
            helper.storeDataString(RuntimeEnvironment.getApplication(), "password", System.getProperty("voca.password", "123456"));
        }
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // At most three hops, so a chain of screens that keep starting others still ends.
        for (int hop = 0; hop < 3; hop++) {
            Activity current = activity;
            // Runs delayed posts due in the next four seconds, such as a timed move to another
            // screen.
            TestServer.advance(4000);
            try {
                TestServer.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
            } catch (AssertionError timedOut) {
                break;
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            System.out.println("opens " + next.getComponent().getClassName());
            // asSubclass makes the lookup fail at once if the component class is not an Activity.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            TestServer.advance(1000);
            TestServer.waitFor(() -> true);
        }
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        // The decor view is measured and laid out at exactly 480 by 800, the bitmap's size, so
        // drawing fills the whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Skips any view that is not VISIBLE together with its children. It prints each TextView that
     * has text, with the same indent at every depth.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
