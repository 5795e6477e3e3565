/*
 * A frame layout that takes the width its parent offers and forces its height to match, so each
 * cell comes out square.
 */
package com.meltano.c2.mobile.modules.imagePicker.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class C2SquareItemLayout extends FrameLayout {
    public C2SquareItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public C2SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C2SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        //高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
