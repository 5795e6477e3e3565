/*
 * Builds the HUD as a title-less Dialog. create and the setters only record the settings, apart
 * from setCancellable, which goes straight to the dialog; show then builds the content from those
 * settings at the moment it is called. While the dialog is up, show returns early, so a new custom
 * view, label or touch setting is used only after dismiss and a second show. Taps outside the
 * panel never close it. The window is transparent and undimmed, so only the rounded dark panel can
 * be seen.
 */
package com.meltano.c2.mobile.modules.toast.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small HUD dialog: a spinner, or the custom view in its place, over an optional label.
 */
public class C2ProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context mContext;
    private final Dialog mDialog;
    private View mCustomView;
    private String mLabel;
    private boolean mMaskTouchAble;

    private C2ProgressHUD(Context context) {
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Taps outside do not close the HUD. With setCancellable(false), only dismiss closes it.
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Each call builds a separate dialog bound to the given context.
     */
    public static C2ProgressHUD create(Context context) {
        return new C2ProgressHUD(context);
    }

    /** The one style is the spinner, shown when there is no custom view. */
    public C2ProgressHUD setStyle(Style style) {
        return this;
    }

    /** Shown instead of the style's spinner. */
    public C2ProgressHUD setCustomView(View view) {
        mCustomView = view;
        return this;
    }

    public C2ProgressHUD setLabel(String label) {
        mLabel = label;
        return this;
    }

    /** True: like a system toast, the HUD takes no touch or key, so the screen under it gets them. */
    public C2ProgressHUD setMaskTouchAble(boolean maskTouchAble) {
        mMaskTouchAble = maskTouchAble;
        return this;
    }

    /** True: the back key closes the HUD. */
    public C2ProgressHUD setCancellable(boolean cancellable) {
        mDialog.setCancelable(cancellable);
        return this;
    }

    public C2ProgressHUD show() {
        // Calling show again while it is visible does nothing, so the content is neither rebuilt
        // nor stacked.
        if (mDialog.isShowing()) {
            return this;
        }
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // dp converts density-independent pixels. On a 2.0-density screen this padding is 32 px
        // and the minimum width of 100 dp is 200 px.
        int padding = dp(16);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth(dp(100));
        GradientDrawable background = new GradientDrawable();
        // Alpha 204 of 255 makes the panel about 80% opaque black.
        background.setColor(Color.argb(204, 0, 0, 0));
        background.setCornerRadius(dp(10));
        content.setBackground(background);

        View indicator = mCustomView;
        if (indicator == null) {
            indicator = new ProgressBar(mContext);
        }
        if (indicator != null) {
            content.addView(indicator);
        }
        // A null or empty label adds no TextView, and the indicator is then alone in the panel.
        if (!TextUtils.isEmpty(mLabel)) {
            TextView label = new TextView(mContext);
            label.setText(mLabel);
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(8);
            content.addView(label, params);
        }
        // This replaces any earlier content, so showing again after dismiss uses the current
        // settings.
        mDialog.setContentView(content);

        Window window = mDialog.getWindow();
        // A transparent window background leaves only the rounded panel visible. Clearing
        // FLAG_DIM_BEHIND keeps the screen behind the HUD undimmed.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (mMaskTouchAble) {
            // Both flags let touches and key events pass to the window below while the HUD stays
            // on screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        mDialog.show();
        return this;
    }

    public void dismiss() {
        // Does nothing when the HUD is not showing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private int dp(float value) {
        // The cast truncates: at density 0.75, dp(10) is 7.5, which becomes 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }
}
