/*
 * Builds the token by string formatting alone, so despite the nullable type it never returns null.
 */
package app.broadcast

/**
 * The client access token the app calls the platform's GraphQL server with: "OC|<app id>|<package>"
 * for the app's own Oculus app id and package.
 */
class TokenFetcher {
    fun fetchToken(ocAppId: String, packageName: String): String? = "OC|$ocAppId|$packageName"
}
