/*
 * Draws a drawable as the divider between RecyclerView rows. getItemOffsets reserves the
 * drawable's intrinsic height below each row except the last, and onDraw paints the drawable into
 * that gap, spanning the list's width inside its left and right padding. The drawable is loaded
 * once in the constructor and reused for every divider.
 */
package com.application.mps.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable as the divider between the rows of a RecyclerView.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerItemDecoration(Context context, int drawableRes) {
        mDivider = context.getResources().getDrawable(drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // room below every row but the last
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            // Only the bottom edge is offset: with a 2px drawable and 5 items, rows 0 to 3 get a
            // 2px gap below them and row 4 gets none.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Walks the attached child views but skips the last one, so with three rows on screen two
        // dividers are drawn.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The divider starts below the child's bottom margin, inside the gap that
            // getItemOffsets reserved.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }
}
