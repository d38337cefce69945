package com.valdanex.helper.network

import kotlinx.coroutines.Deferred
import retrofit2.Response

sealed class HttpResult<out T> {
    data class onSuccess<out T>(val data: T) : HttpResult<T>()

    /**
     * code is the HTTP status, or -1 when no answer came (no connection, unreadable body).
     */
    data class onError(val code: Int, val message: String = "") : HttpResult<Nothing>()
}

/**
 * Waits for a request: a 2xx answer with a body is a success, anything else an error.
 */
suspend fun <T> loadAwait(request: Deferred<Response<T>>): HttpResult<T> = try {
    val response = request.await()
    val body = response.body()
    if (response.isSuccessful && body != null) HttpResult.onSuccess(body) else HttpResult.onError(response.code(), response.message())
} catch (e: Exception) {
    HttpResult.onError(-1, e.toString())
}
