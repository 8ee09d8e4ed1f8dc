/*
 * Models one in-app purchase record with snake_case JSON keys, timestamps handled by
 * LocalDateTimeSerializer, and toJson encoding through the shared default codec.
 */
package horizon.platform.service.iap.transport.v1

import app.broadcast.JsonCodec
import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * grantTime, purchaseId and sku have no defaults, so decoding fails when those keys are missing;
 * every other field falls back to null.
 */
@Serializable
data class Purchase(
	@SerialName("developer_payload") val developerPayload: String? = null,
	@SerialName("expiration_time")
	@Serializable(with = LocalDateTimeSerializer::class)
	val expirationTime: LocalDateTime? = null,
	@SerialName("grant_time")
	@Serializable(with = LocalDateTimeSerializer::class)
	val grantTime: LocalDateTime,
	@SerialName("id") val purchaseId: String,
	@SerialName("reporting_id") val reportingId: String? = null,
	val sku: String,
	val type: ProductType? = null,
) {
	fun toJson() = JsonCodec.DEFAULT.encode(serializer(), this);
}
