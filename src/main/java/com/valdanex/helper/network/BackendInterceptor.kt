package com.valdanex.helper.network

import com.valdanex.App
import com.valdanex.R
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends every request to the backend that the settings name, keeping its path and query; without
 * one, requests go where they are addressed.
 */
class BackendInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val base = backendUrl() ?: return chain.proceed(request)
        val url = base.newBuilder()
            .encodedPath(base.encodedPath.trimEnd('/') + request.url.encodedPath)
            .encodedQuery(request.url.encodedQuery)
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }

    companion object {
        /**
         * The system property valdanex.backend, else the backend_url setting; none when empty.
         */
        fun backendUrl(): HttpUrl? =
            (System.getProperty("valdanex.backend") ?: App.getAppContext().getString(R.string.backend_url)).toHttpUrlOrNull()
    }
}
