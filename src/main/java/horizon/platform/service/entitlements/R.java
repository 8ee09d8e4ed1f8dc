package horizon.platform.service.entitlements;

public class R {
    public static class string {
        public static final int app_name = 0x7f0d001c;
    }
    
    public static class style {
        public static final int Theme_PrototypeAndroid = 0x7f0e010a;
    }
    
    public static class xml {
        public static final int hzplatform_entitlements_service_provider_metadata = 0x7f100009;
    }
}
