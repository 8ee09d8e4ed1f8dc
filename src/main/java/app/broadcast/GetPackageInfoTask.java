/*
 * Function0 that fetches PackageInfo for packageName from AppManagerClient.appManager. Start, any
 * error and the duration are logged under one fresh call id, and the call is timed with
 * System.currentTimeMillis. When anything in the call throws, the error is logged and null is
 * returned instead of propagating.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.IAppManager;
import kotlin.jvm.functions.Function0;
import com.meta.libraries.appmanager.aidl.PackageInfo;


public final class GetPackageInfoTask implements Function0<PackageInfo> {
    public final String packageName;

    public GetPackageInfoTask(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final PackageInfo invoke() {
        String packageName = this.packageName;
        Preconditions.checkNotNullParameter(packageName, 0);
        long startTime = System.currentTimeMillis();
        String callId = Preconditions.newCallId();
        AppManagerClient.logStart("getPackageInfo", callId);
        // Stays null if the call throws, so null is the failure result and callers must check for
        // it.
        PackageInfo info = null;
        try {
            IAppManager manager = AppManagerClient.appManager;
            if (manager == null) {
                Preconditions.throwUninitialized("appManager");
                // Whatever is thrown in this branch lands in the catch below, which logs it and
                // leaves info null.
                throw IllegalStateThrower.createAndThrow();
            }
            info = manager.getPackageInfo(null, packageName);
        } catch (Throwable e) {
            AppManagerClient.logError(callId, e);
        }
        AppManagerClient.logDuration(System.currentTimeMillis() - startTime, "getPackageInfo", callId);
        return info;
    }
}
