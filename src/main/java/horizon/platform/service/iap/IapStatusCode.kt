/*
 * Codes come from the constructor argument rather than the ordinal, so entries can be reordered
 * without renumbering.
 */
package horizon.platform.service.iap

/**
 * Status codes of the IAP provider. 2001..2006 as IapErrorCodes numbers them; CONSUME_PURCHASE_NOT_OWNED
 * has no number in the code and takes the next one, clear of the common and provider codes.
 */
enum class IapStatusCode(val code: Int) {
    IAP_CHECKOUT_FAILURE(2001),
    IAP_GET_VIEWER_PURCHASES_FAILURE(2002),
    IAP_PURCHASES_UNKNOWN_HOST_EXCEPTION(2003),
    IAP_PURCHASES_INTERNAL_ERROR(2004),
    IAP_PURCHASES_AUTHENTICATION_EXCEPTION(2005),
    IAP_PURCHASES_PACKAGES_NOT_IN_LIBRARY_EXCEPTION(2006),
    /**
     * The value 2007 is written out here as a literal; changing it changes the code reported for
     * this failure.
     */
    CONSUME_PURCHASE_NOT_OWNED(2007),
}
