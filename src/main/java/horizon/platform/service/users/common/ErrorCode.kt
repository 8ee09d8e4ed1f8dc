package horizon.platform.service.users.common

object ErrorCode {
  // Error codes start with 20
  const val LAUNCH_DEEPLINK_INTENT_ERROR: Int = 2001
  /**
   * Values run 2001 to 2006 with no gaps; new codes belong in the same 20xx range.
   */
  const val QUERY_FAILED_ERROR_CODE: Int = 2002
  const val CURSOR_NOT_FOUND_ERROR_CODE: Int = 2003
  const val JSON_PARSE_ERROR_CODE: Int = 2004
  const val INVALID_URL: Int = 2005
  /**
   * The user's access token was not available
   */
  const val USER_ACCESS_TOKEN_NOT_AVAILABLE: Int = 2006
}
