/*
 * Pairs a provider QPL event with a join id as a data-class QplEventJoin, overriding both of its
 * properties.
 */
package horizon.platform.service.provider.binding

import app.broadcast.QplEventJoin
import androidx.annotation.VisibleForTesting

@VisibleForTesting
internal data class BaseProviderQplLoggerSpec(
    override val qplEvent: BaseProviderQplEvents,
    override val joinId: String,
) : QplEventJoin<BaseProviderQplEvents>(qplEvent = qplEvent, joinId = joinId)
