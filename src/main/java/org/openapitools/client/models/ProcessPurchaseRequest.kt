package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * purchaseJson is the Play purchase's original JSON as it stands.
 */
data class ProcessPurchaseRequest(

    @Json(name = "deviceModel")
    val deviceModel: kotlin.String? = null,

    @Json(name = "purchaseJson")
    val purchaseJson: kotlin.String? = null

)
