package com.meltano.c2.mobile.base.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.react.views.text.ReactFontManager;

public class C2ViewUtils {

    /** A TextView that shows icon code points in the C2VectorIcons font. */
    public static TextView getIconView(Context context, String icon) {
        TextView iconView = getTextView(context);
        iconView.setTypeface(ReactFontManager.getInstance().getTypeface("C2VectorIcons", Typeface.NORMAL, context.getAssets()));
        iconView.setText(icon);
        return iconView;
    }

    /** A centred single-line TextView, as the navigation bar's title. */
    public static TextView getTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(17);
        return textView;
    }
}
