/*
 * Sets an app's rich presence by binding to a remote service and sending it a hand-built Binder
 * transaction. onCreate binds and blocks until onServiceConnected stores the service interface or
 * a timeout passes, so setRichPresence depends on it having run first. setRichPresence packs the
 * app id, package name, presence JSON and a ResultReceiver into a Bundle, sends it, then waits on
 * a latch. The receiver callback stores a Response in localResponse and releases that latch.
 * Disconnect or binding death clears the stored interface, and onDestroy unbinds.
 */
package horizon.platform.service.grouppresence

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import android.os.ResultReceiver
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.lorletix.aidl.OVRServiceInterface
import app.broadcast.CommonUtils
import app.broadcast.FormatHelper
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Response
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Acts as its own ServiceConnection, so `this` is what bindService and unbindService receive.
 */
internal class PresenceManagerHandlerImpl(val context: Context) :
    PresenceManagerHandler, ServiceConnection {

  /**
   * Written by the receiver callback and read after the latch is released; setRichPresence resets
   * it to null first so a result from an earlier call is never returned.
   */
  @VisibleForTesting var localResponse: Response? = null
  private var ovrService: OVRServiceInterface? = null
  /**
   * True only when bindService reported success; it gates unbindService so a binding that was
   * never made is not unbound.
   */
  @VisibleForTesting var shouldUnbindFromOVRService = false
  /**
   * Created for each bind attempt and counted down in onServiceConnected.
   */
  private var connectOVRServiceLatch: CountDownLatch? = null
  @VisibleForTesting var testLatch: CountDownLatch? = null

  /**
   * Blocks the caller for up to SERVICE_CONNECT_TIMER seconds while the binding is established.
   */
  override fun onCreate() {
    bindServiceConnection(context)
  }

  override fun onDestroy() {
    unbindServiceConnection(context)
  }

  override fun handleAppTeardown(aid: String) {
    // No teardown needed for presence
  }

  /**
   * Set the rich presence for the app.
   *
   * @param request The request carrying the app ID and the package name of the app
   * @param richPresence The rich presence json to set
   * @return A response indicating the result of the operation.
   */
  override fun setRichPresence(
      request: RequestContext,
      richPresence: RichPresenceJSON
  ): Response {
    val isFullPresence = true
    val callingPackageName = request.packageName
    val appId = request.appId

    try {
      localResponse = null
      // With a count of 1, await blocks until the receiver calls countDown; a count of 0 would let
      // await return at once.
      val latch = CountDownLatch(if (isFullPresence) 1 else 0)
      // initialize testLatch for testing
      testLatch = latch
      val params = Bundle()
      params.putString("app_id", appId)
      params.putString("package_name", callingPackageName)
      params.putInt("sdk_major_version", 32)
      params.putInt("sdk_minor_version", 32)
      params.putString("rich_presence_json", richPresence.toJson())
      // The receiver travels inside the Bundle so the remote side can answer asynchronously.
      params.putParcelable(RECEIVER_TAG_KEY, getReceiverForCallback(latch))
      // A null service makes checkNotNull throw IllegalStateException, which maps to
      // OVR_SERVICE_ERROR below.
      checkNotNull(ovrService) { "OVRServiceInterface is not initialized" }.let {
        ovrService ->
        val proxy = ovrService as OVRServiceInterface.Stub.Proxy
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
          data.writeInterfaceToken("com.lorletix.aidl.OVRServiceInterface")
          // Writing 1 before the Bundle follows the AIDL layout for a non-null Parcelable
          // argument.
          data.writeInt(if (isFullPresence) 1 else 0)
          params.writeToParcel(data, 0)
          // Flags 0 make this a blocking call that returns once the remote method has finished;
          // the presence result itself arrives later through the receiver.
          proxy.binder.transact(42, data, reply, 0)
          // Rethrows any exception the remote side recorded in the reply.
          reply.readException()
          if (reply.readInt() != 0) {
            Bundle.CREATOR.createFromParcel(reply)
          }
        } finally {
          // Recycled in finally so both parcels return to the pool even when transact or
          // readException throws.
          reply.recycle()
          data.recycle()
        }
      }
      // Wait for 3 seconds to get the result from the service
      if (!latch.await(
          3L,
          TimeUnit.SECONDS)) {
        return Response.Error(
            GroupPresenceStatusCode.OVR_SERVICE_UNKNOWN_ERROR.code,
            "Timeout waiting for response",
            mapOf())
      }
      return handleResponse(localResponse)
    } catch (e: IllegalStateException) {
      FormatHelper.logFailure("Service not initialized: ", TAG, e)
      return Response.Error(
          GroupPresenceStatusCode.OVR_SERVICE_ERROR.code,
          "OVRServiceInterface is not initialized",
          mapOf())
    } catch (e: RemoteException) {
      FormatHelper.logFailure("Error calling OVRService: ", TAG, e)
      return Response.Error(
          GroupPresenceStatusCode.OVR_SERVICE_ERROR.code,
          "Remote service call failed",
          mapOf())
    } catch (e: Exception) {
      FormatHelper.logFailure("Unexpected error: ", TAG, e)
      return FormatHelper.errorResponse(
          "Failed to set Group Presence: ", e, GroupPresenceStatusCode.OVR_SERVICE_UNKNOWN_ERROR.code)
    }
  }

  /**
   * The Handler is bound to the main looper, so onReceiveResult runs on the main thread rather
   * than on the thread waiting in setRichPresence.
   */
  private fun getReceiverForCallback(latch: CountDownLatch): ResultReceiver {
    val handler = Handler(context.mainLooper)
    val resultReceiver = object : ResultReceiver(handler) {
      override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        super.onReceiveResult(resultCode, resultData)
        bundleToString(resultData)
        // The result code selects the Response: RESULT_OK gives success, RESULT_CANCELED carries
        // the service's message and code, and any other code gives an unknown error.
        localResponse =
            when (resultCode) {
              RESULT_OK ->
                  // Handle success case
                  CommonUtils.successResponse("Successfully set rich presence")
              RESULT_CANCELED -> {
                val errorMessage =
                    resultData.getString(RICH_PRESENCE_RESPONSE_KEY) ?: "Unknown service error"
                // getInt yields 0 when the service omitted the error code.
                val errorCode = resultData.getInt(RICH_PRESENCE_RESPONSE_ERROR_CODE_KEY)
                Log.e(
                    TAG,
                    CommonUtils.appendHashCode(
                        StringBuilder()
                            .append("Received RESULT_CANCELED from PresenceManager: ")
                            .append(errorMessage)
                            .append(" (code: "),
                        errorCode))
                CommonUtils.errorResponse(errorMessage, errorCode)
              }
              else -> {
                // Handle unexpected result codes
                Log.e(TAG, "Received unexpected result code: $resultCode")
                Response.Error(
                    GroupPresenceStatusCode.OVR_SERVICE_UNKNOWN_ERROR.code,
                    "Unexpected result code",
                    mapOf())
              }
            }
        // Counted down only after localResponse is assigned, so the thread returning from await
        // sees the new value.
        latch.countDown()
      }
    }
    return getReceiverForIntent(resultReceiver)
  }

  // Round-trips the receiver through a Parcel so only a plain ResultReceiver is handed out
  private fun getReceiverForIntent(receiver: ResultReceiver): ResultReceiver {
    // The unparcelled receiver forwards send calls to the original in-process binder, so
    // onReceiveResult still runs on this object.
    val parcel = Parcel.obtain()
    receiver.writeToParcel(parcel, 0)
    // The position must be rewound to 0 before reading back what was just written.
    parcel.setDataPosition(0)
    val receiverForIntent = ResultReceiver.CREATOR.createFromParcel(parcel)
    parcel.recycle()
    return receiverForIntent
  }

  /**
   * Handle the response from the local service call.
   * @return Response object from the local service call.
   */
  private fun handleResponse(localResponse: Response?): Response {
    // Check if the response is null
    return localResponse
        ?: run {
          Log.e(TAG, "local response is not received. Failed to set Group Presence")
          Response.Error(
              GroupPresenceStatusCode.OVR_SERVICE_UNKNOWN_ERROR.code,
              "Failed to set Group Presence",
              mapOf())
        }
  }

  /**
   * After a timeout the binding is left in place, so ovrService may still be set later by
   * onServiceConnected; when bindService returns false the wait runs the full timeout.
   */
  @VisibleForTesting
  fun bindServiceConnection(context: Context) {
    val intent = Intent()
    connectOVRServiceLatch = CountDownLatch(1)
    try {
      intent.setClassName(HORIZON_PKG_NAME, HORIZON_OVR_SERVICE_NAME)
      shouldUnbindFromOVRService = context.bindService(intent, this, Context.BIND_AUTO_CREATE)
    } catch (e: SecurityException) {
      Log.e(TAG, "failed to bind to OVRService", e)
    }

    try {
      // If not connected in 2s, consider it as timeout
      if (connectOVRServiceLatch != null &&
          !connectOVRServiceLatch!!.await(SERVICE_CONNECT_TIMER, TimeUnit.SECONDS)) {
        Log.e(TAG, "Timeout to connect to OVRService")
        return
      }
    } catch (e: InterruptedException) {
      Log.e(TAG, "Exception to connect to OVRService", e)
    }
  }

  /**
   * Unbinds only when a service is connected and the bind succeeded, then clears the flag so a
   * second call does nothing.
   */
  @Synchronized
  fun unbindServiceConnection(context: Context) {
    try {
      if (ovrService != null && shouldUnbindFromOVRService) {
        context.unbindService(this)
        shouldUnbindFromOVRService = false
      }
    } catch (e: RemoteException) {
      Log.e(TAG, "Failed to unbind from OVRService", e)
    } catch (e: IllegalArgumentException) {
      Log.e(TAG, "Failed to unbind from OVRService", e)
    }
  }

  override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
    // queryLocalInterface returns the implementation directly when the service lives in this
    // process; otherwise asInterface wraps the binder in a proxy.
    ovrService = iBinder?.queryLocalInterface(OVRServiceInterface.DESCRIPTOR) as? OVRServiceInterface
        ?: OVRServiceInterface.Stub.asInterface(iBinder)

    connectOVRServiceLatch?.let { it.countDown() }
  }

  override fun onServiceDisconnected(componentName: ComponentName?) {
    // Clearing the interface makes later setRichPresence calls fail at checkNotNull with
    // OVR_SERVICE_ERROR.
    if (ovrService != null) {
      ovrService = null
    }
  }

  override fun onBindingDied(name: ComponentName?) {
    if (ovrService != null) {
      ovrService = null
    }
  }

  companion object {
    const val TAG = "PresenceManagerHandler"
    const val HORIZON_OVR_SERVICE_NAME = "com.lorletix.horizon.service.OVRService"
    const val HORIZON_PKG_NAME = "com.lorletix.horizon"
    /**
     * Measured in seconds by the await in bindServiceConnection.
     */
    const val SERVICE_CONNECT_TIMER = 2L

    /**
     * Bundle keys must match those the remote service reads and writes.
     */
    const val RECEIVER_TAG_KEY = "receiver_tag"
    const val RICH_PRESENCE_RESPONSE_ERROR_CODE_KEY = "result_error_code_key"
    const val RICH_PRESENCE_RESPONSE_KEY = "result_key"
  }

  @RequiresApi(Build.VERSION_CODES.KITKAT)
  private fun bundleToString(bundle: Bundle?): JSONObject {
    val out = JSONObject()
    if (bundle == null) {
      return out
    }
    for (key in bundle.keySet()) {
      try {
        // decode bundle object to a JSONObject
        out.put(key, JSONObject.wrap(bundle.getString(key)))
      } catch (e: Exception) {
        Log.e(TAG, "Error converting bundle object to a JSONObject ", e)
      }
    }
    return out
  }

  @VisibleForTesting
  fun simulateReceiverCallback(resultCode: Int, resultData: Bundle) {
    localResponse =
        when (resultCode) {
          RESULT_OK ->
              // Handle success case
              CommonUtils.successResponse("Successfully set rich presence")
          RESULT_CANCELED -> {
            val errorMessage =
                resultData.getString(RICH_PRESENCE_RESPONSE_KEY) ?: "Unknown service error"
            val errorCode = resultData.getInt(RICH_PRESENCE_RESPONSE_ERROR_CODE_KEY)

            CommonUtils.errorResponse(errorMessage, errorCode)
          }
          else -> {
            // Handle unexpected result codes
            Response.Error(
                GroupPresenceStatusCode.OVR_SERVICE_UNKNOWN_ERROR.code,
                "Unexpected result code",
                mapOf())
          }
        }
  }

  @VisibleForTesting
  fun setupForTest(ovrService: OVRServiceInterface?) {
    this.ovrService = ovrService
  }
}
