package horizon.platform.service.achievements

import app.broadcast.AppManagerClient
import app.broadcast.ClientUsage
import app.broadcast.Clock
import app.broadcast.MonotonicClock
import app.broadcast.ConfigLogger
import app.broadcast.DeviceConfigFactory
import app.broadcast.GraphApiClient
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.GraphResponseError
import app.broadcast.PackageInfoArgTask
import app.broadcast.ProviderErrorCode
import app.broadcast.ProviderResult
import app.broadcast.RequestContext
import app.broadcast.ServiceLocator
import app.broadcast.TimeoutRunner
import app.broadcast.UptimeClock
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import org.json.JSONObject

import androidx.annotation.VisibleForTesting

import horizon.platform.service.achievements.transport.v1.Unlock
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

import dalmelio.supplement.hzplatformclientcore.telemetrylogger.HorizonPlatformEventWrapperLogger
import dalmelio.supplement.hzplatformclientcore.telemetrylogger.LogEventData

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong

import kotlinx.serialization.json.Json

/**
 * Implementation of [AchievementUnlocker] that unlocks achievements through the Graph API.
 *
 * This service handles unlocking achievements for applications, with proper error handling
 * and telemetry logging. Achievements associated with TBYB trial apps can also broadcast
 * unlock events to trigger trial endings.
 */
class AchievementUnlockerImpl(
  val context: Context,
) : AchievementUnlocker {
  private val graphApiClient: GraphApiClient by lazy {
    GraphClientFactory.get(GraphClientConfig.GRAPH_API_CLIENT) as GraphApiClient
  }

  private val telemetryLogger: HorizonPlatformEventWrapperLogger by lazy {
    HorizonPlatformEventWrapperLogger()
  }

  private val deviceConfigClient: ClientUsage = DeviceConfigFactory.create(context)

  // Falls back to the uptime clock unless a test clock was injected
  private val clock: MonotonicClock by lazy {
    monotonicClockForTesting ?: UptimeClock(Clock { SystemClock.uptimeMillis() })
  }

  /**
   * 0 means no broadcast yet. Reset to 0 whenever the cached app changes.
   */
  private val lastTbybBroadcastTimestamp = AtomicLong(0L)

  @Volatile
  private var cachedTrialInfo: CachedTrialInfo? = null

  @VisibleForTesting
  internal var monotonicClockForTesting: MonotonicClock? = null

  override suspend fun unlock(requestContext: RequestContext, request: Request): Response {
    val json = Json { explicitNulls = false; encodeDefaults = false }
    val unlock = json.decodeFromString(Unlock.serializer(), request.data)

    // Broadcast to TryBeforeYouBuyAchievementService if this unlock might be a TBYB trial ending achievement
    tryBroadcastTrialAchievement(requestContext.appId, unlock.name)

    // The trial broadcast attempt runs before this request and catches its own failures, so it
    // never blocks or alters the unlock result. Decoding above sits outside this try, so malformed
    // request data throws to the caller without telemetry.
    return try {
      val params = LinkedHashMap<String, String>().apply {
        put("api_name", unlock.name)
        // Always sent as "true" for every unlock.
        put("force_unlock", "true")
      }
      val response =
        makeHttpPostRequest(requestContext.userAuthToken, listOf("me", FEATURE_NAME), params, null)

      // Log telemetry based on the response
      when (response) {
        is Response.Success -> {
          logTelemetryEvent(
            ACHIEVEMENTS_UNLOCK_SUCCESS_EVENT,
            200,
            null,
            unlock.name,
            requestContext.packageName,
            requestContext.appId,
          )
        }
        is Response.Error -> {
          logTelemetryEvent(
            ACHIEVEMENTS_UNLOCK_FAILURE_EVENT,
            response.errorCode,
            response.errorMessage,
            unlock.name,
            requestContext.packageName,
            requestContext.appId,
          )
        }
      }

      response
    } catch (e: Exception) {
      // Log telemetry for exception errors
      logTelemetryEvent(
        ACHIEVEMENTS_UNLOCK_FAILURE_EVENT,
        1001,
        e.message,
        unlock.name,
        requestContext.packageName,
        requestContext.appId,
      )

      // Thrown exceptions become ProviderUnknownError. Telemetry logs 1001 here in place of a
      // response code.
      Response.commonProviderError(
        ProviderErrorCode.ProviderUnknownError,
        "An error occurred: ${e.message}.",
      )
    }
  }

  /**
   * Makes an HTTP POST request using the GraphApiClient and converts the result to a Response.
   *
   * @param authToken The user's authentication token
   * @param pathSegments The API path segments
   * @param params The request parameters
   * @param customHeaders Optional custom headers
   * @return A Response containing either success data or error information
   */
  private fun makeHttpPostRequest(
    authToken: String,
    pathSegments: List<String>,
    params: Map<String, String>,
    customHeaders: Map<String, String>?,
  ): Response {
    val result = graphApiClient.request(authToken, pathSegments, params, customHeaders)
    return ProviderResult.toResponse(result)
  }

  fun isError(result: ProviderResult): Boolean = result is GraphResponseError

  override fun onCreate() {
  }

  override fun onDestroy() {
  }

  override fun handleAppTeardown(appId: String) {
  }

  companion object {
    const val TAG = "AchievementUnlockerImpl"

    const val FEATURE_NAME = "achievements"
    const val ACTION_UNLOCK = "unlock"

    // Telemetry event names
    const val ACHIEVEMENTS_UNLOCK_SUCCESS_EVENT = "ACHIEVEMENTS_UNLOCK_SUCCESS"
    const val ACHIEVEMENTS_UNLOCK_FAILURE_EVENT = "ACHIEVEMENTS_UNLOCK_FAILURE"

    // Special Broadcasting constants
    const val BROADCAST_RATE_LIMIT_MS = 2000L // 2 seconds
    /**
     * Upper bound for the app manager lookup in refreshTrialInfo.
     */
    const val TRIAL_INFO_TIMEOUT_MS = 5000L // 5 seconds
    const val API_NAME_KEY = "achievement_api_name"

    const val APP_ID_KEY = "app_id"
  }

  private fun broadcastAchievementUnlock(
    appId: String,
    achievementAPIName: String,
  ) {
    val broadcastIntent =
      Intent().apply {
        setClassName("com.lorletix.horizon", "com.lorletix.horizon.platform.TryBeforeYouBuyAchievementService")
        putExtra(API_NAME_KEY, achievementAPIName)
        putExtra(APP_ID_KEY, appId)
      }

    // A null result is only logged. The broadcast is not retried.
    if (ServiceLocator.get().launchResolver().startService(context, broadcastIntent) == null) {
      ConfigLogger.warn(TAG, "Failed to start TryBeforeYouBuyAchievementService - service not found")
    }
  }

  /**
   * Gets trial information for the given app ID, using the cache if it holds data for that app.
   *
   * @param appId The app ID to get trial information for
   * @return TrialInfo containing trial status and achievement name
   */
  private suspend fun getTrialInfo(appId: String): TrialInfo {
    // The volatile field is read once, so the null check and the appId comparison use the same
    // snapshot.
    val cached = cachedTrialInfo

    // return cached info if we have a cache hit
    if (cached != null && appId == cached.appId) return cached.trialInfo

    return refreshTrialInfo(appId)
  }

  /**
   * Logs telemetry events for achievement unlock attempts.
   *
   * @param eventName The name of the telemetry event to log
   * @param responseCode The HTTP response code or internal error code
   * @param errorMessage Optional error message description for failed requests
   * @param achievementApiName The name of the achievement that was attempted to be unlocked
   * @param packageName The package name of the application making the request
   * @param appId The app ID making the request
   */
  private fun logTelemetryEvent(
    eventName: String,
    responseCode: Int,
    errorMessage: String?,
    achievementApiName: String?,
    packageName: String?,
    appId: String?,
  ) {
    // Any telemetry failure is logged and swallowed, so logging can never change the unlock
    // response.
    try {
      val extraData =
        JSONObject()
          .put("feature", FEATURE_NAME)
          .put("action", ACTION_UNLOCK)
          .put("achievement_name", achievementApiName)
          .toString()

      val logData =
        LogEventData(
          null,
          responseCode,
          errorMessage,
          extraData,
          null,
          packageName,
          appId,
        )

      telemetryLogger.log(eventName, logData)
    } catch (e: Exception) {
      ConfigLogger.error(TAG, e, "Failed to log telemetry event: $eventName")
      // Don't throw
    }
  }

  /**
   * Determines if a broadcast should be rate limited based on the time since the last broadcast.
   * Uses AtomicLong for thread-safe timestamp storage and compareAndSet for atomic rate limiting.
   *
   * @return true if the broadcast should be rate limited (skipped), false otherwise
   */
  private fun shouldRateLimitBroadcast(appId: String): Boolean {
    val currentTime = clock.now()

    val lastTimestamp = lastTbybBroadcastTimestamp.get()
    val timeSinceLastBroadcast = currentTime - lastTimestamp

    // Check if we're still in the rate limit window
    if (timeSinceLastBroadcast < BROADCAST_RATE_LIMIT_MS) {
      return true // Rate limited
    }

    // Atomically update the timestamp if it hasn't changed since we read it
    return !lastTbybBroadcastTimestamp.compareAndSet(lastTimestamp, currentTime)
  }

  /**
   * Fetches trial information for the given app ID from the app manager.
   * This method always fetches fresh data and updates the cache.
   *
   * @param appId The app ID to get trial information for
   * @return TrialInfo containing trial status and achievement name
   */
  private suspend fun refreshTrialInfo(appId: String): TrialInfo =
    try {
      val cached = cachedTrialInfo
      val cacheHit = cached != null && appId == cached.appId

      // If we didn't have a cache hit, reset the rate limiting timestamp
      // This ensures that when we're changing apps or starting fresh,
      // the broadcast rate limiting starts from a clean state
      if (!cacheHit) {
        // Setting 0 means the first check after an app change measures from zero. With the uptime
        // clock, any call made 2000 ms or more after boot is not rate limited.
        lastTbybBroadcastTimestamp.set(0L)
      }

      val appInfo =
        TimeoutRunner.runWithTimeout(TRIAL_INFO_TIMEOUT_MS) {
          AppManagerClient.getPackageInfo(context, PackageInfoArgTask(null, appId))
        }

      // A null appInfo or A06 makes this false, since null never equals 30.
      val isTrialApp = appInfo?.extras?.grantReason == 30
      val trialEndingName = appInfo?.extras?.achievementApiNameThatEndsTheTrial

      val trialInfo =
        TrialInfo(
          isTrialApp = isTrialApp,
          trialEndingAchievementApiName = trialEndingName,
        )

      // Update cache with fresh data
      cachedTrialInfo =
        CachedTrialInfo(
          appId = appId,
          trialInfo = trialInfo,
        )

      trialInfo
    } catch (e: Exception) {
      // Coroutine cancellation is rethrown so it propagates instead of being logged as a lookup
      // failure.
      if (e is CancellationException) throw e

      // On failure the cache is left untouched, so the next call fetches again. The returned
      // non-trial info stops any broadcast for this unlock.
      ConfigLogger.error(
        TAG,
        e,
        "Failed to get package info for appId: $appId",
      )
      // Return empty trial info on error
      TrialInfo(isTrialApp = false, trialEndingAchievementApiName = null)
    }

  /**
   * Attempts to broadcast the achievement unlock to TryBeforeYouBuyAchievementService
   * if the current app is a trial app with this achievement as the trial ending achievement.
   *
   * @param appId The app ID of the app that's unlocking the achievement
   * @param achievementAPIName The name of the achievement being unlocked
   */
  private suspend fun tryBroadcastTrialAchievement(
    appId: String,
    achievementAPIName: String,
  ) {
    // Check if TBYB broadcasting is enabled via device config
    if (!deviceConfigClient.isEnabled("rl_dev_monetization_user:oc_achievement_based_tbyb_client")) {
      return
    }

    try {
      val trialInfo = getTrialInfo(appId)

      // A null trial-ending name never matches, because achievementAPIName is non-null.
      if (!trialInfo.isTrialApp || trialInfo.trialEndingAchievementApiName != achievementAPIName) {
        return
      }

      if (shouldRateLimitBroadcast(appId)) {
        return
      }

      // refresh the cached TrialInfo to ensure it's synchronized
      // with the latest app manager data.
      val refreshedTrialInfo = refreshTrialInfo(appId)

      // After refresh, re-check with fresh data
      if (refreshedTrialInfo.isTrialApp && refreshedTrialInfo.trialEndingAchievementApiName == achievementAPIName) {
        // The rate-limit slot was already claimed above. If the fresh data no longer matches, no
        // broadcast is sent, but the 2 s window is still used up. The refresh also replaced the
        // cache.
        broadcastAchievementUnlock(appId, achievementAPIName)
      }
    } catch (e: Exception) {
      // Same as in refreshTrialInfo: cancellation propagates, and every other failure is only
      // logged.
      if (e is CancellationException) throw e

      ConfigLogger.error(TAG, e, "Failed to broadcast achievement unlock to TryBeforeYouBuyAchievementService")
    }
  }

  /**
   * Represents trial information for a specific app.
   */
  data class TrialInfo(
    val isTrialApp: Boolean,
    val trialEndingAchievementApiName: String?,
  )

  /**
   * Represents cached trial information for an app.
   * @property appId The app ID this cache entry is for
   * @property trialInfo The cached trial information
   */
  data class CachedTrialInfo(
    val appId: String,
    val trialInfo: TrialInfo,
  )
}
