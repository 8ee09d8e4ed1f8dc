/*
 * Holds the integer response codes, from 2001 up to 2021, that application-service operations
 * report for launch, version, install, download and network failures. Every value in the object is
 * distinct, so a code points back to exactly one constant.
 */
package horizon.platform.service.application.common

object ErrorCode {
    /**
     * Each constant is marked internal, so it can be referenced only from code in the same Kotlin
     * module.
     */
    internal const val RESPONSE_CODE_ERROR_MISSING_LAUNCH_PARAMETERS = 2001
    internal const val RESPONSE_CODE_ERROR_DEEPLINK_OPTIONS = 2002
    internal const val RESPONSE_CODE_ERROR_CURRENT_APP_BLOCKED = 2003
    internal const val RESPONSE_CODE_ERROR_TARGET_APP_BLOCKED = 2004
    internal const val RESPONSE_CODE_ERROR_APPLAB_NOT_ALLOWED = 2005
    internal const val RESPONSE_CODE_ERROR_TARGET_APP_NOT_FOUND_OR_INSTALLED = 2006
    internal const val RESPONSE_CODE_ERROR_FAIL_TO_LAUNCH = 2007
    internal const val RESPONSE_CODE_ERROR_GET_VERSION_FAILED = 2009
    internal const val RESPONSE_CODE_ERROR_GET_INSTALLED_APPLICATIONS_FAILED = 2010
    internal const val RESPONSE_CODE_ERROR_CANCEL_APP_DOWNLOAD_FAILED = 2013
    internal const val RESPONSE_CODE_ERROR_PACKAGE_NOT_FOUND = 2012
    internal const val RESPONSE_CODE_ERROR_UNKNOWN = 2014
    internal const val RESPONSE_CODE_LOW_STORAGE = 2015
    internal const val RESPONSE_CODE_INSTALL_TIMEOUT = 2016
    internal const val RESPONSE_CODE_USER_CANCELLED = 2017
    internal const val RESPONSE_CODE_DUPLICATE_REQUEST = 2018
    internal const val RESPONSE_CODE_AUTHORIZATION_ERROR = 2020
    internal const val RESPONSE_CODE_NETWORK_ERROR = 2019
    internal const val RESPONSE_CODE_INSTALLER_ERROR = 2021

}
