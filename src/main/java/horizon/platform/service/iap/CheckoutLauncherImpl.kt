/*
 * Launches an in-app purchase checkout by sending an intent to an external component, then waits
 * for a result broadcast and turns it into a Response. launchCheckoutFlow decodes the SKU and
 * blocks on broadcastCheckoutFlowIntentWithCoroutine. That method stores a callback in the shared
 * callbacks map, keyed by request id, and then starts the activity or sends the broadcast on the
 * main dispatcher. The receiver, registered in onCreate, looks up the callback by the
 * platform_request_id extra and completes it with a success or error Response. Whichever path
 * removes an entry first, the receiver or the launch error handler, is the one that delivers the
 * result.
 */
package horizon.platform.service.iap

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.util.Log

import androidx.annotation.VisibleForTesting

import app.broadcast.ApplicationHolder
import app.broadcast.CommonUtils
import app.broadcast.DalmeLioVersion
import app.broadcast.IntentReceiver
import app.broadcast.ProviderErrorCode
import app.broadcast.ReceiverCallback
import app.broadcast.ReceiverGroup
import app.broadcast.ReceiverRegistrar
import app.broadcast.RequestContext
import app.broadcast.ServiceLocator

import horizon.platform.service.iap.transport.v1.LaunchCheckoutFlow
import horizon.platform.service.iap.transport.v1.ProductType
import horizon.platform.service.iap.transport.v1.Purchase
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

class CheckoutLauncherImpl(val context: Context) : CheckoutLauncher {
  /**
   * Pairs the callback that resumes the waiting caller with the caller's request version, which
   * toJson uses to choose the success payload format.
   */
  data class CallbackEntry(
      val callback: (Response) -> Unit,
      val requestVersion: Int
  )
  companion object {
    const val IAP_SHELL_JSON = "iap_shell_json"
    /**
     * Used twice: as a query parameter in the outgoing URI, and as the long extra on the result
     * broadcast that routes it back to its callback.
     */
    const val PLATFORM_REQUEST_ID = "platform_request_id"
    const val IAP_RESULT_INTENT = "com.lorletix.iap_shell_result"
    const val IS_SUCCESSFUL = "is_successful"

    val TAG = CheckoutLauncherImpl::class.java.simpleName
  }

  /**
   * Pending checkouts by request id, written by broadcastCheckoutFlowIntent and drained by the
   * receiver or the launch error handler.
   */
  private val callbacks: ConcurrentHashMap<Long, CallbackEntry> = ConcurrentHashMap()

  private val iapReceiver =
      ReceiverGroup(
          object : IntentReceiver {
            override fun getIntentFilters(): ArrayList<IntentFilter> =
                arrayListOf(IntentFilter(IAP_RESULT_INTENT))

            override fun onReceive(
                context: Context,
                intent: Intent,
                receiverCallback: ReceiverCallback
            ) {
              // A missing extra reads as 0, so it only finds a callback registered under id 0;
              // otherwise the lookup misses and the elvis branch logs.
              val requestId = intent.getLongExtra(PLATFORM_REQUEST_ID, 0L)
              // remove, not get, so a duplicate broadcast for the same id finds nothing and only
              // logs instead of invoking the callback twice.
              callbacks.remove(requestId)?.let {
                val (callback, requestVersion) = it

                // A missing flag counts as failure, and a missing payload becomes an empty string,
                // which fails to parse and yields the default error message.
                val isSuccessful = intent.getBooleanExtra(IS_SUCCESSFUL, false)
                val iapShellJson = intent.getStringExtra(IAP_SHELL_JSON).orEmpty()
                val response: Response
                if (isSuccessful) {
                  val isoresult: String = toJson(iapShellJson, requestVersion)
                  response = Response.Success(isoresult)
                } else {
                  val parsed: IAPResultJSON? =
                      runCatching {
                            // Unknown keys are ignored, but every IAPResultJSON field must be
                            // present or decoding fails and parsed becomes null.
                            Json { ignoreUnknownKeys = true }
                                .decodeFromString(IAPResultJSON.serializer(), iapShellJson)
                          }
                          .onFailure { e -> Log.e(TAG, "Failed to parse checkout result", e) }
                          .getOrNull()
                  // With parsed null the error reads "Checkout failed" and its category property
                  // is JsonPrimitive(null), a JSON null.
                  response =
                      Response.Error(
                          errorCode = IapStatusCode.IAP_CHECKOUT_FAILURE.code,
                          errorMessage = parsed?.message ?: "Checkout failed",
                          properties =
                              mapOf("category" to JsonPrimitive(parsed?.category)))
                }
                callback(response)
              }
                  ?: Log.e(
                      TAG,
                      "No callback registered for request_id: $requestId",
                  )
            }
          })

    /**
     * For a non-zero version it reads id, reporting_id, item.sku, item.type, expiration_time and
     * grant_time, builds a Purchase and serializes it. Missing id and sku become empty strings and
     * a missing time becomes the epoch. If the payload is not a JSON object, parseToJsonElement or
     * jsonObject throws inside the receiver.
     */
    private fun toJson(isoResultJson: String, requestVersion: Int): String {
        // Version 0 requests get the shell's JSON unchanged.
        return if (requestVersion == 0) {
            isoResultJson
        } else {
            val jsonElement = Json.parseToJsonElement(isoResultJson).jsonObject
            val id = jsonElement["id"]?.jsonPrimitive?.content
            val reportingId = jsonElement["reporting_id"]?.jsonPrimitive?.content
            val sku = jsonElement["item"]?.jsonObject?.get("sku")?.jsonPrimitive?.content
            val itemType = jsonElement["item"]?.jsonObject?.get("type")?.jsonPrimitive?.content
            // longOrNull gives null for an absent or non-integer value, which selects the epoch
            // fallback below.
            val expirationTimeMilliseconds = jsonElement["expiration_time"]?.jsonPrimitive?.longOrNull
            val grantTimeMilliseconds = jsonElement["grant_time"]?.jsonPrimitive?.longOrNull
            val expiration_time_milliseconds = if (expirationTimeMilliseconds != null) {
              // The number is passed to ofEpochSecond, so 60 becomes one minute past the epoch in
              // UTC.
              LocalDateTime.ofInstant(Instant.ofEpochSecond(expirationTimeMilliseconds), ZoneOffset.UTC)
            } else {
              LocalDateTime.ofInstant(Instant.EPOCH, ZoneOffset.UTC)
            }
            val grant_time_milliseconds = if (grantTimeMilliseconds != null){
              LocalDateTime.ofInstant(Instant.ofEpochSecond(grantTimeMilliseconds), ZoneOffset.UTC)
            } else {
              LocalDateTime.ofInstant(Instant.EPOCH, ZoneOffset.UTC)
            }
            val purchase = Purchase(
              null,
              expiration_time_milliseconds,
              grant_time_milliseconds,
              id.orEmpty(),
              reportingId,
              sku.orEmpty(),
              itemType?.let { itemType -> (ProductType.values().firstOrNull { it.name.equals(itemType,ignoreCase = true)}) }
            )
            return purchase.toJson()
        }
    }

  override fun handleAppTeardown(appId: String) {}

  @SuppressLint("UseOfRunBlocking")
  override suspend fun launchCheckoutFlow(requestContext: RequestContext, request: Request): Response {
    // request.data must decode as LaunchCheckoutFlow; a decoding error propagates to the caller
    // before any callback is registered.
    val sku = Json.decodeFromString(LaunchCheckoutFlow.serializer(), request.data).sku
    val appId = requestContext.appId
    // runBlocking holds this call until the receiver or an error path invokes the callback and
    // resumes the suspended coroutine.
    val result =
        runBlocking {
          broadcastCheckoutFlowIntentWithCoroutine(
              appId,
              request.id,
              sku,
              request.version)
        }
    return result
  }

  fun broadcastCheckoutFlowIntent(appId: String, requestId: Long, sku: String, requestVersion: Int, callback: (Response) -> Unit) {
    val application: Application = ApplicationHolder.getApplication()
    // Registered before the launch, so a result that arrives quickly still finds its entry; put
    // replaces any earlier entry with the same id.
    callbacks.put(requestId,CallbackEntry(callback,requestVersion))
    try {
          val intent = getIntent(appId, requestId, sku)
          // The outer try covers only getIntent and the launch call; exceptions from startActivity
          // or sendBroadcast are caught inside the coroutine.
          CoroutineScope(Dispatchers.Main).launch {
            try {
              // This is the same version check as in getIntent, so the store activity intent is
              // started and the shell receiver intent is broadcast.
              if (DalmeLioVersion.isDalmeLioVersionAtLeast(81)) {
                application.startActivity(intent)
              } else {
                application.sendBroadcast(intent)
              }
            } catch (e: Exception) {
              Log.e(TAG, "Failed to launch checkout flow", e)
              // The callback is answered only if the entry is still present, so a result already
              // delivered by the receiver is not answered a second time.
              if (callbacks.remove(requestId) != null) {
                callback(
                    Response.commonProviderError(ProviderErrorCode.ProviderUnknownError, e.message ?: "Unknown error"))
              }
            }
          }
        } catch (e: Exception) {
          Log.e(TAG, "Failed to launch checkout flow", e)
          // This is reached mainly when getIntent throws, for example when there is no launch
          // intent for the shell package, so nothing was sent.
          callback(
              Response.commonProviderError(ProviderErrorCode.ProviderUnknownError, e.message ?: "Unknown error"))
        }
  }

  /**
   * Bridges the callback API to suspension; the coroutine resumes with the first Response handed
   * to the callback.
   */
  suspend fun broadcastCheckoutFlowIntentWithCoroutine(appId: String, requestId: Long, sku: String, requestVersion: Int): Response =
      suspendCoroutine { continuation ->
        broadcastCheckoutFlowIntent(appId, requestId, sku, requestVersion) { response ->
          continuation.resume(response)
        }
      }

  @VisibleForTesting
  internal fun getIntent(appId: String, requestId: Long, sku: String): Intent {
    val component =
        CommonUtils.componentNameFor(context)

    // Path example: appId "a" and sku "" give "/iap/a/", which is trimmed to "/iap/a". The query
    // carries the request id and the flattened caller component.
    val uri =
        Uri.Builder()
            .path("/iap/$appId/$sku".trimEnd('/'))
            .appendQueryParameter(PLATFORM_REQUEST_ID, requestId.toString())
            .appendQueryParameter("component_name_flatten", component.flattenToString())
            .build()
            .toString()

    // Newer OS versions open the store activity; older ones go through the VR shell.
    return if (DalmeLioVersion.isDalmeLioVersionAtLeast(81)) {
          Intent().apply {
            setComponent(ComponentName("com.lorletix.store", "com.lorletix.store.IAPActivity"))
            putExtra("uri", uri)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          }
        } else {
          // Reuses the package's launch intent but retargets it to a broadcast receiver component;
          // a null launch intent leads to the throw below.
          context.packageManager.getLaunchIntentForPackage("com.lorletix.vrshell")?.apply {
            action = "com.lorletix.vrshell.intent.action.LAUNCH"
            data = Uri.parse("systemux://launch_iap")
            putExtra("uri", uri)
            putExtra("intent_pkg", component.packageName)
            setComponent(ComponentName("com.lorletix.vrshell", "com.lorletix.vrshell.ShellControlBroadcastReceiver"))
          }
              ?: run {
                Log.e(TAG, "getIAPCheckoutFlowIntent returned null, sku[$sku]")
                throw IllegalStateException("getIAPCheckoutFlowIntent returned null, sku[$sku]")
              }
        }
        .apply {
          // Both branches receive the caller component and app id extras.
          putExtra("component_name", component)
          putExtra("app_id", appId)
        }
  }

  override fun onCreate() {
    // The !! throws if ServiceLocator.get() returns null, so the receiver is never registered in
    // that case.
    ServiceLocator.get()!!
    ReceiverRegistrar.register(context, iapReceiver)
  }

  override fun onDestroy() {
    context.unregisterReceiver(iapReceiver)
  }

  /**
   * Shape of the failure payload. No field has a default, so all four keys must be present, though
   * code may be null.
   */
  @Serializable
  data class IAPResultJSON(
      val code: Int?,
      val eventName: String,
      val message: String,
      val category: String,
  )
}
