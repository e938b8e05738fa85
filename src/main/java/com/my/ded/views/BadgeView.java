/*
 * Builds a count badge and places it over a target view. The constructor styles a red oval with
 * centred white text, hidden until show(). It then takes the target out of its parent and puts in
 * its place a FrameLayout that holds the target, filling it, and the badge at the top end corner.
 * The target must already be in a ViewGroup when the constructor runs.
 */
package com.my.ded.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round count drawn over the top end corner of a target view. The target is wrapped in a
 * FrameLayout, in its place in the parent, so that the badge can sit over it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        // The container takes the target's old index and layout params, so siblings keep their
        // order and the layout is unchanged.
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setBadgeMargin(int margin) {
        // Converts dp to pixels. For example, a margin of 6 at density 2.0 gives 12 px on every
        // side. The cast holds only once the constructor has added the badge to the FrameLayout.
        int pixels = (int) (margin * getResources().getDisplayMetrics().density);
        ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(pixels, pixels, pixels, pixels);
        // Adds 4 dp of horizontal padding so that wide counts do not touch the oval's edge.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
