/*
 * Moshi-mapped set of three optional values, two flags and a length, each null unless the caller
 * sets it.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class GetVpnGateListRequest(

    @Json(name = "excludeConfigData")
    val excludeConfigData: kotlin.Boolean? = null,

    @Json(name = "length")
    val length: kotlin.Int? = null,

    @Json(name = "includeOpenVpnUdp")
    val includeOpenVpnUdp: kotlin.Boolean? = null

)
