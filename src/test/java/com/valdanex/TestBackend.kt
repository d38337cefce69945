package com.valdanex

import android.os.Looper
import backend.Backend
import com.sun.net.httpserver.HttpServer
import com.valdanex.helper.model.data.AdsData
import com.valdanex.helper.model.data.InitData
import com.valdanex.helper.model.key.CaculateKey
import com.valdanex.helper.network.HttpResult
import com.valdanex.helper.network.loadAwait
import com.valdanex.helper.utils.RemoteUtils
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

/**
 * Runs the backend stand-in on a free port for a test and points the app's backend setting at it.
 */
class TestBackend : ExternalResource() {
    lateinit var server: HttpServer

    override fun before() = restart()

    /** Starts the stand-in anew, on the data file as edit rewrites it. */
    fun restart(edit: (String) -> String = { it }) {
        if (::server.isInitialized) server.stop(0)
        val data = Files.createTempFile("backend", ".txt")
        Files.write(data, edit(String(Files.readAllBytes(Paths.get("stubs/backend/data.txt")), Charsets.UTF_8)).toByteArray(Charsets.UTF_8))
        server = Backend.start(0, data)
        System.setProperty("valdanex.backend", "http://localhost:${server.address.port}/")
    }

    override fun after() {
        System.clearProperty("valdanex.backend")
        server.stop(0)
    }

    /** The boot calls in the order LaunchViewModel makes them: IP, init, ads, key. */
    fun boot() = runBlocking {
        val api = App.remoteApi()
        RemoteUtils.user_ip = success(loadAwait(api.getUserIP())).data
        InitData.data = success(loadAwait(api.getInit())).data
        AdsData.data = success(loadAwait(api.getAds())).data
        val key = success(loadAwait(api.getKey())).data
        RemoteUtils.key = CaculateKey(InitData.data.date, key.code, key.key).getKey()
    }

    /**
     * Lets the main thread run, its clock moving with real time, until done() holds, for at most
     * the given seconds.
     */
    fun idleUntil(seconds: Int = 5, done: () -> Boolean) {
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** Answers the path itself and keeps the form fields the app sent there. */
    fun record(path: String) = mutableListOf<Map<String, String>>().also { calls ->
        server.createContext(path) { ex ->
            val form = ex.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { "=" in it }
            calls.add(form.associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") })
            val reply = "{\"isDone\":true,\"data\":{}}".toByteArray()
            ex.sendResponseHeaders(200, reply.size.toLong())
            ex.responseBody.use { it.write(reply) }
        }
    }

    companion object {
        fun <T> success(result: HttpResult<T>): T = (result as HttpResult.onSuccess).data
    }
}
