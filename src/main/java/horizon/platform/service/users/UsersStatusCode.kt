/*
 * Codes run one after another from 2001 to 2008. GetLinkedAccountsImpl reports QUERY_FAILED_ERROR,
 * 2002, both for a null cursor and for any thrown exception.
 */
package horizon.platform.service.users

/**
 * Status codes of the users provider. 2001-2006 as users/common/ErrorCode.kt gives them; the two
 * Graph mappings, which have no value in the tree, follow at 2007 and 2008.
 */
enum class UsersStatusCode(val code: Int) {
    LAUNCH_DEEPLINK_INTENT_ERROR(2001),
    QUERY_FAILED_ERROR(2002),
    CURSOR_NOT_FOUND_ERROR(2003),
    JSON_PARSE_ERROR(2004),
    INVALID_URL(2005),
    USER_ACCESS_TOKEN_NOT_AVAILABLE(2006),
    USER_OBJECT_NOT_FOUND(2007),
    USER_NOT_MANAGED_ACCOUNT(2008),
}
