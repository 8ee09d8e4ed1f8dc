/*
 * Answers a linked-accounts request from a content provider query. getLinkedAccounts decodes
 * userOptions and adds the caller's app id and package name to the query URI. It then walks the
 * cursor, maps each provider string to a ServiceProvider, and filters by the requested providers
 * and maxUsers before encoding the kept rows as JSON. A failure after decoding becomes
 * QUERY_FAILED_ERROR; a decoding failure happens outside the try and propagates.
 */
package horizon.platform.service.users

import android.content.Context
import android.net.Uri
import android.util.Log
import app.broadcast.JsonCodec
import app.broadcast.JsonCodecFactory
import app.broadcast.LambdaBase
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.users.transport.v1.GetLinkedAccounts as GetLinkedAccountsRequest
import horizon.platform.service.users.transport.v1.LinkedAccount
import horizon.platform.service.users.transport.v1.LinkedAccountArray
import horizon.platform.service.users.transport.v1.ServiceProvider

/**
 * Service implementation of [GetLinkedAccounts] - reads the active user's linked accounts from the
 * host app's content provider (content://com.lorletix.horizon/linked_accounts, one row per account
 * with columns service_provider, user_id, access_token) and keeps those of the requested service
 * providers (all when none is named), at most max_users of them when max_users is above 0.
 */
class GetLinkedAccountsImpl(val context: Context) : GetLinkedAccounts {

  companion object {
    const val TAG = "GetLinkedAccountsImpl"

    const val AUTHORITY = "com.lorletix.horizon"
    const val SERVICE_PROVIDER = "service_provider"
    const val USER_ID = "user_id"
    const val ACCESS_TOKEN = "access_token"
  }

  val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/linked_accounts")

  override fun onCreate() {}

  override fun onDestroy() {}

  override suspend fun getLinkedAccounts(ctx: RequestContext, req: Request): Response? {
    val options =
        JsonCodecFactory.create { LambdaBase.configureRequestJson(it) }
            .decode(GetLinkedAccountsRequest.serializer(), req.data)
            .userOptions
    return try {
      val cursor =
          context.contentResolver.query(
              CONTENT_URI.buildUpon()
                  .appendQueryParameter("app_id", ctx.appId)
                  .appendQueryParameter("calling_package", ctx.packageName)
                  .build(),
              arrayOf(SERVICE_PROVIDER, USER_ID, ACCESS_TOKEN),
              null,
              null,
              null)
              ?: return Response.Error(
                  UsersStatusCode.QUERY_FAILED_ERROR.code, "Failed to query linked accounts")
      val accounts = ArrayList<LinkedAccount>()
      cursor.use {
        // getColumnIndexOrThrow throws IllegalArgumentException when either required column is
        // missing, and the catch below turns that into QUERY_FAILED_ERROR.
        val providerIndex = it.getColumnIndexOrThrow(SERVICE_PROVIDER)
        val userIdIndex = it.getColumnIndexOrThrow(USER_ID)
        // Unlike the two columns above, access_token may be absent; getColumnIndex then returns -1
        // and every account gets a null token.
        val tokenIndex = it.getColumnIndex(ACCESS_TOKEN)
        // Ends at the last row or once maxUsers accounts are kept, and a maxUsers of 0 or less
        // means no limit. For example, with maxUsers 2, rows FACEBOOK, DROPBOX, GOOGLE and only
        // Facebook and Google requested, both are kept and the next check ends the loop.
        while (it.moveToNext() && (options.maxUsers <= 0 || accounts.size < options.maxUsers)) {
          // Compares the raw string with each constant's serial name (REMOTE_MEDIA for
          // RemoteMedia), not its Kotlin name; an unmatched value becomes Unknown.
          val provider =
              ServiceProvider.entries.firstOrNull { p ->
                ServiceProvider.serializer().descriptor.getElementName(p.ordinal) ==
                    it.getString(providerIndex)
              } ?: ServiceProvider.Unknown
          // An empty serviceProviders list keeps every row; otherwise rows of other providers are
          // skipped and do not count toward maxUsers.
          if (options.serviceProviders.isNotEmpty() && provider !in options.serviceProviders) {
            continue
          }
          accounts.add(
              LinkedAccount(
                  if (tokenIndex >= 0) it.getString(tokenIndex) else null,
                  provider,
                  it.getString(userIdIndex)))
        }
      }
      Response.Success(
          JsonCodec.DEFAULT.encode(LinkedAccountArray.serializer(), LinkedAccountArray(accounts)))
    } catch (e: Exception) {
      // Any Exception, including one thrown by the resolver, ends with the same code and message
      // as a null cursor.
      Log.e(TAG, "An error occurred fetching linked accounts", e)
      Response.Error(UsersStatusCode.QUERY_FAILED_ERROR.code, "Failed to query linked accounts")
    }
  }
}
