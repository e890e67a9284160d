package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * What an uploaded VPN Gate document is: 0 the CSV list, 1 the home page.
 */
enum class VpnGateQueueItemType(val value: kotlin.Int) {

    @Json(name = "0")
    _0(0),

    @Json(name = "1")
    _1(1);

    /**
     * Gives the number, "0" or "1", not the constant's name.
     */
    override fun toString(): String = value.toString()
}
