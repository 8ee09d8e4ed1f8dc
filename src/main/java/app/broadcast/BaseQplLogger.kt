package app.broadcast

/**
 * Base handler for Quick Performance Logger (QPL) operations.
 *
 * Provides a standard mechanism to mark the start and end of events, as well as to
 * handle the failure of an event. Failed events are also written to a local SQLite database.
 *
 * @param <T> The type of event this logger can handle, which should extend `QplEventMarker`.
 */
public abstract class BaseQplLogger<T : QplEventMarker>() {
  /** The Int argument is ignored. */
  @Suppress("UNUSED_PARAMETER")
  public constructor(unused: Int) : this()


  public val runtimeVersion: String
    get() = "unknown"
  /**
   * Platform-specific provider the QPL logger is obtained from
   */
  public open val oSSpecificQPLProvider: OSSpecificQplProvider = OSSpecificQplProvider

  /**
   * Lazy, because the subclass's override of the abstract provider is not yet initialized while
   * this base class is being constructed.
   */
  public val qplLogger: QplLogger by lazy { oSSpecificQPLProvider.get() }

  private val hzPlatformLogDBHelper: HzPlatformLogDBHelper by ProviderProperty(
      HzPlatformLogDBHelperFactory(dbVersion = GraphClientConfig.DB_VERSION),
  );

  /**
   * Construct the standard logging message
   */
  private fun getLogMessage(
    qplEvent: T,
    eventName: String,
    joinId: String? = null,
    extras: Map<String, String>? = null,
    errorMessage: String? = null
  ): String {
    // For example, "Fail", 42, "j1", {a=1, b=2} and "x" give "QPL Event Fail: 42, Join ID: j1,
    // Data: 1, 2, Error Message: x". Only the extras values appear, never their keys.
    var message = "QPL Event $eventName: ${qplEvent.markerId}"

    joinId?.let {
      message += ", Join ID: $it"
    }

    if (!extras.isNullOrEmpty()) {
      val result = extras.entries.joinToString(separator = ", ") { it.value.toString() }
      message += ", Data: $result"
    }

    if (errorMessage != null) {
      message += ", Error Message: $errorMessage"
    }

    return message
  }

  /**
   * Adds annotations to the given marker.
   *
   * @param qplEvent The QPL event to annotate.
   * @param extras The annotations to add.
   */
  public fun annotateEvent(qplEvent: T, extras: Map<String, String>) {
    qplLogger.withMarker(qplEvent.markerId).apply {
      extras.forEach { (key, value) ->
        addAnnotation(key, value)
      }
      // Fixed placeholder debug id
      addAnnotation("qpl_join__debug_id", "123");
      addAnnotation("qpl_join_debug_id", "123");
      markerEditingCompleted()
    }
  }

  public open val logTag: String
    get() = "AbstractBaseQplLogger"

  /**
   * Marks the end of a QPL event with proper handling.
   *
   * @param qplEvent The QPL event marker.
   * @param extras Optional log message for the event; not used.
   */
  public fun markEndEvent(qplEvent: T, extras: String? = null) {
    val markerId = qplEvent.markerId
    // End action for a successful event
    qplLogger.markerEnd(markerId, 2.toShort());
  }

  /**
   * Handles failure of a QPL event.
   *
   * @param qplEvent The QPL event marker.
   * @param extras The error message, added as the `error_message` annotation.
   * @param errorMessage The message to log; built from the event when null.
   */
  public fun markFailEvent(qplEvent: T, extras: String?, errorMessage: String? = null) {
    // An explicit errorMessage wins. Otherwise extras is passed in the joinId position, so it
    // shows as "Join ID: <extras>".
    android.util.Log.e(logTag, errorMessage ?: getLogMessage(qplEvent, "Fail", extras))

    val dbHelper = hzPlatformLogDBHelper
    val eventName = "QPL Fail Event"
    // For example, markerId 42 with extras "timeout" gives "[42] [vunknown] timeout". A null
    // extras renders as "null".
    val eventMessage = "[${qplEvent.markerId}] [v$runtimeVersion] $extras"

    // Any database failure is swallowed so the marker is still annotated and ended.
    try {
      val db = dbHelper.writableDatabase
      // Values are bound as parameters, so quotes in the message cannot alter the SQL.
      val stmt = db.compileStatement("INSERT INTO HorizonPlatformLogs (event_name, event_message) Values (?, ?)")
      stmt.bindAllArgsAsStrings(arrayOf(eventName, eventMessage))
      stmt.executeInsert()
    } catch (e: Exception) {
      // Writing to the local log database is best effort
    }

    // The annotation is completed before the marker is ended with action 3.
    qplLogger.withMarker(qplEvent.markerId).apply {
      addAnnotation(
          "error_message",
          extras,
      )
      markerEditingCompleted()
    }

    // End action for a failed event
    qplLogger.markerEnd(qplEvent.markerId, 3.toShort());
  }

  /**
   * Marks the start of a QPL event.
   *
   * @param qplEvent The QPL event marker.
   * @param extras Optional join id; when not empty the event is started as a joined event.
   * @param isPrimarySession Whether this source is the primary one of the join.
   */
  public fun markStartEvent(qplEvent: T, extras: String? = null, isPrimarySession: Boolean = false) {
    // A null or empty join id starts a plain marker, adds the runtime version annotation and
    // returns, so none of the join annotations below are added.
    val joinId = extras?.takeIf { it.isNotEmpty() } ?: run {
      qplLogger.markerStart(qplEvent.markerId)
      annotateEvent(
          qplEvent,
          mapOf(
              "hzplatform_runtime_version" to "{\"runtime_app\" : \"${runtimeVersion}\"}",
          ),
      )
      return
    }

    // Start the marker with the join id as its sampling basis
    val originTimeMs = System.currentTimeMillis()
    // Instance key 0 must match the key passed to withMarker below, or the join annotations land
    // on another instance.
    qplLogger.markerStart(qplEvent.markerId, 0, joinId)
    qplLogger.withMarker(qplEvent.markerId, 0).apply {
      addAnnotation("join_id", joinId)
      addAnnotation("qpl_join__source_clock", "unreliable")
      addAnnotationIfKnown("qpl_join__absolute_time_origin_ms", originTimeMs)
      addAnnotationIfKnown("qpl_join__source_is_primary", isPrimarySession)
      // The joined session is closed after 300 seconds, which is 5 minutes.
      addAnnotationIfKnown("qpl_join__close_session_after_seconds", 300)
      markerEditingCompleted()
    }
    annotateEvent(
        qplEvent,
        mapOf(
            "hzplatform_runtime_version" to "{\"runtime_app\" : \"${runtimeVersion}\"}",
        ),
    )
  }

  /**
   * Wraps a block of code with QPL event logging (start, success, or failure).
   *
   * @param qplEvent The QPL event marker.
   * @param extras Optional join id for the event.
   * @param onSuccess Optional callback for handling successful completion.
   * @param block The block of code to execute.
   * @return The result of the block.
   */
  public fun <R> performWithLogging(
    qplEvent: T,
    extras: String? = null,
    isPrimarySession: Boolean = false,
    annotations: Map<String, String>? = null,
    onSuccess: ((R, T) -> Unit)? = { _, _ ->
      markEndEvent(qplEvent, getLogMessage(qplEvent, "End", extras, annotations))
    },
    block: (QplEventJoin<T>) -> R
  ): R {
    return try {
      // The marker is started before the block runs, so it exists for both success and failure.
      markStartEvent(qplEvent, extras, isPrimarySession)
      annotations?.let { annotateEvent(qplEvent, it) }
      block(QplEventJoin(qplEvent, extras)).also { result ->
        onSuccess?.invoke(result, qplEvent)
      }
    } catch (e: Exception) {
      val errorMessage = e.message
      markFailEvent(
              qplEvent,
              errorMessage,
              getLogMessage(qplEvent, "Fail", extras, annotations, errorMessage)
          )
          .let {
            // The original exception is rethrown only after the failure has been recorded.
            throw e
          }
    }
  }

  /**
   * Wraps a block of code with QPL event logging (start, success, or failure).
   *
   * @param block The block of code to execute.
   * @return The result of the block.
   */
  public suspend fun <R> performSuspendWithLogging(
      qplEvent: T,
      extras: String? = null,
      isPrimarySession: Boolean = false,
      annotations: Map<String, String>? = null,
      onSuccess: ((R, T) -> Unit)? = { _, _ ->
        markEndEvent(qplEvent, getLogMessage(qplEvent, "End", extras, annotations))
      },
      block: suspend (QplEventJoin<T>) -> R
  ): R {
    try {
      markStartEvent(qplEvent, extras, isPrimarySession)
      annotations?.let { annotateEvent(qplEvent, it) }
      return block(QplEventJoin(qplEvent, extras)).also { result ->
        onSuccess?.invoke(result, qplEvent)
      }
    } catch (ex: Exception) {
      markFailEvent(
          qplEvent,
          ex.message,
          getLogMessage(qplEvent, "Fail", extras, annotations, ex.message),
      )
      throw ex
    }
  }
}
