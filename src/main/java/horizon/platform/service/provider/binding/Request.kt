/*
 * Provider request with non-null id, domain, version, name and data, which can be built from the
 * AIDL request type.
 */
package horizon.platform.service.provider.binding

import app.broadcast.KeyBase

data class Request(
    val id: Long,
    val domain: String,
    val version: Int,
    val name: String,
    val data: String,
) : KeyBase() {
  companion object {
    /**
     * Each !! throws NullPointerException if the AIDL domain, name or data is null.
     */
    fun toProviderRequest(request: horizon.platform.service.aidl.Request): Request {
      return Request(
          id = request.id,
          domain = request.domain!!,
          version = request.version,
          name = request.name!!,
          data = request.data!!,
      )
    }
  }
}
