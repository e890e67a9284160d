/*
 * request builds the URL from baseUrl and path and adds the query and header entries that are not
 * null. It picks a body by the body's type, runs the call synchronously and turns the answer text
 * into the requested type. ids and listType build the header map and the List type that the API
 * classes hand to it.
 */
package org.openapitools.client.infrastructure

import com.squareup.moshi.Types
import java.lang.reflect.Type
import java.util.UUID
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Base of the generated APIs. The JVM system property `org.openapitools.client.baseUrl`, when set,
 * replaces the base path every caller passes. Member guid and device id travel as the headers
 * X-Member-Guid and X-Device-Id, the client id as X-Client-Id; null values are left out.
 */
open class ApiClient(basePath: String, private val client: OkHttpClient) {

    /**
     * Trailing slashes are cut so that paths, which start with a slash, join with a single one.
     */
    val baseUrl: String = (System.getProperty(BASE_URL_PROPERTY) ?: basePath).trimEnd('/')

    protected fun <T> request(
        method: String,
        path: String,
        type: Type,
        headers: Map<String, Any?> = emptyMap(),
        query: Map<String, Any?> = emptyMap(),
        body: Any? = null
    ): T {
        val url = (baseUrl + path).toHttpUrl().newBuilder()
        query.forEach { (k, v) -> if (v != null) url.addQueryParameter(k, v.toString()) }
        val requestBody = when (body) {
            // OkHttp rejects a POST or PUT without a body, so those get an empty one; GET and
            // DELETE go without one.
            null -> if (method == "GET" || method == "DELETE") null else ByteArray(0).toRequestBody()
            is String -> body.toRequestBody("text/plain; charset=utf-8".toMediaType())
            else -> Serializer.moshi.adapter<Any>(body.javaClass).toJson(body).toRequestBody(JSON)
        }
        val builder = Request.Builder().url(url.build()).method(method, requestBody)
        headers.forEach { (k, v) -> if (v != null) builder.header(k, v.toString()) }
        // execute blocks the calling thread; use closes the response even when the status check
        // throws.
        client.newCall(builder.build()).execute().use { response ->
            val text = response.body?.string().orEmpty()
            // The message carries the status, method, path and answer text.
            if (!response.isSuccessful) throw ClientException(response.code, "HTTP ${response.code} $method $path: $text")
            @Suppress("UNCHECKED_CAST")
            return when (type) {
                // String returns the raw text and Unit ignores it; any other type is parsed by
                // Moshi, which can return null despite the cast.
                String::class.java -> text
                Unit::class.java -> Unit
                else -> Serializer.moshi.adapter<Any>(type).fromJson(text)
            } as T
        }
    }

    /** The identifying headers most calls send. */
    protected fun ids(clientId: String, memberGuid: UUID? = null, deviceId: String? = null): Map<String, Any?> =
        mapOf("X-Client-Id" to clientId, "X-Member-Guid" to memberGuid, "X-Device-Id" to deviceId)

    /**
     * Moshi needs the parameterized List type to decode a JSON array into typed elements.
     */
    protected fun listType(element: Class<*>): Type = Types.newParameterizedType(List::class.java, element)

    companion object {
        const val BASE_URL_PROPERTY = "org.openapitools.client.baseUrl"
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
