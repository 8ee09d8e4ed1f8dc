/*
 * Reshapes a successful get-products-by-SKU reply into a flat product list for callers. The
 * Success payload is parsed, and each element of its "data" array is cut down to a fixed set of
 * fields, some of them lifted out of the nested current_offer object. The root is then re-encoded
 * with the new array in place of the old one. Error replies pass through untouched, and a missing
 * payload or a missing "data" key becomes a provider error.
 */
package horizon.platform.service.iap

import app.broadcast.CommonUtils
import app.broadcast.JsonCodec
import app.broadcast.ProviderErrorCode
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Any Response that is neither Success nor Error ends in an IllegalStateException, so every
 * Response subtype needs a branch here.
 */
internal fun mapGetProductsBySkuResponse(response: Response): Response {
    return if (response is Response.Success) {
        val rawData = response.data
        if (rawData != null) {
            val json = JsonCodec.DEFAULT
            // The root must be a JSON object. Otherwise .jsonObject throws
            // IllegalArgumentException, and that exception leaves this function instead of
            // becoming an error Response.
            val rootObject = json.parse(rawData).jsonObject

            // Only a missing "data" key leads to the "Invalid data format" error. A present value
            // that is not an array makes .jsonArray throw instead.
            val dataElement = rootObject["data"]
            if (dataElement != null) {
                val dataArray = dataElement.jsonArray
                // Sized to the input, since each product maps to exactly one output object, kept
                // in the same order.
                val mappedProducts = ArrayList<JsonObject>(dataArray.size)

                dataArray.forEach { productElement ->
                    val product = productElement.jsonObject
                    // billing_plans may arrive as a plain array or as a connection object whose
                    // "edges" array holds the plans. Any other shape, or an object without edges,
                    // leaves the field out.
                    val billingPlans = product["billing_plans"]?.let { plans ->
                        when (plans) {
                            is JsonArray -> plans.map(::unwrapGraphApiEdge)
                            is JsonObject -> plans["edges"]
                                ?.let { edges -> edges.jsonArray.map(::unwrapGraphApiEdge) }
                            else -> null
                        }
                    }

                    // When present, content_rating must be a JSON object; its entries are copied
                    // one by one below.
                    val contentRating =
                        product["content_rating"]?.jsonObject

                    // With contentOrNull, a JSON null here leaves cover_url out of the output;
                    // icon_url is read the same way.
                    val coverImageUrl =
                        product["cover_url"]?.jsonPrimitive?.contentOrNull

                    // The description, name, formatted price and price object all come from
                    // current_offer and are written at the top level of the output product.
                    val description =
                        product["current_offer"]?.let { currentOffer ->
                            currentOffer.jsonObject["description"]?.let { description ->
                                description.jsonPrimitive.content
                            }
                        }

                    // Example: a current_offer of {"price":{"formatted":"$4.99"}} yields
                    // formatted_price "$4.99", and the same entry also appears inside the copied
                    // price object.
                    val formattedPrice =
                        product["current_offer"]?.let { currentOffer ->
                            currentOffer.jsonObject["price"]?.let { price ->
                                price.jsonObject["formatted"]?.let { formatted ->
                                    formatted.jsonPrimitive.content
                                }
                            }
                        }

                    val iconUrl =
                        product["icon_url"]?.jsonPrimitive?.contentOrNull

                    val name =
                        product["current_offer"]?.let { currentOffer ->
                            currentOffer.jsonObject["name"]?.let { name ->
                                name.jsonPrimitive.content
                            }
                        }

                    val price =
                        product["current_offer"]?.let { currentOffer ->
                            currentOffer.jsonObject["price"]?.let { price ->
                                price.jsonObject
                            }
                        }

                    val shortDescription =
                        product["short_description"]?.let { shortDescription ->
                            shortDescription.jsonPrimitive.content
                        }

                    val sku =
                        product["sku"]?.let { sku ->
                            sku.jsonPrimitive.content
                        }

                    val type =
                        product["type"]?.let { type ->
                            type.jsonPrimitive.content
                        }

                    // Each field is written only when it was found, so absent input fields are
                    // left out rather than set to null, and any product key not read above is
                    // dropped.
                    mappedProducts.add(buildJsonObject {
                        if (billingPlans != null) {
                            put(
                                "billing_plans",
                                JsonArray(billingPlans.map { billingPlan ->
                                    buildJsonObject {
                                        // After unwrapping, each plan must be a JSON object. Its
                                        // values pass through CommonUtils.unwrapElement one at a
                                        // time, as do those of content_rating and price.
                                        for ((key, value) in billingPlan.jsonObject) {
                                            put(key, CommonUtils.unwrapElement(value))
                                        }
                                    }
                                })
                            )
                        }
                        if (contentRating != null) {
                            put("content_rating", buildJsonObject {
                                for ((key, value) in contentRating) {
                                    put(key, CommonUtils.unwrapElement(value))
                                }
                            })
                        }
                        if (coverImageUrl != null) {
                            put("cover_url", coverImageUrl)
                        }
                        if (description != null) {
                            put("description", description)
                        }
                        if (formattedPrice != null) {
                            put("formatted_price", formattedPrice)
                        }
                        if (iconUrl != null) {
                            put("icon_url", iconUrl)
                        }
                        if (name != null) {
                            put("name", name)
                        }
                        if (price != null) {
                            put("price", buildJsonObject {
                                for ((key, value) in price) {
                                    put(key, CommonUtils.unwrapElement(value))
                                }
                            })
                        }
                        if (shortDescription != null) {
                            put("short_description", shortDescription)
                        }
                        if (sku != null) {
                            put("sku", sku)
                        }
                        if (type != null) {
                            put("type", type)
                        }
                    })
                }

                // Copies the root fields and replaces "data" with the mapped products.
                val modifiedRootObject = buildJsonObject {
                    // Other root keys keep their values and order. Because "data" is put last, it
                    // moves to the end of the encoded object.
                    for ((key, value) in rootObject) {
                        if (key != "data") {
                            put(key, value)
                        }
                    }

                    put("data", buildJsonArray {
                        mappedProducts.forEach { product ->
                            add(product)
                        }
                    })
                }

                // Re-encoded with the same codec that parsed the input, so the new Success again
                // carries a JSON string.
                val modifiedRawData = json.encode(JsonObject.serializer(), modifiedRootObject)
                Response.Success(modifiedRawData)
            } else {
                Response.commonProviderError(
                    ProviderErrorCode.ProviderGraphAPIError,
                    "Invalid data format"
                )
            }
        } else {
            // A Success whose data is null is turned into a provider error instead of being passed
            // on.
            Response.commonProviderError(
                    ProviderErrorCode.ProviderGraphAPIError,
                "No data returned."
            )
        }
    } else if (response is Response.Error) {
        // Errors are returned as they are, with no mapping.
        response
    } else {
        throw IllegalStateException()
    }
}

/**
 * Used as a function reference for both billing_plans shapes, so the two share a single unwrapping
 * step.
 */
private fun unwrapGraphApiEdge(element: JsonElement): JsonElement {
    return CommonUtils.unwrapElement(element)
}
