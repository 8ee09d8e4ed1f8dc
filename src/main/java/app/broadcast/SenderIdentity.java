/*
 * Sender ids read by VrNotificationBuilder; there a zero id or an empty device id is skipped.
 */
package app.broadcast;

import javax.annotation.Nullable;

public final class SenderIdentity {
    public long facebookId;
    @Nullable
    public String deviceId;
}
