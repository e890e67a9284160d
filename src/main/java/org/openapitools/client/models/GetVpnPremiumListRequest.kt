package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * onlineOnly true leaves out servers that are offline.
 */
data class GetVpnPremiumListRequest(

    @Json(name = "onlineOnly")
    val onlineOnly: kotlin.Boolean? = null

)
