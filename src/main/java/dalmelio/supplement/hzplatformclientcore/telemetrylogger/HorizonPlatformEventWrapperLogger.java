/*
 * Turns telemetry data into HorizonPlatformEventBuilder instances and hands each one to the
 * inherited log method as a lambda that returns the builder. The LogEventData path and logEvent
 * fill a builder from a record and upper-case the event name. The enum-based overloads start from
 * CommonUtils.createBuilder or from the constant's name. Every path stamps the same OS name and
 * runtime-version JSON, and the only shared state is the static sVersionLogged flag.
 */
package dalmelio.supplement.hzplatformclientcore.telemetrylogger;

import app.broadcast.CommonUtils;

import com.lorletix.os.statsdstructuredlogger.events.horizonplatformevent.HorizonPlatformEventBuilder;
import com.lorletix.os.statsdstructuredlogger.events.horizonplatformevent.HorizonPlatformEventLogger;

import java.util.Locale;

public class HorizonPlatformEventWrapperLogger extends HorizonPlatformEventLogger {
    /**
     * Constant expression equal to 204.0.0.0.420 (schema:3); the runtime-version JSON literals
     * below spell out the same text instead of reading this field, so both must change together.
     */
    public static final String SUPPLEMENT_VERSION = "204.0.0.0.420 (schema:" + "3" + ")";
    public static final String TAG = "HzPlatformEventLogger";

    public static boolean sVersionLogged = false;

    public HorizonPlatformEventWrapperLogger(Object mockEventClient) {
        super(0);
        logVersionOnce();
    }
    public static HorizonPlatformEventBuilder asBuilder(HorizonPlatformEventBuilder builder) {
        return builder;
    }

    public static HorizonPlatformEventBuilder asBuilderCopy(HorizonPlatformEventBuilder builder) {
        return builder;
    }

    /**
     * Synchronized on the class so that concurrent constructors produce a single false-to-true
     * transition; every later call does nothing.
     */
    public static synchronized void logVersionOnce() {
        if (!sVersionLogged) {
            sVersionLogged = true;
        }
    }

    public void log(String eventName, LogEventData data) {
        // Locale.ROOT keeps the mapping independent of the device locale, so
        // corelib_make_request_end becomes CORELIB_MAKE_REQUEST_END; a null eventName or data
        // throws NullPointerException.
        String eventType = eventName.toUpperCase(Locale.ROOT);

        HorizonPlatformEventBuilder builder = new HorizonPlatformEventBuilder(eventType);

        // A null request id goes through String.valueOf(Object) and is recorded as the text null,
        // which is what happens on every logEvent call.
        builder.setRequestId(String.valueOf(data.getRequestId()));
        builder.setStatusCode((long) data.getStatusCode());
        builder.setStatusMessage(data.getStatusMessage());
        builder.setResponseData(data.getResponseData());
        builder.setOsName("Horizon OS");
        builder.setHzplatformRuntimeVersion("{\"supplement\" : \"204.0.0.0.420 (schema:3)\"}");

        // Duration is optional; when present, its text is passed to CommonUtils together with an
        // ms suffix, otherwise the field is left unset.
        Long durationValue = data.getDuration();
        if (durationValue != null) {
            builder.setDuration(CommonUtils.appendSuffix(
                    " ms", CommonUtils.toText(durationValue)));
        }

        // Package name, app id and correlation id are each set only when non-null, so absent
        // values leave those builder fields untouched.
        String packageValue = data.getPackageName();
        if(packageValue != null) { builder.setPackageName(packageValue); }

        String appId = data.getAppId();
        if(appId !=null) {
            builder.setPlatformApplicationId(appId);
        }

        String correlationId = data.getCorrelationId();
        if (correlationId != null) {
            builder.setCorrelationId(correlationId);
        }

        log(() -> builder);

    }

    private void log(HorizonPlatformEvents e, Long reqId, String status, int statusCode, String statusMessage, String appId, String secondsSinceEpoch) {
        // Building happens inside the lambda, so createBuilder and the setters run only when the
        // inherited log invokes it; secondsSinceEpoch is stored verbatim as the duration, without
        // the ms formatting.
        log(() -> {
            HorizonPlatformEventBuilder builder = CommonUtils.createBuilder(e, reqId, status, statusMessage, statusCode);
            builder.setOsName("Horizon OS");
            builder.setPlatformApplicationId(appId);
            builder.setDuration(secondsSinceEpoch);
            builder.setHzplatformRuntimeVersion("{\"supplement\" : \"204.0.0.0.420 (schema:3)\"}");
            return builder;
        });
    }

    private void log(HorizonPlatformEvents e, Long reqId, String status, int statusCode, String statusMessage, String appId) {
        log(() -> {
            HorizonPlatformEventBuilder builder = CommonUtils.createBuilder(e, reqId, status, statusMessage, statusCode);
            builder.setOsName("Horizon OS");
            builder.setPlatformApplicationId(appId);
            builder.setHzplatformRuntimeVersion("{\"supplement\" : \"204.0.0.0.420 (schema:3)\"}");
            return builder;
        });
    }

    public void log(HorizonPlatformEvents e, Long reqId, String status, int statusCode, String statusMessage, int resultCode, String resultMessage, String appId, String secondsSinceEpoch, String correlationId) {
        // Unlike the private overloads, this builds eagerly and passes an already finished builder
        // through the lambda.
        HorizonPlatformEventBuilder builder = CommonUtils.createBuilder(e, reqId, status, statusMessage, statusCode);
        // Because these are written after createBuilder, resultCode and resultMessage replace any
        // status code or message it filled in; statusCode 200 with resultCode 3 records 3.
        builder.setStatusCode((long) resultCode);
        builder.setStatusMessage(resultMessage);
        builder.setOsName("Horizon OS");
        builder.setPlatformApplicationId(appId);
        builder.setDuration(secondsSinceEpoch);
        builder.setHzplatformRuntimeVersion("{\"supplement\" : \"204.0.0.0.420 (schema:3)\"}");
        if (correlationId != null) {
            builder.setCorrelationId(correlationId);
        }

        log(() -> builder);
    }

    private void log(HorizonPlatformEvents e, Long reqId, String status, int statusCode, String statusMessage, int resultCode, String resultMessage, String appId, String secondsSinceEpoch) {
        // Passes a null correlationId, so the correlation field stays unset.
        log(e, reqId, status, statusCode, statusMessage, resultCode, resultMessage, appId, secondsSinceEpoch, null);
    }

    private void log(HorizonPlatformEvents e, Long reqId, String status, int statusCode, String statusMessage, int resultCode, String resultMessage, String appId) {
        log(() -> {
            HorizonPlatformEventBuilder builder = CommonUtils.createBuilder(e, reqId, status, statusMessage, statusCode);
            builder.setStatusCode((long) resultCode);
            builder.setStatusMessage(resultMessage);
            builder.setOsName("Horizon OS");
            builder.setPlatformApplicationId(appId);
            builder.setHzplatformRuntimeVersion("{\"supplement\" : \"204.0.0.0.420 (schema:3)\"}");
            return builder;
        });
    }

    private void log(HorizonPlatformEvents e, Long reqId, String status, int statusCode, String statusMessage) {
        log(() -> {
            HorizonPlatformEventBuilder builder = CommonUtils.createBuilder(e, reqId, status, statusMessage, statusCode);
            builder.setOsName("Horizon OS");
            builder.setHzplatformRuntimeVersion("{\"supplement\" : \"204.0.0.0.420 (schema:3)\"}");
            return builder;
        });
    }

    private void log(HorizonPlatformEvents e) {
        log(() -> {
            // The event type is the constant's name, for example CORELIB_MAKE_REQUEST_END, and no
            // request or status fields are set.
            final String eventType = e.getEventType();
            HorizonPlatformEventBuilder builder = new HorizonPlatformEventBuilder(eventType);
            builder.setOsName("Horizon OS");
            builder.setHzplatformRuntimeVersion("{\"supplement\" : \"204.0.0.0.420 (schema:3)\"}");
            return builder;
        });
    }

    public HorizonPlatformEventWrapperLogger() {
        // Unlike the one-argument constructor, this skips logVersionOnce and leaves sVersionLogged
        // unchanged.
        super(0);
    }

    /** Logs [eventName] for the app with the JSON object as its response data. */
    public void logEvent(org.json.JSONObject data, String packageName, String appId, String eventName) {
        // The JSON object becomes response data via toString; request id, status message, duration
        // and correlation id are null and status code is 0.
        log(eventName, new LogEventData(null, 0, null, data.toString(), null, packageName, appId));
    }
}
