package horizon.platform.providers;

/** Build constants of the app. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "horizon.platform.providers";

  private BuildConfig() {}
}
