/*
 * Holds optional filter and sort options, mapped by Moshi to the JSON keys named in each @Json
 * annotation.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * Every field defaults to null, so callers set only the criteria they need.
 */
data class GetRequestFilter(

    @Json(name = "hostName")
    val hostName: kotlin.String? = null,

    @Json(name = "ipAddress")
    val ipAddress: kotlin.String? = null,

    @Json(name = "countryShort")
    val countryShort: kotlin.String? = null,

    @Json(name = "operator")
    val operator: kotlin.String? = null,

    @Json(name = "sortBySpeed")
    val sortBySpeed: kotlin.Boolean? = null,

    @Json(name = "sortByPing")
    val sortByPing: kotlin.Boolean? = null,

    @Json(name = "takeSize")
    val takeSize: kotlin.Int? = null

)
