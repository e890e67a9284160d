package org.openapitools.client.infrastructure

/**
 * Thrown when the server answers with a non-2xx status; [statusCode] is that status.
 */
class ClientException(val statusCode: Int, message: String) : RuntimeException(message)
