/*
 * Holds one telemetry event's values in final fields, which the wrapper logger reads through the
 * getters. Values come either from the constructors or from the nested Builder, whose setters
 * chain and whose build copies the current values. Only statusCode is primitive and defaults to 0;
 * every other field may be null, and the logger treats null as absent.
 */
package dalmelio.supplement.hzplatformclientcore.telemetrylogger;

public class LogEventData {
  public final Long requestId;
  public final int statusCode;
  public final String statusMessage;
  public final String responseData;
  public final Long duration;
  public final String packageName;
  public final String appId;
  public final String correlationId;

  /**
   * Produces an instance with every field null and status code 0.
   */
  @Deprecated
  public LogEventData() {
    this(null, 0, null, null, null, null, null, null);
  }

  public Long getRequestId() {
    return requestId;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  public String getResponseData() {
    return responseData;
  }

  public Long getDuration() {
    return duration;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getAppId() {
    return appId;
  }

  public String getCorrelationId() {
    return correlationId;
  }

  /**
   * Equivalent to new Builder(): all fields start null and status code starts at 0.
   */
  public static Builder builder() {
    return new Builder(0);
  }

  /**
   * Leaves correlationId null, so the logger does not set a correlation id.
   */
  public LogEventData(
          Long requestId,
          int statusCode,
          String statusMessage,
          String responseData,
          Long duration,
          String packageName,
          String appId) {
      this(requestId, statusCode, statusMessage, responseData, duration, packageName, appId, null);
  }

  public LogEventData(
          Long requestId,
          int statusCode,
          String statusMessage,
          String responseData,
          Long duration,
          String packageName,
          String appId,
          String correlationId) {
      this.requestId = requestId;
      this.statusCode = statusCode;
      this.statusMessage = statusMessage;
      this.responseData = responseData;
      this.duration = duration;
      this.packageName = packageName;
      this.appId = appId;
      this.correlationId = correlationId;
  }
  /**
   * Mutable, unvalidated holder whose fields start null or 0 and stay that way unless set. build
   * can be called repeatedly, and each call yields an independent instance from the values at that
   * moment.
   */
  public static class Builder {
    public Long requestId;
    public int statusCode;
    public String statusMessage;
    public String responseData;
    public Long duration;
    public String packageName;
    public String appId;

    public String correlationId;

    public Builder() {}

    // The argument is ignored.
    public Builder(int i) {}

    public Builder setRequestId(Long requestId) {
      this.requestId = requestId;
      return this;
    }

    public Builder setStatusCode(int statusCode) {
      this.statusCode = statusCode;
      return this;
    }

    public Builder setStatusMessage(String statusMessage) {
      this.statusMessage = statusMessage;
      return this;
    }

    public Builder setResponseData(String responseData) {
      this.responseData = responseData;
      return this;
    }

    public Builder setDuration(Long duration) {
      this.duration = duration;
      return this;
    }

    public Builder setPackageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    public Builder setAppId(String appId) {
      this.appId = appId;
      return this;
    }

    public Builder setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
        return this;
    }

    /**
     * Passes the fields in constructor order, including correlationId, so later setter calls never
     * change an already built instance.
     */
    public LogEventData build() {
      return new LogEventData(
              requestId,
              statusCode,
              statusMessage,
              responseData,
              duration,
              packageName,
              appId,
              correlationId);
    }
  }
}
