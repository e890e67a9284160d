package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * The member the purchase belongs to.
 */
data class ProcessPurchaseResponse(

    @Json(name = "memberGuid")
    val memberGuid: java.util.UUID? = null

)
