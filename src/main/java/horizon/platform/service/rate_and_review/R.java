package horizon.platform.service.rate_and_review;

public class R {
  public static class string {
    public static final int app_name = 2131558428;
  }

  public static class style {
    public static final int Theme_PrototypeAndroid = 2131624202;
  }

  public static class xml {
    public static final int hzplatform_rate_and_review_service_provider_metadata = 2131755025;
  }
}
