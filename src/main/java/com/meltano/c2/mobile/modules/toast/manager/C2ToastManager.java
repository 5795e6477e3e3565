/*
 * Shows one HUD at a time on the current activity for React Native toast requests. shareManager
 * returns the lazily created singleton. setContext must be called before any show, because the
 * activity, assets and new views all come from that context. Each show call goes through getC2Hud,
 * which dismisses any earlier HUD and cancels its timer. The call then configures the new HUD,
 * schedules an automatic hide after delay milliseconds, shows it, and invokes the callback at once
 * with a completion code. dismiss and the timer both clear c2Hud, so whichever runs second finds
 * nothing to hide.
 */
package com.meltano.c2.mobile.modules.toast.manager;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.widget.TextView;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.modules.toast.view.C2ProgressHUD;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.views.text.ReactFontManager;

public class C2ToastManager {

    /**
     * These strings match the ToastType constant names.
     */
    public static final String C2MobileToastCustom = "C2MobileToastTypeCustom";
    public static final String C2MobileToastProgress = "C2MobileToastTypeProgress";
    public static final String C2MobileToastLoading = "C2MobileToastTypeLoading";

    public enum ToastType {
        C2MobileToastTypeCustom,
        C2MobileToastTypeProgress,
        C2MobileToastTypeLoading
    }

    private static C2ToastManager mC2ToastManager;
    private C2ProgressHUD c2Hud;

    /**
     * These two fields track the single pending auto-hide. Either removeDelayTimer or the runnable
     * itself clears them.
     */
    private Handler timerHandler;
    private Runnable timerRunnable;

    private String contentColor;
    /**
     * This value must be a string that Color.parseColor accepts, such as "#FF0000", before
     * showCustomView is called with an icon.
     */
    private String iconColor;

    private ReactApplicationContext context;
    
    public void setContext(ReactApplicationContext context){
    	this.context = context;
    }
    
    public static C2ToastManager shareManager() {
        if (mC2ToastManager == null) {
            mC2ToastManager = new C2ToastManager();
        }
        return mC2ToastManager;
    }

    /**
     * 获取控制的hud(菊花,弹窗)
     * @return
     */
    private C2ProgressHUD getC2Hud() {
        if (c2Hud != null) {
            // The earlier HUD is dismissed and its timer removed. Otherwise the old runnable,
            // which reads the c2Hud field, would hide the new HUD early.
            c2Hud.dismiss();
            c2Hud = null;
            removeDelayTimer();
        }
        // The HUD is attached to whichever activity is current at show time.
        c2Hud = C2ProgressHUD.create(context.getCurrentActivity());
        return c2Hud;
    }

    /**
     * 设置toast字体颜色
     * @param contentColor
     * @return
     */
    public C2ToastManager setContentColor(String contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    /**
     * 设置toast图标颜色
     * @param iconColor
     * @return
     */
    public C2ToastManager setIconColor(String iconColor) {
        this.iconColor = iconColor;
        return this;
    }

    /**
     * iconFont自定义展示
     * @param msg
     * @param iconFont
     * @param delay
     * @param canTouch
     */
    public void showCustomView(String msg, String iconFont, int delay, boolean canTouch, final Callback callback) {

        // The icon glyph is drawn with the "C2VectorIcons" font family, which ReactFontManager
        // loads from the app assets.
        Typeface iconFontType = ReactFontManager.getInstance().getTypeface("C2VectorIcons", Typeface.NORMAL, context.getAssets());

        C2ProgressHUD hud = getC2Hud();

        // An empty iconFont skips the icon and uses a zero-size placeholder view instead.
        if (!iconFont.equals("")) {
            TextView iconView = new TextView(context);

            iconView.setText(iconFont);
            iconView.setTextSize(30);
            iconView.setTypeface(iconFontType);

            iconView.setTextColor(Color.parseColor(iconColor));

            hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE).setCustomView(iconView);

        } else {
            //防止图片空出一个空间,使其居中
            TextView placeholderView = new TextView(context);
            placeholderView.setTextSize(0);
            hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE).setCustomView(placeholderView);
        }

        // Cancellable is always true. canTouch is passed to setMaskTouchAble.
        hud.setLabel(msg)
                .setMaskTouchAble(canTouch)
                .setCancellable(true);

        // The timer is posted before show. For example, a delay of 2000 hides the HUD about two
        // seconds later.
        delayDismiss(delay);
        hud.show();
        WritableMap map = Arguments.createMap();
        map.putString("code", C2EventCode.C2MobileEventCodeToastComplete);
        // The callback fires right after show, not when the HUD is hidden.
        callback.invoke(map);
    }

    public void showProgressView(String msg, String progressImg, int delay, boolean canTouch, final Callback callback) {

        // This follows the same steps as showCustomView, but without a custom view.
        C2ProgressHUD hud = getC2Hud();
        hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(msg)
                .setMaskTouchAble(canTouch)
                .setCancellable(true);

        delayDismiss(delay);
        hud.show();
        WritableMap map = Arguments.createMap();
        map.putString("code", C2EventCode.C2MobileEventCodeToastComplete);
        callback.invoke(map);
    }

    public void dismiss(final Callback callback) {

        WritableMap map = Arguments.createMap();

        // When nothing is showing, including after the timer has already hidden the HUD, the
        // callback gets the cancel-error code.
        if (c2Hud == null) {
            map.putString("code", C2EventCode.C2MobileEventCodeToastCancelError);
            callback.invoke(map);
            return;
        }
        c2Hud.dismiss();
        c2Hud = null;
        // The pending timer is removed so that it cannot hide a HUD shown later.
        removeDelayTimer();
        map.putString("code", C2EventCode.C2MobileEventCodeToastCancelSuccess);
        callback.invoke(map);
    }

    /**
     * 延迟隐藏
     * @param delay
     */
    private void delayDismiss(int delay) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        timerHandler = new Handler();
        timerRunnable = new Runnable() {
            @Override
            public void run() {

                // The check reads the current c2Hud field, so it hides whichever HUD is current
                // when the delay ends.
                if (c2Hud != null) {
                    c2Hud.dismiss();
                    c2Hud = null;
                    timerHandler = null;
                    timerRunnable = null;
                }
            }
        };

        timerHandler.postDelayed(timerRunnable, delay);
    }

    /**
     * 取消延时隐藏
     */
    private void removeDelayTimer() {
        if (timerRunnable != null) {
            // Removing the runnable stops a pending auto-hide. Both fields are then cleared so
            // that the next delayDismiss starts fresh.
            timerHandler.removeCallbacks(timerRunnable);
            timerRunnable = null;
            timerHandler = null;
        }
    }

}
