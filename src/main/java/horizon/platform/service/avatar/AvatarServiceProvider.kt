/*
 * Serves platform requests for the avatar service by routing each request by name:
 * launch_avatar_editor goes to the LaunchAvatarEditor component, and any other name gets a
 * not-supported error. The logger and editor component are fetched lazily from GraphClientFactory
 * on first use. doCreate initializes the application through SecureLifecycleService before
 * forwarding onCreate to the editor, doDestroy forwards onDestroy, and app teardown is handed to
 * SecureLifecycleService along with the editor. Sessions are not supported: starting one returns
 * an error, and stopping one returns success.
 */
package horizon.platform.service.avatar

import android.annotation.SuppressLint
import android.os.RemoteException
import app.broadcast.BooleanHolderFactory
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.RequestContext
import app.broadcast.SecureLifecycleService
import com.facebook.ultralight.Inject
import horizon.platform.service.provider.binding.BasePlatformServiceProvider
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

@SuppressLint("LongLogTag, NewApi")
class AvatarServiceProvider @Inject constructor() : BasePlatformServiceProvider() {

  private val qplLoggerDelegate =
      lazy(LazyThreadSafetyMode.NONE) {
        // The cast throws ClassCastException if the factory returns anything other than an
        // AvatarQplLogger.
        GraphClientFactory.get(GraphClientConfig.AVATAR_QPL_LOGGER) as AvatarQplLogger
      }
  private val qplLogger: AvatarQplLogger by qplLoggerDelegate

  private val launchAvatarEditorDelegate =
      lazy(LazyThreadSafetyMode.NONE) {
        GraphClientFactory.get(GraphClientConfig.LAUNCH_AVATAR_EDITOR) as LaunchAvatarEditor
      }
  private val launchAvatarEditor: LaunchAvatarEditor by launchAvatarEditorDelegate

  override val isProviderEnabled: Boolean by
      BooleanHolderFactory.create(GraphClientConfig.AVATAR_PROVIDER_ENABLED)

  override suspend fun handleRequest(requestContext: RequestContext, request: Request): Response {
    return when (request.name) {
      LAUNCH_AVATAR_EDITOR -> {
        launchAvatarEditor(requestContext, request)
      }
      else -> {
        SecureLifecycleService.createNotSupportedErrorForRequest(request)
      }
    }
  }

  private suspend fun launchAvatarEditor(requestContext: RequestContext, request: Request): Response {
    return launchAvatarEditor.launchAvatarEditor(requestContext, request)
  }

  @Throws(RemoteException::class)
  override suspend fun handleStopSession(sessionId: Long, mostRecentSequenceId: Long): Status {
    return Status.Success()
  }

  override fun doCreate() {
    super.doCreate()
    // Runs after base setup and before the editor's onCreate, which is this class's first access
    // to the lazily fetched editor.
    SecureLifecycleService.initApplication(this)
    launchAvatarEditor.onCreate()
  }

  override fun doDestroy() {
    super.doDestroy()
    launchAvatarEditor.onDestroy()
  }

  override suspend fun handleAppTeardown(uid: String): Status {
    return SecureLifecycleService.teardownApp(launchAvatarEditor, uid)
  }

  @Throws(RemoteException::class)
  override suspend fun handleStartSession(
      requestContext: RequestContext,
      bootstrapRequest: Request,
      responseCallback: ISessionCallback
  ): Response {
    return SecureLifecycleService.createNotSupportedError();
  }

  companion object {
    const val TAG = "AvatarServiceProvider"
    const val LAUNCH_AVATAR_EDITOR = "launch_avatar_editor"
  }
}
