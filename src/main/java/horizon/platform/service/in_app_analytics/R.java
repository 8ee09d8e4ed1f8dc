package horizon.platform.service.in_app_analytics;

public class R {

    public static class style {
        public static final int Theme_PrototypeAndroid = 2131624202;
    }

    public static class xml {
        public static final int hzplatform_in_app_analytics_service_provider_metadata = 2131755020;
    }

    public static class string {
        public static final int app_name = 2131558428;
    }
}
