package horizon.platform.service.device_application_integrity;

public class R {
    public static class xml {
        public static final int hzplatform_device_application_integrity_service_provider_metadata=0x7f100008;
    }
    public static class style {
        public static final int Theme_PrototypeAndroid=0x7f0e010a;
    }
    public static class string {
        public static final int app_name=0x7f0d001c;
    }
}
