/*
 * Moshi-mapped pair of optional strings, packageName and productId, each defaulting to null.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class GetSubscriptionInfoRequest(

    @Json(name = "packageName")
    val packageName: kotlin.String? = null,

    @Json(name = "productId")
    val productId: kotlin.String? = null

)
