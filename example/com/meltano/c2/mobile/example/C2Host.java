/*
 * Builds a React Native host on a plain JVM under Robolectric and drives its native modules by
 * name. The constructor attaches a proxy CatalystInstance to a ReactApplicationContext, resumes it
 * with a C2HostActivity, then fills the modules and viewManagers maps from each package in order.
 * call reflects on the named @ReactMethod, converts JSON values to its parameter types through
 * convert, invokes it, then runs idle, which drains the main looper and records started
 * activities. Callbacks and JS-module calls append to the shared callbacks and events lists, so a
 * caller sees a reply by comparing list sizes before and after a call.
 */
package com.meltano.c2.mobile.example;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.soloader.SoLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The React Native host's part, under Robolectric: a ReactApplicationContext whose current
 * activity is a {@link C2HostActivity}, the given packages registered on it, and methods called by
 * name with JSON arguments as the bridge would. Its CatalystInstance stands in for the JavaScript
 * engine: what a module sends to JS (device events, view events) is printed and kept.
 */
public class C2Host {
    /**
     * Created during field initialisation, before the constructor body, so the constructor must
     * attach an instance before any module can use it.
     */
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    public final C2HostActivity activity;
    /**
     * Keyed by getName in package order; a later module with the same name replaces the earlier
     * one's value.
     */
    public final Map<String, NativeModule> modules = new LinkedHashMap<>();
    public final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    /** Every callback call, as {method, args...}. */
    public final List<Object[]> callbacks = new ArrayList<>();
    /** Every call into JS, as {JS module method, args...}. */
    public final List<Object[]> events = new ArrayList<>();

    public C2Host(List<ReactPackage> packages) {
        // No native library loads on a JVM: SoLoader answers each load without loading anything.
        SoLoader.setInTestMode();
        // Attached first so that the context's queues and getJSModule already answer when the
        // packages below create their modules.
        context.initializeWithInstance(catalystInstance());
        // As React Native's host does before modules give their constants.
        DisplayMetricsHolder.initDisplayMetrics(context);
        // setup drives the activity through create, start and resume before it becomes the current
        // activity.
        activity = Robolectric.buildActivity(C2HostActivity.class).setup().get();
        // Set before any activity result can arrive, because C2HostActivity forwards results
        // straight to this context.
        activity.reactContext = context;
        context.onHostResume(activity);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
    }

    /** Calls "Module.method" with a JSON array of arguments; a callback parameter gets a printing one. */
    public void call(String moduleMethod, String jsonArgs) throws Exception {
        // The name must contain a dot: only the first two parts are used, so "Geo.get.x" calls
        // Geo.get.
        String[] names = moduleMethod.split("\\.");
        NativeModule module = modules.get(names[0]);
        if (module == null) {
            throw new IllegalArgumentException("no module " + names[0]);
        }
        // A null or empty argument string means a call with no arguments.
        JSONArray json = new JSONArray(jsonArgs == null || jsonArgs.isEmpty() ? "[]" : jsonArgs);
        // The first public method, inherited ones included, with this name and @ReactMethod is
        // taken; overloads are not told apart.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(names[1]) && method.isAnnotationPresent(ReactMethod.class)) {
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                // i walks the parameters and j the JSON values, and Callback parameters take no
                // JSON value: for (String, Callback, Callback) with ["x"], args become "x",
                // callback, callback and j ends at 1.
                for (int i = 0, j = 0; i < types.length; i++) {
                    // A JSON value that is missing comes back from opt as null, so convert gives
                    // that parameter its default.
                    args[i] = types[i] == Callback.class ? callback(moduleMethod) : convert(json.opt(j++), types[i]);
                }
                method.invoke(module, args);
                // Work the module posted to the main looper runs before call returns.
                idle();
                return;
            }
        }
        throw new IllegalArgumentException("no method " + moduleMethod);
    }

    /** Runs what the main looper has due, and prints each activity that was started. */
    public void idle() {
        // Runs only the tasks due now; delayed tasks wait until the clock is advanced.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Drains the activity's queue first and reads the application's only when that is empty,
        // until both are empty.
        while ((intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null
                || (intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            startedActivities.add(intent);
            System.out.println("started activity " + intent);
        }
    }

    /**
     * Filled by idle in start order; callers count it with callbacks to see whether a call
     * answered.
     */
    public final List<Intent> startedActivities = new ArrayList<>();

    /** The arguments of the last callback call. */
    public Object[] last() {
        // Throws when no callback has been recorded yet; the leading method name is dropped from
        // the result.
        Object[] call = callbacks.get(callbacks.size() - 1);
        return Arrays.copyOfRange(call, 1, call.length);
    }

    private Callback callback(String name) {
        // A callback may be called more than once, and each call adds its own entry under the
        // calling method's name.
        return args -> {
            Object[] call = new Object[args.length + 1];
            call[0] = name;
            System.arraycopy(args, 0, call, 1, args.length);
            callbacks.add(call);
            System.out.println("callback " + name + " " + Arrays.deepToString(args));
        };
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            // Null or a missing value gives false for boolean, zero for any other primitive and
            // null for object types.
            return type == boolean.class ? false : type.isPrimitive() ? 0 : null;
        }
        // A JSON object becomes a BridgeMap; numbers are stored as doubles, so {"n":1} gives n =
        // 1.0, as JS numbers arrive over the bridge.
        if (type == ReadableMap.class || type == JavaOnlyMap.class) {
            JavaOnlyMap map = new BridgeMap();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object item = object.get(key);
                if (item instanceof JSONObject) {
                    map.putMap(key, (JavaOnlyMap) convert(item, ReadableMap.class));
                } else if (item instanceof JSONArray) {
                    map.putArray(key, (JavaOnlyArray) convert(item, ReadableArray.class));
                } else if (item instanceof Number) {
                    map.putDouble(key, ((Number) item).doubleValue());
                } else if (item instanceof Boolean) {
                    map.putBoolean(key, (Boolean) item);
                } else if (item == JSONObject.NULL) {
                    map.putNull(key);
                } else {
                    // Strings, and any other value, are stored as their text.
                    map.putString(key, item.toString());
                }
            }
            return map;
        }
        // Elements follow the same rules as map values, with nested objects and arrays converted
        // recursively.
        if (type == ReadableArray.class) {
            JSONArray array = (JSONArray) value;
            JavaOnlyArray list = new JavaOnlyArray();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                if (item instanceof JSONObject) {
                    list.pushMap((JavaOnlyMap) convert(item, ReadableMap.class));
                } else if (item instanceof JSONArray) {
                    list.pushArray((JavaOnlyArray) convert(item, ReadableArray.class));
                } else if (item == JSONObject.NULL) {
                    list.pushNull();
                } else if (item instanceof Number) {
                    list.pushDouble(((Number) item).doubleValue());
                } else if (item instanceof Boolean) {
                    list.pushBoolean((Boolean) item);
                } else {
                    list.pushString(item.toString());
                }
            }
            return list;
        }
        if (type == int.class || type == Integer.class) {
            // The value must be a JSON number or this cast throws; fractions are cut toward zero,
            // so 2.7 gives 2.
            return ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        // A boolean parameter takes the JSON Boolean as it is; every other type gets the value's
        // text, so 5 for a String parameter becomes "5".
        return type == boolean.class || type == Boolean.class ? value : value.toString();
    }

    /** A JS object as the bridge hands it over: toHashMap turns nested objects into HashMaps too. */
    private static class BridgeMap extends JavaOnlyMap {
        @Override
        public HashMap<String, Object> toHashMap() {
            // The superclass leaves nested maps as ReadableMap; each is replaced in place by its
            // own toHashMap, and since nested maps are BridgeMaps too, this recurses to any depth.
            HashMap<String, Object> map = super.toHashMap();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() instanceof ReadableMap) {
                    entry.setValue(((ReadableMap) entry.getValue()).toHashMap());
                }
            }
            return map;
        }
    }

    /** The JavaScript side: JS modules record each call, and every queue runs on the main looper. */
    private CatalystInstance catalystInstance() {
        Handler main = new Handler(Looper.getMainLooper());
        // One queue serves every thread role, so all native-module, UI and JS work runs on the
        // main looper in post order.
        MessageQueueThread queue = (MessageQueueThread) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MessageQueueThread.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "runOnQueue":
                            // Posted work runs only when the looper is idled, by idle or by the
                            // caller advancing the clock.
                            return main.post((Runnable) args[0]);
                        case "isOnThread":
                            // True only when called from the main looper's thread.
                            return Looper.myLooper() == Looper.getMainLooper();
                        default:
                            return null;
                    }
                });
        ReactQueueConfiguration queues = (ReactQueueConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ReactQueueConfiguration.class}, (proxy, method, args) -> queue);
        return (CatalystInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CatalystInstance.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getReactQueueConfiguration":
                            return queues;
                        case "getJSModule":
                            // Each getJSModule call builds a new proxy; each method call on it is
                            // logged, e.g. RCTDeviceEventEmitter.emit("x", map) gives
                            // {"RCTDeviceEventEmitter.emit", "x", map}.
                            Class<?> jsModule = (Class<?>) args[0];
                            return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{jsModule}, (p, m, a) -> {
                                Object[] event = new Object[a.length + 1];
                                event[0] = jsModule.getSimpleName() + "." + m.getName();
                                System.arraycopy(a, 0, event, 1, a.length);
                                events.add(event);
                                System.out.println("event " + Arrays.deepToString(event));
                                return null;
                            });
                        default:
                            Class<?> type = method.getReturnType();
                            // Any other CatalystInstance method does nothing and returns false for
                            // boolean, zero for other primitives and null for objects and void.
                            return type == boolean.class ? false : type.isPrimitive() && type != void.class ? 0 : null;
                    }
                });
    }
}
