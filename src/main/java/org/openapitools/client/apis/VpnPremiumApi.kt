/*
 * Two POST calls, each sending the client id, member guid and device id headers. listVpnPremium
 * sends its payload as JSON and decodes a list, while requestAccess puts the server id in the
 * path.
 */
package org.openapitools.client.apis

import java.util.UUID
import okhttp3.OkHttpClient
import org.openapitools.client.infrastructure.ApiClient
import org.openapitools.client.models.GetVpnPremiumListRequest
import org.openapitools.client.models.GetVpnPremiumListResponse
import org.openapitools.client.models.RequestAccessResponse

/** Premium servers, for members only (403 otherwise). */
class VpnPremiumApi(basePath: String, client: OkHttpClient) : ApiClient(basePath, client) {

    fun listVpnPremium(clientId: String, memberGuid: UUID?, deviceId: String?,
                       payload: GetVpnPremiumListRequest): List<GetVpnPremiumListResponse> =
        request("POST", "/api/v2/premium/list", listType(GetVpnPremiumListResponse::class.java),
            ids(clientId, memberGuid, deviceId), body = payload)

    /**
     * No body is passed, so ApiClient sends an empty one, because OkHttp needs a body for a POST.
     */
    fun requestAccess(clientId: String, memberGuid: UUID?, deviceId: String?, id: Int): RequestAccessResponse =
        request("POST", "/api/v2/premium/$id/access", RequestAccessResponse::class.java, ids(clientId, memberGuid, deviceId))
}
