/*
 * Calls on the favourites endpoints, each sending the client id, member guid and device id headers
 * through ApiClient.request; the server id goes into the path.
 */
package org.openapitools.client.apis

import java.util.UUID
import okhttp3.OkHttpClient
import org.openapitools.client.infrastructure.ApiClient
import org.openapitools.client.models.GetVpnGateListResponse

/** Favourites, kept per member guid or, without one, per device id. */
class VpnFavoriteApi(basePath: String, client: OkHttpClient) : ApiClient(basePath, client) {

    fun addToFavorite(clientId: String, memberGuid: UUID?, deviceId: String?, vpnId: Int) {
        // With Unit as the type, the answer text is dropped after the status check, so only a
        // non-2xx answer is seen, as ClientException; the PUT is sent with an empty body.
        request<Unit>("PUT", "/api/v2/favorites/$vpnId", Unit::class.java, ids(clientId, memberGuid, deviceId))
    }

    fun deleteFavorite(clientId: String, memberGuid: UUID?, deviceId: String?, vpnId: Int) {
        request<Unit>("DELETE", "/api/v2/favorites/$vpnId", Unit::class.java, ids(clientId, memberGuid, deviceId))
    }

    fun listFavorites(clientId: String, memberGuid: UUID?, deviceId: String?): List<GetVpnGateListResponse> =
        request("GET", "/api/v2/favorites", listType(GetVpnGateListResponse::class.java), ids(clientId, memberGuid, deviceId))
}
