/*
 * Runs DataProvider requests against a JDK HttpServer on loopback, found through the scm.server
 * system property, and checks what reaches the callback. setUp starts the server before each test,
 * and the handler records every request body in bodies. request builds a fresh DataProvider for
 * each call and waits for its callback. The tests then compare the tag, the parsed data and the
 * recorded bodies.
 */
package com.pelnelio.scmdataprovider

import com.pelnelio.scmdataprovider.model.AppData
import com.pelnelio.scmdataprovider.parser.IParser
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.net.InetSocketAddress

/** The network chain: DataProvider -> SCMRetrofit/OkHttp -> a server on 127.0.0.1 -> parser -> callback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DataProviderTest {
    private lateinit var server: HttpServer
    /**
     * Filled on the server's thread and read only after the callback arrives; single() and last()
     * assume one entry per request.
     */
    private val bodies = ArrayList<String>()

    /**
     * Reads the "echo" field, so a non-JSON body makes JSONObject throw; the distinct fixed
     * messages let assertions tell which error path ran.
     */
    private val parser = object : IParser {
        override fun parseApiResponse(responseBody: String, tag: String, statusCode: Int): AppData<Any> =
            AppData.Success(JSONObject(responseBody).getString("echo"))
        override fun getNetworkErrorMessage() = "no network"
        override fun getServerErrorMessage(code: Int) = "server error $code"
        override fun getTimeOutErrorMessage() = "timeout"
        override fun getGenericMessage() = "generic"
    }

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            bodies.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val fail = exchange.requestURI.path.endsWith("/fail")
            val missing = exchange.requestURI.path.endsWith("/missing")
            // "/API/fail" gets 503 with "down", "/API/missing" gets 404 with HTML, and any other
            // path gets 200 with {"echo": path}, for example {"echo":"/API/UserLogin/GetId"}.
            val answer = if (fail) "down" else if (missing) "<html>Not found</html>"
                else JSONObject().put("echo", exchange.requestURI.path).toString()
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(if (fail) 503 else if (missing) 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Set after start so the property holds the port actually bound.
        System.setProperty("scm.server", "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun tearDown() {
        server.stop(0) // scm.server stays on the closed port: a late request goes nowhere else
    }

    /**
     * Returns the callback's tag and data; the https host in the URL is never contacted, only its
     * path reaches the local server.
     */
    private fun request(path: String, delete: Boolean = false): Pair<String?, AppData<Any>?> {
        var result: Pair<String?, AppData<Any>?>? = null
        val provider = DataProvider.Builder(RuntimeEnvironment.getApplication()).build()
        val callback = object : ResponseCallback {
            override fun onAPIResponse(tag: String?, appData: AppData<Any>?) {
                result = tag to appData
            }
        }
        val url = "https://myaccount.utility.example$path"
        if (delete) provider.deleteData(url, mapOf("UserID" to "u1"), callback = callback, tag = "TAG_$path", parser = parser)
        else provider.postData(url, mapOf("UserID" to "u1"), callback = callback, tag = "TAG_$path", parser = parser)
        // idleMainLooper runs whatever is queued on Robolectric's main looper, where the callback
        // may be delivered; polling every 10 ms stops at the first result or after 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        // After a timeout, result is still null and !! fails the test.
        return result!!
    }

    @Test
    fun successReachesTheCallbackThroughTheParser() {
        val (tag, data) = request("/API/UserLogin/GetId")
        assertEquals("TAG_/API/UserLogin/GetId", tag)
        assertEquals("/API/UserLogin/GetId", (data as AppData.Success).data)
        assertEquals("u1", JSONObject(bodies.single()).getString("UserID"))
        // A JSON delete carries its data as the body too
        request("/API/Profile/1", delete = true)
        assertEquals("u1", JSONObject(bodies.last()).getString("UserID"))
    }

    @Test
    fun serverErrorComesBackAsErrorWithItsCode() {
        val (_, data) = request("/API/fail")
        assertTrue(data is AppData.Error)
        // A 503 maps to ERROR_UNKNOWN, with the message from getServerErrorMessage(503).
        assertEquals(AppData.ERROR_UNKNOWN, data!!.errorCode)
        assertEquals("server error 503", (data as AppData.Error).errMessage)
        // A 4xx error page is no JSON: the parser throws, and the callback gets the generic message
        val (_, page) = request("/API/missing")
        assertEquals("generic", (page as AppData.Error).errMessage)
    }
}
