package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * One premium server; protocol numbers as in GetVpnGateListResponse, serverLoad in percent.
 */
data class GetVpnPremiumListResponse(

    @Json(name = "id")
    val id: kotlin.Int? = null,

    @Json(name = "hostName")
    val hostName: kotlin.String? = null,

    @Json(name = "countryLong")
    val countryLong: kotlin.String? = null,

    @Json(name = "protocol")
    val protocol: kotlin.Int? = null,

    @Json(name = "serverLoad")
    val serverLoad: kotlin.Int? = null,

    @Json(name = "logType")
    val logType: kotlin.String? = null

)
