/*
 * Function0 that checks that packageName is not null. It then hands a PackageInfoArgFunction built
 * from its two fields to CommonUtils.callWithClient with the shared AppManagerClient instance and
 * returns whatever that call returns.
 */
package app.broadcast;

import com.meta.libraries.appmanager.aidl.PackageInfoArg;
import kotlin.jvm.functions.Function0;

public final class PackageInfoArgTask implements Function0 {
    public final String packageName;
    public final PackageInfoArg packageInfoArg;

    public PackageInfoArgTask(PackageInfoArg packageInfoArg, String packageName) {
        this.packageName = packageName;
        this.packageInfoArg = packageInfoArg;
    }

    @Override
    public final Object invoke() {
        AppManagerClient client = AppManagerClient.INSTANCE;
        // Only packageName is checked here; packageInfoArg is passed on as it is.
        Preconditions.checkNotNullParameter(this.packageName, 0);
        return CommonUtils.callWithClient(client, new PackageInfoArgFunction(this.packageInfoArg, this.packageName));
    }
}
