package com.facebook.coverage.e2e;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/** Sets up the coverage subsystems when CoverageSetup is present in the build. */
public final class CoverageInit {
    public static final String TAG = "CoverageInit";

    @SuppressLint({"BadMethodUse-android.util.Log.d", "BadMethodUse-android.util.Log.w"})
    public static void init(Context applicationContext, String processName) {
        Class<?> setupClass;
        try {
            setupClass = Class.forName("com.facebook.coverage.e2e.CoverageSetup");
        } catch (ClassNotFoundException e) {
            // CoverageSetup is not part of this build, so coverage stays off.
            return;
        }

        // Dispatch to each subsystem; one failing does not stop the others.
        initSubsystem(setupClass, "setupCoverage", applicationContext, processName, "Java/Kotlin class coverage");
        initSubsystem(setupClass, "setupIrpgoCoverage", applicationContext, processName, "IRPGO C++ function coverage");
        initSubsystem(setupClass, "setupCppLineLevelCoverage", applicationContext, processName, "C++ line-level coverage");
    }

    public static void initSubsystem(Class<?> setupClass, String methodName, Context ctx, String processName, String description) {
        try {
            // getMethod finds only public methods, inherited ones included, and each target must
            // take exactly (Context, String).
            Method method = setupClass.getMethod(methodName, new Class[]{Context.class, String.class});
            // A null receiver means the target must be static; exceptions it throws arrive wrapped
            // in InvocationTargetException.
            method.invoke(null, new Object[]{ctx, processName});
        } catch (NoSuchMethodException e) {
            // This subsystem is not available in this build, so ignore.
        } catch (Exception e) {
            // Other exceptions are logged and not rethrown, so the remaining subsystems still run.
            Log.w(TAG, processName + ": Failed to initialize " + description, e);
        }
    }
}
