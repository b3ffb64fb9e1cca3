package com.application.mps.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen window is not resized for the soft keyboard. This fits the content's child to the
 * visible part of the window whenever the layout changes, so the content stays above the keyboard.
 */
public class AndroidBug5497Workaround {

    private View mChildOfContent;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildOfContent();
            }
        });
    }

    private void resizeChildOfContent() {
        Rect visibleFrame = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visibleFrame);
        int usableHeight = visibleFrame.bottom;
        if (usableHeight != mUsableHeightPrevious) {
            mChildOfContent.getLayoutParams().height = usableHeight;
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
