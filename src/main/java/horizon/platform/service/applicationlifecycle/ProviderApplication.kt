/*
 * Registers the application instance in a shared holder at startup. In debug builds only, it also
 * tries to switch on end-to-end code coverage through reflection.
 */
package horizon.platform.service.applicationlifecycle

import android.app.Application
import android.content.Context
import android.util.Log
import app.broadcast.ApplicationHolder
import horizon.platform.providers.BuildConfig

class ProviderApplication : Application() {

  private fun maybeSetUpCodeCoverage() {
    if (BuildConfig.DEBUG) {
      try {
        // Looking the class up by name means builds without it skip setup quietly, while any other
        // failure is only logged.
        val coverageSetupClass = Class.forName("com.facebook.coverage.e2e.CoverageSetup")
        val setupMethod =
            coverageSetupClass.getMethod(
                "setupCoverage",
                Context::class.java,
                String::class.java,
            )
        // A static method, hence the null receiver.
        setupMethod.invoke(null, this, "HorizonPlatformProviders")
      } catch (_: ClassNotFoundException) {
        // CoverageSetup is not available; skip silently.
      } catch (throwable: Throwable) {
        Log.w(TAG, "Failed to initialize E2E code coverage", throwable)
      }
    }
  }

  public override fun onCreate() {
    super.onCreate()
    ApplicationHolder.setApplication(this@ProviderApplication)
    maybeSetUpCodeCoverage()
  }

  companion object {
    const val TAG = "ProviderApplication"
  }
}
