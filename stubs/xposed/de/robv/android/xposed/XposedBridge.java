// Stand-in for the Xposed framework's API (de.robv.android.xposed). It records the callbacks hooked
// on each method; handleHookedMethod is the host's side: it runs a hooked method the way the
// framework does.
package de.robv.android.xposed;

import android.util.Log;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> hooks = new ConcurrentHashMap<>();

    private XposedBridge() {
    }

    public static void log(String text) {
        Log.i("Xposed", text);
    }

    public static void hookMethod(Member method, XC_MethodHook callback) {
        hooks.computeIfAbsent(method, m -> new CopyOnWriteArrayList<>()).add(callback);
    }

    /** Runs the original method without its hooks. */
    public static Object invokeOriginalMethod(Member method, Object thisObject, Object[] args)
            throws Throwable {
        ((AccessibleObject) method).setAccessible(true);
        try {
            if (method instanceof Constructor) {
                return ((Constructor<?>) method).newInstance(args);
            }
            return ((Method) method).invoke(thisObject, args);
        } catch (InvocationTargetException e) {
            // Xposed's invokeOriginalMethod throws the InvocationTargetException unchanged; this
            // rethrows its cause.
            throw e.getCause();
        }
    }

    /**
     * The host's side: the before callbacks, then the original unless a callback set a result,
     * then the after callbacks, in reverse order.
     */
    public static Object handleHookedMethod(Member method, Object thisObject, Object... args)
            throws Throwable {
        List<XC_MethodHook> callbacks = hooks.getOrDefault(method, List.of());
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        // Unlike Xposed, setting a result here skips no later callbacks, and an exception from a
        // callback escapes instead of being logged and ignored.
        for (XC_MethodHook callback : callbacks) {
            callback.beforeHookedMethod(param);
        }
        if (!param.returnEarly) {
            try {
                param.setResult(invokeOriginalMethod(method, thisObject, param.args));
            } catch (Throwable t) {
                param.setThrowable(t);
            }
        }
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            callbacks.get(i).afterHookedMethod(param);
        }
        if (param.getThrowable() != null) {
            throw param.getThrowable();
        }
        return param.getResult();
    }
}
