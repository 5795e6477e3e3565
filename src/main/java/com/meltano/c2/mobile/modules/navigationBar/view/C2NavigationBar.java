/*
 * View group that builds a bar with a centered title, left buttons packed from the left edge and
 * right buttons packed from the right edge. On KitKat and later, all of these sit below a
 * status-bar inset. The constructor creates the title from the styled attribute. addLeftButton and
 * addRightButton both add a child and record it in the list that onLayout walks. onMeasure fixes
 * the height, and onLayout must apply the same status-bar offset so that children fill the area
 * below it.
 */
package com.meltano.c2.mobile.modules.navigationBar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.util.C2UIUtils;

import java.util.ArrayList;

public class C2NavigationBar extends ViewGroup {

    private C2NavigationBarItem titleView;
    private ArrayList<C2NavigationBarItem> leftButtons;
    private ArrayList<C2NavigationBarItem> rightButtons;

    public C2NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The title is read before recycle. Reading the TypedArray after recycle is not allowed.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.C2NavigationBar);

        leftButtons = new ArrayList<>();
        rightButtons = new ArrayList<>();

        titleView = new C2NavigationBarItem(context);
        titleView.setText(typedArray.getString(R.styleable.C2NavigationBar_title));
        typedArray.recycle();

        addView(titleView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children are measured against the bar's own specs. Items added through the add methods
        // use MATCH_PARENT height, so they take the full spec height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // The height spec is ignored. The bar is always the navigation bar height, plus the status
        // bar height on KitKat and later.
        int height = C2UIUtils.getNavigationBarHeight(getContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            height += C2UIUtils.getStatusBarHeight(getContext());
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This offset must match the extra height added in onMeasure, or the children would
        // overlap the status bar area.
        int statusBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? C2UIUtils.getStatusBarHeight(getContext()) : 0;

        // The title is centered on r: with r=1080 and a width of 200 it spans 440 to 640.
        titleView.layout((r - titleView.getMeasuredWidth()) / 2, t + statusBarHeight, (r + titleView.getMeasuredWidth()) / 2, b);


        int accW = 0;
        for (int i = 0; i < leftButtons.size(); i++) {

            C2NavigationBarItem navigationBarItem = leftButtons.get(i);

            // Left buttons go in insertion order, each starting where the previous one ended. With
            // l=0 and widths 120 and 160, they occupy 0–120 and 120–280.
            navigationBarItem.layout(l + accW, t + statusBarHeight, l + accW + navigationBarItem.getMeasuredWidth(), b);

            accW += navigationBarItem.getMeasuredWidth();
        }

        // Right buttons are stacked from the right edge inwards.
        accW = 0;
        // Iterating from the last index puts the last-added button flush with r, and earlier
        // buttons further inward.
        for (int i = rightButtons.size() - 1; i >= 0; i--) {
            C2NavigationBarItem navigationBarItem = rightButtons.get(i);

            navigationBarItem.layout(r - navigationBarItem.getMeasuredWidth() - accW, t + statusBarHeight, r - accW, b);

            accW += navigationBarItem.getMeasuredWidth();
        }
    }


    public void setText(String text) {
        titleView.setText(text);
    }

    public void setTintColor(int color) {
        titleView.setTextColor(color);
    }

    public void addLeftButton(C2NavigationBarItem item) {
        // The item gets MATCH_PARENT height, so its own onMeasure receives the bar's height as the
        // spec size.
        addView(item,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        leftButtons.add(item);
    }

    public void addRightButton(C2NavigationBarItem item) {
        addView(item,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        rightButtons.add(item);
    }


}
