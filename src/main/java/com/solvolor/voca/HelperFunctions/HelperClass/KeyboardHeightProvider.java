/*
 * Estimates the soft keyboard's height with a zero-width, full-height popup shown over the
 * activity's content view, which resizes when the keyboard opens. Each layout pass of the popup
 * subtracts the bottom of its visible frame from the screen height. It then passes that number and
 * the current orientation to the registered observer. start must come after the content view is
 * attached, and close drops the observer before dismissing.
 */
package com.solvolor.voca.HelperFunctions.HelperClass;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard with an invisible full-height popup window that resizes when the
 * keyboard opens. The height is the screen height minus the visible part of the popup.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private KeyboardHeightObserver observer;

    private View popupView;

    private View parentView;

    private Activity activity;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        popupView = new LinearLayout(activity);
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(popupView);

        // ADJUST_RESIZE lets the popup's window shrink around the keyboard, which is what moves
        // the bottom edge of the visible frame that handleOnGlobalLayout measures.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);

        // A zero width leaves nothing of the popup on screen, while the full height lets its frame
        // span the screen so the keyboard cuts into it.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    handleOnGlobalLayout();
                }
            }
        });
    }

    /**
     * Must run after the activity's views are attached, hence the callers post it.
     */
    public void start() {
        // showAtLocation needs the parent's window token, so the call is skipped until the content
        // view is attached. The isShowing check stops a repeated start from showing it twice.
        if (!isShowing() && parentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // Clearing the observer first means a layout pass caused by the dismissal reports nothing.
        this.observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        // For example, a screen height of 1920 and a visible bottom of 1200 give 720. When the
        // frame reaches the screen height, the result is 0.
        int keyboardHeight = screenSize.y - rect.bottom;
        if (observer != null) {
            observer.onKeyboardHeightChanged(keyboardHeight, activity.getResources().getConfiguration().orientation);
        }
    }
}
