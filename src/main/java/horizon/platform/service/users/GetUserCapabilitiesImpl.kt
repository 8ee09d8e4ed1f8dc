/*
 * Reads the active user's capabilities for the calling app from an identity-management content
 * provider and returns them as a JSON-encoded UserCapabilityArray. The query uses a URI that
 * embeds ctx.appId, a fixed four-column projection and an APPLICATION tag selection argument, and
 * each row becomes one UserCapability. A null cursor and an exception while reading or encoding
 * map to different status codes. Once a cursor is obtained, it is closed in finally.
 */
package horizon.platform.service.users

import android.content.Context
import android.net.Uri
import android.util.Log
import app.broadcast.JsonCodec
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.users.transport.v1.UserCapability
import horizon.platform.service.users.transport.v1.UserCapabilityArray

/**
 * Service implementation of [GetUserCapabilities] - retrieves user capabilities to the caller app.
 */
class GetUserCapabilitiesImpl(val context: Context) : GetUserCapabilities {

  companion object {
    val TAG = "GetUserCapabilitiesImpl"

    const val AUTHORITY = "com.lorletix.identitymanagement.capabilities.contentprovider"
    const val ACCOUNT_PATH = "account"
    const val ACTIVEUSER_PATH = "activeuser"
    const val APPLICATION_PATH = "application"
    const val CAPABILITIES_PATH = "capabilities"
    const val COLUMN_CAPABILITY_NAME = "capability_name"
    const val COLUMN_CAPABILITY_DESCRIPTION = "capability_description"
    const val COLUMN_IS_ENABLED = "is_enabled"
    const val COLUMN_REASON_CODE = "reason_code"
    /**
     * Passed verbatim as the selection string, with APPLICATION_TAG as its single selection
     * argument.
     */
    const val CAPABILITIES_TAGS_SELECTION = "tags IN"
    const val APPLICATION_TAG = "APPLICATION"
  }

  override fun onCreate() {}

  override fun onDestroy() {}

  override suspend fun getUserCapabilities(ctx: RequestContext, req: Request): Response {
    val uri =
        Uri.Builder()
            .scheme("content")
            .authority(AUTHORITY)
            .appendPath(ACCOUNT_PATH)
            .appendPath(ACTIVEUSER_PATH)
            .appendPath(APPLICATION_PATH)
            .appendPath(ctx.appId)
            .appendPath(CAPABILITIES_PATH)
            .build()
    val columnKeys =
        arrayOf(
            COLUMN_CAPABILITY_NAME,
            COLUMN_CAPABILITY_DESCRIPTION,
            COLUMN_IS_ENABLED,
            COLUMN_REASON_CODE)
    // Fills the selection placeholder with the APPLICATION tag.
    val selectionArgs = arrayOf(APPLICATION_TAG)
    val cursor =
        context.contentResolver.query(
            uri, columnKeys, CAPABILITIES_TAGS_SELECTION, selectionArgs, null)
    // A null cursor is reported as CURSOR_NOT_FOUND_ERROR and never reaches the try block.
    if (cursor == null) {
      return Response.Error(
          UsersStatusCode.CURSOR_NOT_FOUND_ERROR.code,
          "Failed to query capabilities",
          emptyMap())
    }

    // This avoids us having to parse the columnKeys array every iteration of the while loop.
    val capabilityNameIndex = cursor.getColumnIndex(COLUMN_CAPABILITY_NAME)
    // Each index is -1 if the cursor lacks that column.
    val capabilityDescriptionIndex = cursor.getColumnIndex(COLUMN_CAPABILITY_DESCRIPTION)
    val capabilityIsEnabledIndex = cursor.getColumnIndex(COLUMN_IS_ENABLED)
    val capabilityReasonCodeIndex = cursor.getColumnIndex(COLUMN_REASON_CODE)
    try {
      val capabilities = ArrayList<UserCapability>()
      // moveToNext starts before the first row, so every row is visited. An empty cursor yields an
      // empty list and still succeeds.
      while (cursor.moveToNext()) {
        val capabilityDescription = cursor.getString(capabilityDescriptionIndex)
        // The flag is stored as an int: 1 becomes true and 0 becomes false.
        val capabilityIsEnabled = cursor.getInt(capabilityIsEnabledIndex) != 0
        val capabilityName = cursor.getString(capabilityNameIndex)
        // The reason code is read as an int and sent as text, so 3 becomes "3".
        val capabilityReasonCode = cursor.getInt(capabilityReasonCodeIndex)
        // Arguments are positional: description, enabled flag, name, reason code.
        capabilities.add(
            UserCapability(
                capabilityDescription,
                capabilityIsEnabled,
                capabilityName,
                capabilityReasonCode.toString()))
      }
      // The second UserCapabilityArray argument is always null here.
      return Response.Success(
          JsonCodec.DEFAULT.encode(
              UserCapabilityArray.serializer(), UserCapabilityArray(capabilities, null)))
    } catch (e: Exception) {
      // Any failure while reading rows or encoding is reported as QUERY_FAILED_ERROR, separate
      // from the null-cursor code.
      Log.e(TAG, "An error occurred fetching user capabilities", e)
      return Response.Error(
          UsersStatusCode.QUERY_FAILED_ERROR.code, "Failed to query capabilities", emptyMap())
    } finally {
      cursor.close()
    }
  }
}
