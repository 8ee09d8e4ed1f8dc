/*
 * Sets up a guarded broadcast receiver. Each instance builds a JSON codec from CodecConfig and a
 * dispatcher from LazyFactory, and all instances share one companion default LaunchEvent.
 */
package horizon.platform.launchevent

import app.broadcast.ActionType
import app.broadcast.CodecConfig
import app.broadcast.DeferredValueInitializer
import app.broadcast.GuardedBroadcastReceiver
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory
import app.broadcast.LaunchEvent
import app.broadcast.LaunchSource
import app.broadcast.LazyFactory

class LaunchReceiver : GuardedBroadcastReceiver() {
    internal val jsonCodec: JsonCodec = JsonCodecFactory.create(CodecConfig)

    /**
     * This is a plain val holding what LazyFactory.create returns, not a property delegated with
     * by as in the module fields.
     */
    internal val dispatcher = LazyFactory.create(ActionType.LAZY_INIT, DeferredValueInitializer)

    companion object {
        // Default event: only the launch source is set.
        internal val defaultEvent =
            LaunchEvent(null, null, null, LaunchSource.Normal, null, null, null, null, null)
    }
}
