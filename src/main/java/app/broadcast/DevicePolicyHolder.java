/*
 * Pairs a Context with the DevicePolicyManager looked up from it once at construction; both then
 * stay fixed as public final fields.
 */
package app.broadcast;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

public final class DevicePolicyHolder {

  public final Context context;
  public final DevicePolicyManager devicePolicyManager;

  public DevicePolicyHolder(final Context context) {
    this.context = context;
    this.devicePolicyManager =
        (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
  }
}
