/*
 * Runs JavaScript with Mozilla Rhino and returns the outcome as a Java String. evalStringJS
 * returns the value of the script's last expression. execStringJS runs the script to define its
 * functions, then looks up a top-level function by name and calls it with the given arguments.
 * Each call enters a Rhino context on the current thread, builds a fresh standard scope and exits
 * in finally, so nothing carries over between calls. Any failure is logged and returns null.
 */
package com.norrovex.base.js;

import android.util.Log;

import d.n.a.b0.LogUtil;

import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

public class JSEngineManager {
    private static final String TAG = JSEngineManager.class.getSimpleName() + "_tag";

    public static String evalStringJS(String jsCode) {
        try {
            Context rhino = Context.enter();
            // Level -1 makes Rhino interpret the script instead of compiling it to JVM bytecode,
            // which Android's runtime cannot load.
            rhino.setOptimizationLevel(-1);
            Scriptable scope = rhino.initStandardObjects();
            Object result = rhino.evaluateString(scope, jsCode, null, 1, null);
            // Strings come back unchanged, and wrapped Java objects and JS objects are converted
            // through getDefaultValue(String.class). Anything else uses toString, so a script
            // ending in true returns "true".
            if (result instanceof String) {
                return (String) result;
            }
            else if (result instanceof NativeJavaObject) {
                return (String) ((NativeJavaObject) result).getDefaultValue(String.class);
            }
            else if (result instanceof NativeObject) {
                return (String) ((NativeObject) result).getDefaultValue(String.class);
            }
            else {
                String resultStr = result.toString();
                LogUtil.print(TAG,"evalStringJS result:" +resultStr);
                return resultStr;
            }
        } catch (Throwable e) {
            // Throwable also catches Errors; after logging, control falls through to the null
            // return.
            LogUtil.print(TAG, "evalStringJS exp:" + Log.getStackTraceString(e));
        } finally {
            Context.exit();
        }
        return null;
    }

    public static String execStringJS(String jsCode, String execName, List<Object> args) {
        try {
            Context rhino = Context.enter();
            rhino.setOptimizationLevel(-1);
            Scriptable scope = rhino.initStandardObjects();
            rhino.evaluateString(scope, jsCode, null, 1, null);
            // If no property has that name, scope.get returns Scriptable.NOT_FOUND, the cast
            // throws, and the method returns null.
            Function function = (Function) scope.get(execName, scope);
            // The list items become the JS arguments in order, and the scope serves as both call
            // scope and this; args must not be null.
            Object result = function.call(rhino, scope, scope, args.toArray());
            if (result instanceof String) {
                return (String) result;
            }
            else if (result instanceof NativeJavaObject) {
                return (String) ((NativeJavaObject) result).getDefaultValue(String.class);
            }
            else if (result instanceof NativeObject) {
                return (String) ((NativeObject) result).getDefaultValue(String.class);
            }
            else {
                String resultStr = result.toString();
                LogUtil.print(TAG,"execStringJS result:" +resultStr);
                return resultStr;
            }
        } catch (Throwable e) {
            LogUtil.print(TAG, "execStringJS exp:" + Log.getStackTraceString(e));
        } finally {
            Context.exit();
        }
        return null;
    }
}
