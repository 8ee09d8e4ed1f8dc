/*
 * Adapter that hands a status-change builder, stored as a plain Object, to the structured logger
 * when the logger asks for the completed builder.
 */
package app.broadcast;

import com.lorletix.os.statsdstructuredlogger.events.amcconnectionstatuschange.AmcConnectionStatusChangeBuilder;
import com.lorletix.os.statsdstructuredlogger.events.amcconnectionstatuschange.AmcConnectionStatusChangeLogger;

public final class ConnectionStatusProvider implements AmcConnectionStatusChangeLogger.AmcConnectionStatusChangeProvider {
    public final Object builder;

    public ConnectionStatusProvider(Object obj) {
        this.builder = obj;
    }

    @Override
    public final AmcConnectionStatusChangeBuilder getCompletedBuilder() {
        // The cast happens here rather than in the constructor, so a wrong stored type surfaces as
        // ClassCastException at logging time.
        Object obj = this.builder;
        return (AmcConnectionStatusChangeBuilder) obj;
    }
}
