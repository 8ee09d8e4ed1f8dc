package horizon.platform.service.application

import horizon.platform.service.application.transport.v1.AppDownloadResult
import horizon.platform.service.provider.binding.Response

/** Status codes of the application provider (2001 on, clear of the common and provider codes). */
enum class ApplicationStatusCode(val code: Int) {
    UNKNOWN_ERROR(2001),
    PACKAGE_NOT_FOUND(2002),
    FAIL_TO_LAUNCH(2003),
    MISSING_LAUNCH_PARAMETERS(2004),
    DEEPLINK_OPTIONS_ERROR(2005),
    TARGET_APP_NOT_FOUND_OR_INSTALLED(2006),
    TARGET_APP_BLOCKED(2007),
    CURRENT_APP_BLOCKED(2008),
    APPLAB_NOT_ALLOWED(2009),
    GET_VERSION_FAILED(2010),
    GET_INSTALLED_APPLICATIONS_FAILED(2011),
    CANCEL_APP_DOWNLOAD_FAILED(2012),
    DUPLICATE_REQUEST(2013),
    NO_NEW_BINARIES_AVAILABLE(2014),
    INSTALLED_APP_SIGNATURE_MISMATCH(2015),
    INSTALL_TIMEOUT(2016),
    LOW_STORAGE(2017),
    NETWORK_ERROR(2018),
    IO_ERROR(2019),
    AUTHORIZATION_ERROR(2020),
    USER_CANCELLED(2021),
    ;

    /** This code as an error whose message is [result]'s JSON. */
    fun buildJsonResponse(result: AppDownloadResult): Response = Response.Error(code, result.toJson())
}
