/*
 * Button view that places an icon text view and a title text view side by side, with fixed padding
 * on both outer sides. Its width is the padding plus both children's measured widths, and its
 * height comes from the parent's spec. Both color setters recolor the icon and the title together.
 */
package com.meltano.c2.mobile.modules.navigationBar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltano.c2.mobile.base.util.C2ViewUtils;

public class C2NavigationBarItem extends ViewGroup {

    /**
     * Raw pixels, not density-scaled, applied once on the left and once on the right.
     */
    private static final int padding = 40;

    private TextView iconView;
    private TextView titleView;
    private String iconName;
    private String title;

    public C2NavigationBarItem(Context context) {
        this(context, null);
    }

    public C2NavigationBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The icon starts with empty text, and setIcon replaces it later.
        iconView = C2ViewUtils.getIconView(context, "");
        addView(iconView);

        titleView = C2ViewUtils.getTextView(context);
        addView(titleView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // The spec size is used whatever the mode, so the parent decides the height.
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // With an icon 50 wide and a title 100 wide, the width is 80 + 150 = 230.
        int width = padding * 2;

        if (iconView != null) {
            width += iconView.getMeasuredWidth();
        }

        if (titleView != null) {
            width += titleView.getMeasuredWidth();
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;

        // This centers the title vertically: with a height of 168 and a title 48 tall, it spans 60
        // to 108.
        final int textTop = (height - titleView.getMeasuredHeight()) / 2;
        // The icon sits after the left padding, and the title follows it.
        final int iconTop = (height - iconView.getMeasuredHeight()) / 2;
        iconView.layout(padding, iconTop, padding + iconView.getMeasuredWidth(), (height - iconTop));
        // The title ends padding pixels before the measured width, which mirrors the left padding.
        titleView.layout(padding + iconView.getMeasuredWidth(), textTop, getMeasuredWidth() - padding, (height - textTop));
    }


    public void setIcon(String iconName) {
        this.iconView.setText(iconName);
    }

    public void setText(String title) {
        titleView.setText(title);
    }

    public void setTextColor(int color) {
        iconView.setTextColor(color);
        titleView.setTextColor(color);
    }

    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so neither
        // view changes color.
        int c = Color.parseColor(color);
        iconView.setTextColor(c);
        titleView.setTextColor(c);
    }
}
