/*
 * Tests C2RegisterManager, the shared manager that opens a React container activity and passes the
 * container's end result to a callback, along with the main package's module list. Each test
 * clears the static singleton and builds a C2Host with every main-package module. It then
 * configures the manager through chained setters whose callback appends results to ended. The
 * tests open C2RegisterActivity or C2RegisterNativeActivity from the started intent. They drive
 * popView, back presses, finish and permission results, and check that each one reaches the right
 * container or module.
 */
package com.meltano.c2.mobile.register;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.shell.MainReactPackage;
import com.meltano.c2.mobile.C2MainPackage;
import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.register.C2RegisterActivity;
import com.meltano.c2.mobile.base.register.C2RegisterNativeActivity;
import com.meltano.c2.mobile.example.C2Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2RegisterManagerTest {
    /**
     * Maps the manager hands to its callback, in order, such as popView's argument.
     */
    private final List<ReadableMap> ended = new ArrayList<>();

    /** A host app whose ReactNativeHost serves C2RegisterNativeActivity. */
    public static class HostApp extends Application implements ReactApplication {
        /**
         * Returned by getReactNativeHost, with developer support off, packages from
         * MainReactPackage followed by the main package, and the bundle read from
         * index.android.bundle.
         */
        private final ReactNativeHost host = new ReactNativeHost(this) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                List<ReactPackage> packages = new ArrayList<>(Collections.singletonList(new MainReactPackage()));
                packages.addAll(C2MainPackage.getMainPackage(getApplication(), false));
                return packages;
            }

            @Override
            protected String getBundleAssetName() {
                return "index.android.bundle";
            }
        };

        @Override
        public ReactNativeHost getReactNativeHost() {
            return host;
        }
    }

    @Before
    public void newManager() {
        // shareManager is static, so without clearing it one test's settings, callback and
        // containers would leak into the next through defaultManager.
        C2RegisterManager.shareManager = null;
    }

    private C2Host host() {
        return new C2Host(C2MainPackage.getMainPackage(RuntimeEnvironment.getApplication(), false));
    }

    private C2RegisterManager configured(C2Host host) {
        // Sets context, module name, asset, JS main name, initial properties and callback; each
        // setter returns the manager, so tests can chain one more change before calling start.
        return C2RegisterManager.defaultManager().setContext(host.activity).setModuleName("C2App")
                .setAssetName("index.android.bundle").setJSMainName("index")
                .setInitialProperties(new Bundle()).setCallBack(ended::add);
    }

    @Test
    public void mainPackageRegistersEveryModuleAndView() {
        C2Host host = host();
        // Lists are compared in order, so the host's maps must keep the order the package
        // registers its twelve modules and two view managers.
        assertEquals(Arrays.asList("C2Register", "C2ImagePicker", "C2Camera", "C2FileManager", "C2Version",
                "C2SystemModule", "C2Toast", "C2Cookies", "C2Audio", "C2CryptoModule", "C2SqliteModule",
                "C2NavigationBarModule"), new ArrayList<>(host.modules.keySet()));
        assertEquals(Arrays.asList("C2WebViewBridge", "C2VideoView"), new ArrayList<>(host.viewManagers.keySet()));
    }

    @Test
    public void startRefusesWhileASettingIsMissing() {
        C2Host host = host();
        // Clearing the JS main name makes start return false.
        assertFalse(configured(host).setJSMainName(null).start());
        // This reuses the same singleton: the JS main name comes back but the context is null, and
        // start again refuses.
        assertFalse(C2RegisterManager.defaultManager().setJSMainName("index").setContext(null).start());
        // Neither refused start may have launched an activity.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void startOpensTheContainerAndPopViewEndsIt() throws Exception {
        C2Host host = host();
        assertTrue(configured(host).start());
        ShadowActivity shadow = shadowOf(host.activity);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(C2RegisterActivity.class.getName(), intent.getComponent().getClassName());
        // The launching activity must have been given the modalin enter animation.
        assertEquals(R.anim.modalin, shadow.getPendingTransitionEnterAnimationResourceId());

        C2RegisterActivity container = Robolectric.buildActivity(C2RegisterActivity.class, intent).setup().get();
        // popView both finishes the open container and passes its argument map to the callback.
        host.call("C2Register.popView", "[{\"result\":\"done\"}]");
        assertTrue(container.isFinishing());
        assertEquals("done", ended.get(0).getString("result"));
    }

    @Test
    public void permissionPromptInTheContainerReachesTheModule() throws Exception {
        C2Host host = host();
        configured(host);
        C2RegisterActivity container = Robolectric.buildActivity(C2RegisterActivity.class).setup().get();
        // Resuming the React context with the container makes it the current activity, so the
        // module asks for permission from the container.
        host.context.onHostResume(container);
        host.call("C2ImagePicker.checkPermission", "[]");
        // No reply yet, since the module waits for the permission result.
        assertTrue(host.callbacks.isEmpty());

        ShadowActivity.PermissionsRequest request = shadowOf(container).getLastRequestedPermission();
        // An all-zero array reports every permission granted, because PERMISSION_GRANTED is 0.
        int[] granted = new int[request.requestedPermissions.length];
        shadowOf(container.getApplication()).grantPermissions(request.requestedPermissions);
        // The container forwards the result to the module, which answers 105208.
        container.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertEquals("105208", ((ReadableMap) host.last()[0]).getString("code"));
    }

    @Test
    public void startFromTheApplicationContext() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting from the application context rather than an activity still opens the container.
        assertTrue(configured(host()).setContext(app).start());
        assertEquals(C2RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backPressEndsTheContainerAndADestroyedOneLetsGo() throws Exception {
        C2Host host = host();
        configured(host);
        ActivityController<C2RegisterActivity> first = Robolectric.buildActivity(C2RegisterActivity.class).setup();
        // No script handles the press (no JS engine here): the container closes.
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        // Opened again before the first one is destroyed: popView still ends the new one.
        ActivityController<C2RegisterActivity> second = Robolectric.buildActivity(C2RegisterActivity.class).setup();
        // The first container is destroyed after the second is created, so its teardown must not
        // detach the second from popView.
        first.pause().stop().destroy();
        host.call("C2Register.popView", "[{}]");
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        // Once the last container is destroyed, the manager no longer holds an event callback.
        assertNull(C2RegisterManager.defaultManager().getEventCallBack());
    }

    @Test
    public void interruptedPromptIsADenial() throws Exception {
        C2Host host = host();
        configured(host);
        C2RegisterActivity container = Robolectric.buildActivity(C2RegisterActivity.class).setup().get();
        host.context.onHostResume(container);
        host.call("C2ImagePicker.checkPermission", "[]");
        // Empty permission and result arrays, as when the prompt is interrupted, count as a
        // denial: 105103 for the image picker.
        container.onRequestPermissionsResult(shadowOf(container).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("105103", ((ReadableMap) host.last()[0]).getString("code"));
        host.call("C2Camera.showCamera", "[{\"PicMode\":\"C2MobileCameraPicHD\"}]");
        container.onRequestPermissionsResult(shadowOf(container).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // The camera module treats the same empty result as a denial, answering 103103.
        assertEquals("103103", ((ReadableMap) host.last()[0]).getString("code"));
    }

    @Test
    @Config(application = HostApp.class)
    public void setDefaultAssetOpensTheNativeContainer() {
        C2Host host = host();
        // With setDefaultAsset, start opens C2RegisterNativeActivity instead of
        // C2RegisterActivity.
        assertTrue(configured(host).setDefaultAsset().start());
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(C2RegisterNativeActivity.class.getName(), intent.getComponent().getClassName());

        C2RegisterNativeActivity container = Robolectric.buildActivity(C2RegisterNativeActivity.class, intent).setup().get();
        // finish with a null result still closes the native container.
        C2RegisterManager.defaultManager().finish(null);
        assertTrue(container.isFinishing());
    }
}
