/*
 * GetLinkedAccountsImpl matches cursor strings against these @SerialName values through the
 * serializer descriptor, so changing a wire string here changes which rows map to which constant.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Service a linked account belongs to; wire names as ServiceProviderCompanion1 lists them. */
@Serializable
enum class ServiceProvider {
    @SerialName("UNKNOWN")
    Unknown,
    @SerialName("DROPBOX")
    Dropbox,
    @SerialName("FACEBOOK")
    Facebook,
    @SerialName("GOOGLE")
    Google,
    @SerialName("INSTAGRAM")
    Instagram,
    @SerialName("REMOTE_MEDIA")
    RemoteMedia
}
