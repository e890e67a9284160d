package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * Credentials for one premium server; configData is the plain (not base64) OpenVPN config, null
 * for SSTP, which connects to ipAddress and port.
 */
data class RequestAccessResponse(

    @Json(name = "ipAddress")
    val ipAddress: kotlin.String? = null,

    @Json(name = "port")
    val port: kotlin.Int? = null,

    @Json(name = "username")
    val username: kotlin.String? = null,

    @Json(name = "password")
    val password: kotlin.String? = null,

    @Json(name = "configData")
    val configData: kotlin.String? = null

)
