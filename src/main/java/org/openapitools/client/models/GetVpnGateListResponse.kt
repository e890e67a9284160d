package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * One VPN Gate server. Protocol: 1 OpenVPN TCP, 2 SSTP, 3 OpenVPN UDP. configData is the base64
 * OpenVPN config, or for SSTP a JSON object with hostname, port, username and password; lists may
 * leave it out.
 */
data class GetVpnGateListResponse(

    @Json(name = "id")
    val id: kotlin.Int? = null,

    @Json(name = "hostName")
    val hostName: kotlin.String? = null,

    @Json(name = "ipAddress")
    val ipAddress: kotlin.String? = null,

    @Json(name = "countryShort")
    val countryShort: kotlin.String? = null,

    @Json(name = "countryLong")
    val countryLong: kotlin.String? = null,

    @Json(name = "operator")
    val operator: kotlin.String? = null,

    @Json(name = "protocol")
    val protocol: kotlin.Int? = null,

    @Json(name = "speed")
    val speed: kotlin.Long? = null,

    @Json(name = "ping")
    val ping: kotlin.Int? = null,

    @Json(name = "numVpnSessions")
    val numVpnSessions: kotlin.Int? = null,

    @Json(name = "logType")
    val logType: kotlin.String? = null,

    @Json(name = "updatedTime")
    val updatedTime: java.util.Date? = null,

    @Json(name = "configData")
    val configData: kotlin.String? = null

)
