/*
 * Adapter that returns a stored API-request builder, kept as a plain Object, to the structured
 * logger when the logger asks for the completed builder.
 */
package app.broadcast;

import com.lorletix.os.statsdstructuredlogger.events.amcapirequest.AmcApiRequestBuilder;
import com.lorletix.os.statsdstructuredlogger.events.amcapirequest.AmcApiRequestLogger;

public final class ApiRequestProvider implements AmcApiRequestLogger.AmcApiRequestProvider {
    public final Object builder;

    public ApiRequestProvider(Object obj) {
        this.builder = obj;
    }

    @Override
    public final AmcApiRequestBuilder getCompletedBuilder() {
        Object obj = this.builder;
        AppManagerClient appManagerClient = AppManagerClient.INSTANCE;
        // The cast runs on each call, so a wrong stored type throws ClassCastException at logging
        // time.
        return (AmcApiRequestBuilder) obj;
    }
}
