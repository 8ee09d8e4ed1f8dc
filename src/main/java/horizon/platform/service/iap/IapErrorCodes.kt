/*
 * Lists the six numeric failure codes, 2001 to 2006, for in-app purchase checkout and
 * purchase-lookup errors, each value unique within the object.
 */
package horizon.platform.service.iap

object IapErrorCodes {
    const val IAP_CHECKOUT_FAILURE_CODE = 2001
    const val IAP_GET_VIEWER_PURCHASES_FAILURE_CODE = 2002
    const val IAP_PURCHASES_UNKNOWN_HOST_EXCEPTION_CODE = 2003
    const val IAP_PURCHASES_INTERNAL_ERROR_CODE = 2004
    const val IAP_PURCHASES_AUTHENTICATION_EXCEPTION_CODE = 2005
    const val IAP_PURCHASES_PACKAGES_NOT_IN_LIBRARY_EXCEPTION_CODE = 2006
}
