/*
 * Moshi-mapped holder for an optional list of benefit strings, defaulting to null.
 */
package org.openapitools.client.models

import com.squareup.moshi.Json

data class GetSubscriptionInfoResponse(

    @Json(name = "benefits")
    val benefits: kotlin.collections.List<kotlin.String>? = null

)
