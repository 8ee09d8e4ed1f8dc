// Stand-in for the OS's statsd structured-logging event builder (an outside library): it holds
// the fields of one platform event and renders them for the log.
package com.lorletix.os.statsdstructuredlogger.events.horizonplatformevent;

import java.util.LinkedHashMap;
import java.util.Map;

public class HorizonPlatformEventBuilder {
  private final Map<String, Object> fields = new LinkedHashMap<>();

  public HorizonPlatformEventBuilder(String eventType) {
    fields.put("event_type", eventType);
  }

  private HorizonPlatformEventBuilder set(String name, Object value) {
    fields.put(name, value);
    return this;
  }

  public HorizonPlatformEventBuilder setRequestId(String value) { return set("request_id", value); }

  public HorizonPlatformEventBuilder setStatus(String value) { return set("status", value); }

  public HorizonPlatformEventBuilder setStatusCode(long value) { return set("status_code", value); }

  public HorizonPlatformEventBuilder setStatusMessage(String value) { return set("status_message", value); }

  public HorizonPlatformEventBuilder setResponseData(String value) { return set("response_data", value); }

  public HorizonPlatformEventBuilder setOsName(String value) { return set("os_name", value); }

  public HorizonPlatformEventBuilder setHzplatformRuntimeVersion(String value) { return set("hzplatform_runtime_version", value); }

  public HorizonPlatformEventBuilder setDuration(String value) { return set("duration", value); }

  public HorizonPlatformEventBuilder setPackageName(String value) { return set("package_name", value); }

  public HorizonPlatformEventBuilder setPlatformApplicationId(String value) { return set("platform_application_id", value); }

  public HorizonPlatformEventBuilder setCorrelationId(String value) { return set("correlation_id", value); }

  public Map<String, Object> getFields() { return fields; }

  @Override
  public String toString() { return fields.toString(); }
}
