/*
 * Builds the list of React Native packages that make up the C2 native layer. It also stores the
 * caller's context and debug flag in static fields. C2RegisterActivity calls it while building its
 * React instance, and adds every returned package to the builder after the core React package.
 */
package com.meltano.c2.mobile;

import android.content.Context;

import com.meltano.c2.mobile.base.register.C2RegisterPackage;
import com.meltano.c2.mobile.modules.actionSheet.module.C2ActionSheetPackage;
import com.meltano.c2.mobile.modules.audio.module.C2AudioPackage;
import com.meltano.c2.mobile.modules.camera.module.C2CameraPackage;
import com.meltano.c2.mobile.modules.cookies.C2CookiesPackage;
import com.meltano.c2.mobile.modules.crypto.C2CryptoPackage;
import com.meltano.c2.mobile.modules.fileManager.module.C2FileManagerPackage;
import com.meltano.c2.mobile.modules.imagePicker.module.C2ImagePickerPackage;
import com.meltano.c2.mobile.modules.navigationBar.module.C2NavigationBarPackage;
import com.meltano.c2.mobile.modules.picker.module.C2PickerViewPackage;
import com.meltano.c2.mobile.modules.safeArea.C2SafeAreaPackage;
import com.meltano.c2.mobile.modules.sqlite.module.C2SqlitePackage;
import com.meltano.c2.mobile.modules.statusBar.C2StatusBarPackage;
import com.meltano.c2.mobile.modules.system.C2SystemPackage;
import com.meltano.c2.mobile.modules.toast.module.C2ToastPackage;
import com.meltano.c2.mobile.modules.vectoricons.C2VectorIconsPackage;
import com.meltano.c2.mobile.modules.version.C2VersionPackage;
import com.meltano.c2.mobile.views.paint.module.C2PaintPackage;
import com.meltano.c2.mobile.views.video.module.C2VideoPackage;
import com.meltano.c2.mobile.views.webview.C2WebViewPackage;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

public class C2MainPackage {
    /**
     * Public and not final, so any code can reassign it at run time.
     */
    public static String C2MobileVersion = "1.49.102";
    /**
     * Each getMainPackage call overwrites both static fields, so they hold only the latest
     * caller's values.
     */
    private static Context mContext;
    private static boolean isDebug = false;

    public static List<ReactPackage> getMainPackage(Context context, boolean debug) {
        mContext = context;
        isDebug = debug;
        // Each call creates fresh package instances. Arrays.asList returns a fixed-size list, so
        // callers may read or replace entries, but add or remove throws
        // UnsupportedOperationException.
        return Arrays.<ReactPackage>asList(new C2RegisterPackage(), new C2ImagePickerPackage(), new C2CameraPackage(), new C2WebViewPackage(), new C2VideoPackage(), new C2FileManagerPackage(), new C2VersionPackage(), new C2SystemPackage(), new C2ToastPackage(), new C2VectorIconsPackage(), new C2CookiesPackage(), new C2ActionSheetPackage(), new C2PickerViewPackage(), new C2AudioPackage(), new C2CryptoPackage(), new C2StatusBarPackage(), new C2SafeAreaPackage(), new C2PaintPackage(), new C2SqlitePackage(), new C2NavigationBarPackage());
    }
}
