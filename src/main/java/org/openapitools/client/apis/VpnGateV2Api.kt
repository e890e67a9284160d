package org.openapitools.client.apis

import java.util.UUID
import okhttp3.OkHttpClient
import org.openapitools.client.infrastructure.ApiClient
import org.openapitools.client.models.Country
import org.openapitools.client.models.GetRequestFilter
import org.openapitools.client.models.GetVpnGateListRequest
import org.openapitools.client.models.GetVpnGateListResponse
import org.openapitools.client.models.VpnGateQueueItemType

/**
 * VPN Gate server list. Every call throws ClientException on a non-2xx answer and IOException when
 * the server cannot be reached.
 */
class VpnGateV2Api(basePath: String, client: OkHttpClient) : ApiClient(basePath, client) {

    /** Uploads a VPN Gate CSV (type 0) or home page (type 1); returns how many servers it held. */
    fun updateVpnGate(clientId: String, type: VpnGateQueueItemType, body: String): Int =
        request("POST", "/api/v2/vpngate/update", Int::class.javaObjectType, ids(clientId), mapOf("type" to type.value), body)

    /** The app config as JSON text. */
    fun getAppConfig(clientId: String, versionCode: String?, versionName: String?, memberGuid: UUID?, deviceId: String?): String =
        request("GET", "/api/v2/appconfig", String::class.java, ids(clientId, memberGuid, deviceId),
            mapOf("versionCode" to versionCode, "versionName" to versionName))

    /**
     * Sends no device id. With a null member guid only X-Client-Id goes out, and the JSON array is
     * read into a List of Country.
     */
    fun getCountries(clientId: String, memberGuid: UUID?): List<Country> =
        request("GET", "/api/v2/vpngate/countries", listType(Country::class.java), ids(clientId, memberGuid))

    /** The server list shaped by [payload]; a non-empty [countryShort] keeps that country only. */
    fun getList(clientId: String, memberGuid: UUID?, deviceId: String?, countryShort: String?,
                payload: GetVpnGateListRequest): List<GetVpnGateListResponse> =
        request("POST", "/api/v2/vpngate/list", listType(GetVpnGateListResponse::class.java),
            ids(clientId, memberGuid, deviceId), mapOf("countryShort" to countryShort), payload)

    /**
     * The filter is sent as a JSON body through Moshi. Unlike getList, no device id header is
     * sent.
     */
    fun getVpnGateByFilters(clientId: String, memberGuid: UUID?, filter: GetRequestFilter): List<GetVpnGateListResponse> =
        request("POST", "/api/v2/vpngate/filter", listType(GetVpnGateListResponse::class.java), ids(clientId, memberGuid), body = filter)

    /** One server with its config data. */
    fun getDetails(clientId: String, id: Int): GetVpnGateListResponse =
        request("GET", "/api/v2/vpngate/$id", GetVpnGateListResponse::class.java, ids(clientId))
}
