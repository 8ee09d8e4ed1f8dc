/*
 * Looks up the current user's profile through a content provider, tagging the query with the
 * calling app's id and package, and turns the first row into a JSON-encoded User. getLoggedInUser
 * owns the cursor from query to close, and every path that obtains one closes it: successful
 * decoding, a JSON failure, or no row coming back.
 */
package horizon.platform.service.users

import android.content.Context
import android.net.Uri
import android.util.Log
import app.broadcast.JsonCodec
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.users.transport.v1.User
import org.json.JSONException

/**
 * Service implementation of [GetLoggedInUser] - retrieves the oculus account associated to caller
 * context.
 */
class GetLoggedInUserImpl(val context: Context) : GetLoggedInUser {

  companion object {
    const val TAG = "GetLoggedInUserImpl"

    const val AUTHORITY = "com.lorletix.horizon"
    const val ID = "id"
    const val IMAGE_URL = "image_url"
    const val USERNAME = "username"
  }

  val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/profile")

  override fun onCreate() {}

  override fun onDestroy() {}

  override suspend fun getLoggedInUser(ctx: RequestContext, req: Request): Response? {
    // Passes a null projection, selection and sort order. For example, app id 7 and package p give
    // .../profile?app_id=7&calling_package=p.
    val cursor =
        context.contentResolver.query(
            CONTENT_URI
                .buildUpon()
                .appendQueryParameter("app_id", ctx.appId)
                .appendQueryParameter("calling_package", ctx.packageName)
                .build(),
            null,
            null,
            null,
            null)

    // Only the first row is read. A null cursor and an empty one both fall to the
    // CURSOR_NOT_FOUND_ERROR branch.
    if (cursor != null && cursor.moveToFirst()) {
      val response =
          try {
            // A missing column gives index -1. The image URL then becomes null, while the id and
            // username fall back to an empty string.
            val identityImageUrl: String? =
                cursor.getColumnIndex(IMAGE_URL).let { if (it >= 0) cursor.getString(it) else null }
            val identityId: String =
                cursor.getColumnIndex(ID).let { if (it >= 0) cursor.getString(it) else "" }
            val identityUsername =
                cursor.getColumnIndex(USERNAME).let { if (it >= 0) cursor.getString(it) else "" }
            // Arguments are positional; only the id, image URL and username slots are filled.
            val user =
                User(
                    null,
                    identityId,
                    identityImageUrl,
                    null,
                    identityUsername,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null)
            Response.Success(JsonCodec.DEFAULT.encode(User.serializer(), user))
          } catch (e: JSONException) {
            Log.e(TAG, "Failed to parse json", e)
            // Returns straight from the function, and the finally block still closes the cursor
            // first.
            return Response.Error(
                UsersStatusCode.JSON_PARSE_ERROR.code, "Failed to parse json", emptyMap())
          } finally {
            cursor.close()
          }
      return response
    } else {
      // Closes a cursor that is non-null but has no rows.
      cursor?.close()
      return Response.Error(
          UsersStatusCode.CURSOR_NOT_FOUND_ERROR.code, "Cursor not found", emptyMap())
    }
  }
}
