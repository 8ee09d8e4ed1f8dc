// Stand-in for the platform's Quick Performance Logger marker API (an outside library): markers
// and their annotations are written to logcat instead of the platform's performance pipeline.
package app.broadcast

import android.util.Log

class QplLogger {
    fun markerStart(markerId: Int, instanceKey: Int = 0, joinId: String? = null) {
        Log.v(TAG, "start $markerId/$instanceKey" + (joinId?.let { " join=$it" } ?: ""))
    }

    fun markerEnd(markerId: Int, action: Short) {
        Log.v(TAG, "end $markerId action=$action")
    }

    fun withMarker(markerId: Int, instanceKey: Int = 0): MarkerEditor = MarkerEditor(markerId, instanceKey)

    class MarkerEditor(private val markerId: Int, private val instanceKey: Int) {
        private val annotations = LinkedHashMap<String, String?>()

        fun addAnnotation(key: String, value: String?): MarkerEditor = apply { annotations[key] = value }

        fun addAnnotationIfKnown(key: String, value: Any): MarkerEditor = apply { annotations[key] = value.toString() }

        fun markerEditingCompleted() {
            Log.v(TAG, "annotate $markerId/$instanceKey $annotations")
        }
    }

    private companion object {
        const val TAG = "QplLogger"
    }
}
