/*
 * Function0 that runs a StringArgFunction for packageName through CommonUtils.callWithClient on
 * the shared AppManagerClient instance.
 */
package app.broadcast;

public final class StringArgTask implements kotlin.jvm.functions.Function0 {
    public final String packageName;

    public StringArgTask(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public final Object invoke() {
        return CommonUtils.callWithClient(AppManagerClient.INSTANCE, new StringArgFunction(this.packageName));
    }
}
