package horizon.platform.service.iap

import app.broadcast.CommonUtils
import app.broadcast.Helpers
import app.broadcast.JsonCodec
import app.broadcast.JsonListFactory
import app.broadcast.Preconditions
import app.broadcast.ProviderErrorCode
import app.broadcast.RankConstants
import app.broadcast.StatusTypeFactory
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Rewrites a product list into a flat shape. Each product keeps only the listed fields, and
 * current_offer fields are lifted to the top level. Error responses pass through unchanged. A
 * success with a null payload or no "data" key becomes ProviderGraphAPIError.
 */
internal fun mapGetProductsBySkuResponse(response: Response): Response {
    return if (Preconditions.isSuccess(response)) {
        val rawData = response.data
        if (rawData != null) {
            val json = JsonCodec.DEFAULT
            val rootObject = CommonUtils.parseJsonObject(rawData, json)

            // Only "data" is rewritten; every other root key is copied over unchanged below.
            val dataElement = Helpers.getElement("data", rootObject)
            if (dataElement != null) {
                val dataArray = RankConstants.asJsonArray(dataElement)
                val mappedProducts = JsonListFactory.sizedListFor(dataArray)

                dataArray.forEach { productElement ->
                    val product = RankConstants.asJsonObject(productElement)
                    // billing_plans arrives either as a plain array or as an object holding edges,
                    // and both become a list of unwrapped elements. Any other JSON type, or an
                    // object without edges, drops the field.
                    val billingPlans = Helpers.getElement("billing_plans", product)?.let { plans ->
                        when (plans) {
                            is JsonArray -> plans.map(::unwrapGraphApiEdge)
                            is JsonObject -> CommonUtils.edgesOf(plans)
                                ?.let { edges -> RankConstants.asJsonArray(edges).map(::unwrapGraphApiEdge) }
                            else -> null
                        }
                    }

                    val contentRating =
                        CommonUtils.getJsonObject("content_rating", product)

                    val coverImageUrl =
                        CommonUtils.getStringField("cover_url", product)

                    // current_offer is looked up again for each derived field. A missing offer or
                    // sub-field only omits that one output key.
                    val description =
                        Helpers.getElement("current_offer", product)?.let { currentOffer ->
                            Helpers.getElement("description", RankConstants.asJsonObject(currentOffer))?.let { description ->
                                CommonUtils.contentOf(
                                    description
                                )
                            }
                        }

                    // Example: current_offer.price.formatted becomes the top-level
                    // formatted_price, while the whole price object is also kept under "price".
                    val formattedPrice =
                        Helpers.getElement("current_offer", product)?.let { currentOffer ->
                            Helpers.getElement("price", RankConstants.asJsonObject(currentOffer))?.let { price ->
                                Helpers.getElement("formatted", RankConstants.asJsonObject(price))?.let { formatted ->
                                    CommonUtils.contentOf(
                                        formatted
                                    )
                                }
                            }
                        }

                    val iconUrl =
                        CommonUtils.getStringValue("icon_url", product)

                    val name =
                        Helpers.getElement("current_offer", product)?.let { currentOffer ->
                            Helpers.getElement("name", RankConstants.asJsonObject(currentOffer))?.let { name ->
                                CommonUtils.contentOf(
                                    name
                                )
                            }
                        }

                    val price =
                        Helpers.getElement("current_offer", product)?.let { currentOffer ->
                            Helpers.getElement("price", RankConstants.asJsonObject(currentOffer))?.let { price ->
                                RankConstants.asJsonObject(price)
                            }
                        }

                    val shortDescription =
                        Helpers.getElement("short_description", product)?.let { shortDescription ->
                            CommonUtils.contentOf(
                                shortDescription,
                            )
                        }

                    val sku =
                        Helpers.getElement("sku", product)?.let { sku ->
                            CommonUtils.contentOf(
                                sku,
                            )
                        }

                    val type =
                        Helpers.getElement("type", product)?.let { type ->
                            CommonUtils.contentOf(
                                type,
                            )
                        }

                    // Only non-null fields are written, so missing inputs never appear as JSON
                    // null.
                    mappedProducts.add(buildJsonObject {
                        if (billingPlans != null) {
                            put(
                                "billing_plans",
                                JsonArray(billingPlans.map { billingPlan ->
                                    buildJsonObject {
                                        // Each field inside a plan is unwrapped as well, not just
                                        // the plan element itself.
                                        for ((key, value) in RankConstants.asJsonObject(billingPlan)) {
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
                    for ((key, value) in rootObject) {
                        if (key != "data") {
                            put(key, value)
                        }
                    }

                    // "data" is written last, so it comes after the copied root keys in the
                    // output.
                    put("data", buildJsonArray {
                        mappedProducts.forEach { product ->
                            add(product)
                        }
                    })
                }

                // Encodes with the same codec that parsed the input.
                val modifiedRawData = json.encodeToString(JsonObject.serializer(), modifiedRootObject)
                Response.success(modifiedRawData)
            } else {
                // Reached when "data" is absent. An empty data array does not come here; it
                // succeeds with an empty list.
                Preconditions.errorResponse(
                    Response.Companion,
                    ProviderErrorCode.ProviderGraphAPIError,
                    "Invalid data format"
                )
            }
        } else {
            // The response reported success but carried no payload.
            Preconditions.errorResponse(
                Response.Companion,
                ProviderErrorCode.ProviderGraphAPIError,
                "No data returned."
            )
        }
    } else if (response is Response.Error) {
        // Errors are returned as they are, so the upstream code and message are kept.
        response
    } else {
        // A response that is neither a success nor an Error is treated as impossible.
        throw StatusTypeFactory.unexpectedBranch()
    }
}

private fun unwrapGraphApiEdge(element: JsonElement): JsonElement {
    return CommonUtils.unwrapElement(element)
}
