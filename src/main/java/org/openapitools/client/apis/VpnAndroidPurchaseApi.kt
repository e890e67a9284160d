/*
 * Three POST calls on the purchase endpoints. Each sends the client id header and the payload as
 * Moshi JSON through ApiClient.request, which blocks and throws ClientException on a non-2xx
 * answer. processPurchase and updatePurchaseInfo also send the device id header, and both decode
 * the same ProcessPurchaseResponse.
 */
package org.openapitools.client.apis

import okhttp3.OkHttpClient
import org.openapitools.client.infrastructure.ApiClient
import org.openapitools.client.models.GetSubscriptionInfoRequest
import org.openapitools.client.models.GetSubscriptionInfoResponse
import org.openapitools.client.models.ProcessPurchaseRequest
import org.openapitools.client.models.ProcessPurchaseResponse
import org.openapitools.client.models.UpdatePurchaseInfoRequest

/** Play purchases turned into a member guid, and the benefits of a subscription. */
class VpnAndroidPurchaseApi(basePath: String, client: OkHttpClient) : ApiClient(basePath, client) {

    fun getSubscriptionInfo(clientId: String, payload: GetSubscriptionInfoRequest): GetSubscriptionInfoResponse =
        request("POST", "/api/v2/purchase/subscription-info", GetSubscriptionInfoResponse::class.java, ids(clientId), body = payload)

    fun processPurchase(clientId: String, deviceId: String?, payload: ProcessPurchaseRequest): ProcessPurchaseResponse =
        request("POST", "/api/v2/purchase/process", ProcessPurchaseResponse::class.java, ids(clientId, deviceId = deviceId), body = payload)

    /**
     * No member guid header is sent; MainActivity puts the guid inside the request payload
     * instead.
     */
    fun updatePurchaseInfo(clientId: String, deviceId: String?, payload: UpdatePurchaseInfoRequest): ProcessPurchaseResponse =
        request("POST", "/api/v2/purchase/update", ProcessPurchaseResponse::class.java, ids(clientId, deviceId = deviceId), body = payload)
}
