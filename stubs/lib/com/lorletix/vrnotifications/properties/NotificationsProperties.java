// Stand-in for the VR notifications library's NotificationsProperties (the properties of a
// notification the server sent), with the members the app reads.
package com.lorletix.vrnotifications.properties;

import java.io.Serializable;
import javax.annotation.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationsProperties implements Serializable {
    public final String senderId;
    @Nullable public final String subtitle;
    public final String type;
    @Nullable public final String customData;
    @Nullable public final String deviceId;
    @Nullable public final String deeplinkUrl;
    @Nullable public final String destinationJsonString;

    public NotificationsProperties(String senderId, @Nullable String subtitle, String type, @Nullable String customData,
            @Nullable String deviceId, @Nullable String deeplinkUrl, @Nullable String destinationJsonString) {
        this.senderId = senderId;
        this.subtitle = subtitle;
        this.type = type;
        this.customData = customData;
        this.deviceId = deviceId;
        this.deeplinkUrl = deeplinkUrl;
        this.destinationJsonString = destinationJsonString;
    }

    /** The custom data as JSON; empty when absent or not JSON. */
    public JSONObject customData() {
        if (customData == null || customData.isEmpty()) return new JSONObject();
        try {
            return new JSONObject(customData);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
