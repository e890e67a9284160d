package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * Binds a purchase's original JSON to an existing member; a null memberGuid makes a new one.
 */
data class UpdatePurchaseInfoRequest(

    @Json(name = "memberGuid")
    val memberGuid: java.util.UUID? = null,

    @Json(name = "purchaseJson")
    val purchaseJson: kotlin.String? = null

)
