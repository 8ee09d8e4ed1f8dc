/*
 * Adapter that returns a stored API-response builder, kept as a plain Object, to the structured
 * logger when the logger asks for the completed builder.
 */
package app.broadcast;

import com.lorletix.os.statsdstructuredlogger.events.amcapiresponse.AmcApiResponseBuilder;
import com.lorletix.os.statsdstructuredlogger.events.amcapiresponse.AmcApiResponseLogger;

public final class ApiResponseProvider implements AmcApiResponseLogger.AmcApiResponseProvider {
    public final Object builder;

    public ApiResponseProvider(Object obj) {
        this.builder = obj;
    }

    @Override
    public final AmcApiResponseBuilder getCompletedBuilder() {
        Object obj = this.builder;
        AppManagerClient appManagerClient = AppManagerClient.INSTANCE;
        // The cast runs on each call, so a wrong stored type throws ClassCastException at logging
        // time.
        return (AmcApiResponseBuilder) obj;
    }
}
