package org.openapitools.client.models

import com.squareup.moshi.Json

/**
 * Object model that represents a country
 */
data class Country(

    @Json(name = "countryShort")
    val countryShort: kotlin.String? = null,

    @Json(name = "countryLong")
    val countryLong: kotlin.String? = null

)
