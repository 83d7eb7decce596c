/*
 * Calls the app's API wrappers directly against driver.server, with no screens, and performs the
 * OAuth sign-in by hand: request token, authorize, then access token. For errors the server is
 * made to raise, the tests check which ApiException subclass the wrappers throw. The server is
 * stopped after each test, and one test stops it early to force a connection failure.
 */
package pl.edu.velvaro.mobilny.usosapi

import android.net.Uri
import com.fasterxml.jackson.databind.node.JsonNodeFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.edu.velvaro.mobilny.AppDriver
import stubs.server.ApiError
import stubs.server.UsosStubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The API layer against the stand-in server, through the wrappers the app calls.
 */
@RunWith(RobolectricTestRunner::class)
class UsosApiTest {
    // The stand-in server, the app's API settings pointed at it, signed out
    private val driver = AppDriver(print = false)
    private val server = driver.server
    private val context = driver.app

    @After
    fun tearDown() {
        server.stop()
    }

    // As LoginActivity does it; the browser step is a plain request whose redirect is read.
    private fun signIn() = runBlocking {
        // Each step's reply is parsed into a token and a secret and stored in UsosApi before the
        // next step, whose request is built from those stored values.
        val (requestToken, requestSecret) = parseOAuthTokens(getOauthRequestToken("pl.poznan.ue.mobilny://usos_api_redirect"))
        UsosApi.setTokenParameters(requestToken, requestSecret)

        val browser = URL(UsosApi.authorizeUrl).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header carrying the app's redirect scheme
        // can be read instead of loaded.
        browser.instanceFollowRedirects = false
        val redirect = Uri.parse(browser.getHeaderField("Location"))
        browser.disconnect()
        assertEquals("usos_api_redirect", redirect.host)
        // The redirect carries the authorized token and the verifier, which the access-token
        // request below uses.
        UsosApi.setTokenParameters(redirect.getQueryParameter("oauth_token"), oauthVerifier = redirect.getQueryParameter("oauth_verifier"))

        val (key, secret) = parseOAuthTokens(getOauthAccessToken(UsosApi.verifier))
        UsosApi.setTokenParameters(key, secret)
        UsosApi.saveApiTokens(context)
    }

    @Test
    fun signsInAndReadsTheSignedInUser() {
        signIn()
        assertTrue(UsosApi.hasTokens)

        val user = runBlocking { getBasicUserData() }

        assertEquals("100001", user.id)
        assertEquals("Anna", user.firstName)
        assertEquals("anna.przykladowa@example.org", user.email)
        assertEquals(2, user.studentStatus)
    }

    @Test
    fun aWrongTokenEndsInApiAuthenticationException() {
        UsosApi.setTokenParameters("not-a-token", "not-a-secret")

        assertThrows(ApiAuthenticationException::class.java) { runBlocking { getBasicUserData() } }
    }

    @Test
    fun otherErrorsAreClassified() {
        signIn()
        fun failingWith(error: ApiError): Exception {
            // Registers a throwing handler on the user endpoint. Each call replaces the previous
            // handler, so every check below sees exactly one error.
            server.register("services/users/user", UsosStubServer.Auth.ACCESS_TOKEN) { throw error }
            return assertThrows(ApiException::class.java) { runBlocking { getBasicUserData() } }
        }

        // Status 500 maps to an internal error and 503 to a technical break. A 403 and a missing
        // parameter both count as authentication failures.
        assertTrue(failingWith(ApiError(500, "internal_error", "Oops.")) is ApiInternalErrorException)
        assertTrue(failingWith(ApiError(503, "service_unavailable", "Technical break.")) is ApiTechnicalBreakException)
        assertTrue(failingWith(ApiError(403, "method_forbidden", "No scope.")) is ApiAuthenticationException)
        assertTrue(failingWith(ApiError.missingParam("user_id")) is ApiAuthenticationException)
        // Any other error becomes an ApiFailureException that keeps the server's error code.
        val failure = failingWith(ApiError(400, "object_not_found", "No such user.")) as ApiFailureException
        assertEquals("object_not_found", failure.error?.error)

        // An answer without a requested field fails the selector's check
        server.register("services/apisrv/installation", UsosStubServer.Auth.OPTIONAL) { JsonNodeFactory.instance.objectNode() }
        assertThrows(ApiFailureException::class.java) { runBlocking { getUsosApiInfo() } }

        server.stop()
        // With the server stopped, no connection can be made, which gives the connection
        // exception.
        assertThrows(ApiConnectionException::class.java) { runBlocking { getBasicUserData() } }
    }
}
