package horizon.platform.launchevent

import app.broadcast.ActionType
import shared.BaseReceiver
import shared.CodecConfig
import shared.CodecFactory
import shared.DeferredValueInitializer
import shared.JsonCodec
import app.broadcast.LaunchEvent
import app.broadcast.LaunchSource
import app.broadcast.LazyFactory

class LaunchReceiver : BaseReceiver() {
    /**
     * Created once for each receiver instance when the receiver is constructed.
     */
    private val codec: JsonCodec = CodecFactory.create(CodecConfig)

    /**
     * Reads go through the delegate, which is built when the receiver is built.
     */
    private val deferredValue by LazyFactory.create(ActionType.LAZY_INIT, DeferredValueInitializer)

    companion object {
        // Default event: only the launch source is set.
        private val defaultInfo =
            LaunchEvent(null, null, null, LaunchSource.Normal, null, null, null, null, null)
    }
}
