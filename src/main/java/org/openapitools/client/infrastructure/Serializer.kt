package org.openapitools.client.infrastructure

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import java.util.UUID

/**
 * The one Moshi instance of the API client: UUIDs as their text form, dates as epoch milliseconds,
 * Kotlin data classes through reflection.
 */
object Serializer {
    /**
     * addLast puts the reflective factory after the two adapters, so UUID and Date fields go
     * through them instead of being read as plain objects.
     */
    @JvmStatic
    val moshi: Moshi = Moshi.Builder()
        .add(UUIDAdapter())
        .add(DateAdapter())
        .addLast(KotlinJsonAdapterFactory())
        .build()
}

class UUIDAdapter {
    @ToJson
    fun toJson(uuid: UUID): String = uuid.toString()

    @FromJson
    fun fromJson(value: String): UUID = UUID.fromString(value)
}

/**
 * A Date written as 1500 reads back as Date(1500).
 */
class DateAdapter {
    @ToJson
    fun toJson(date: Date): Long = date.time

    @FromJson
    fun fromJson(value: Long): Date = Date(value)
}
