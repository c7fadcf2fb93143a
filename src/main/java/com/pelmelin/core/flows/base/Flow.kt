/*
 * Abstract base holding the settings every flow carries: session, security, identification,
 * display, tracking and backend options. Most properties are plain fields with defaults, but the
 * pins, opaque ID and base URL setters validate with require. Invalid values throw
 * IllegalArgumentException before assignment, so the previous value stays in place. Several
 * Boolean getters carry JvmName so Java callers see the property name without a get or is prefix.
 */
package com.pelmelin.core.flows.base

import androidx.annotation.Keep

import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.DateSeparator
import com.pelmelin.core.configuration.ScreenOrientation
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.ReadIDTracker

import java.net.MalformedURLException
import java.net.URL

import nl.galtatia.mrtd.model.ReadIDSession

@Keep
abstract class Flow {

    var readIDSession: ReadIDSession? = null

    var isDebugEnabled: Boolean = false

    var applicationLevelEncryptionPins: List<String>? = null
        set(applicationLevelEncryptionPins) {
            // Null is allowed, but an empty list is not, so a caller must pass at least one pin or
            // null.
            require(applicationLevelEncryptionPins == null || !applicationLevelEncryptionPins.isEmpty()) { "Application level encryption pins cannot be empty!" }
            field = applicationLevelEncryptionPins
        }

    /**
     * Calling this with no arguments produces an empty list, which the property setter then
     * rejects.
     */
    fun setApplicationLevelEncryptionPins(vararg applicationLevelEncryptionPins: String) {
        this.applicationLevelEncryptionPins = applicationLevelEncryptionPins.toList()
    }

    var oAuthToken: String? = null
    var opaqueID: String? = null
        set(opaqueID) {
            // The check counts Kotlin string length, so 255 characters pass and 256 throw.
            require(
                opaqueID == null || opaqueID.length <= 255
            ) { "The opaque ID cannot be longer than 255 characters!" }
            field = opaqueID
        }

    @get:JvmName("preventSessionCommit")
    var preventSessionCommit: Boolean = false
    var instructionsPlayCount: Int = -1
    @get:JvmName("shouldUsePinning")
    var shouldUsePinning: Boolean = true
    var dateFormat: DateFormat = DateFormat.YYMMDD
    var dateSeparator: DateSeparator = DateSeparator.HYPHENS
    @get:JvmName("shouldMaskPersonalData")
    var shouldMaskPersonalData: Boolean = false
    @get:JvmName("shouldOnlyShowInstructionsOnFirstUse")
    var shouldOnlyShowInstructionsOnFirstUse: Boolean = true
    var readIDTracker: ReadIDTracker? = null
        set(readIDTracker) {
            // A null argument is ignored, so once a tracker is set this setter cannot clear it.
            readIDTracker?.let { field = it }
        }

    var screenOrientation: ScreenOrientation = ScreenOrientation.PORTRAIT_ONLY
    var language: String? = null
    @get:JvmName("getUIResources")
    @set:JvmName("setUIResources")
    var uiResources: UIResources = UIResources()
    @get:JvmName("shouldAllowScreenshots")
    var shouldAllowScreenshots: Boolean = false
    var accessKey: String? = null

    /*
     * This timeout defaults to 15 minutes
     */
    var backgroundTimeout: Long = 900000L

    /**
     * The base url configuration
     *
     * This is the default URL used to communicate with the backend
     */
    var baseURL: String = "https://saas.idservice.example/odata/v1/ODataServlet/"
        set(baseURL) {
            // Validation runs before assignment, so a rejected URL leaves the previous base URL
            // unchanged.
            urlSanityCheck(baseURL)
            field = baseURL
            // A missing trailing slash is appended, for example ".../v1" becomes ".../v1/", while
            // a URL already ending in "/" is stored as given.
            if (!baseURL.endsWith("/")) {
                field += "/"
            }
        }

    /**
     * Null or empty input fails first. The string is then parsed as a URL, and any scheme other
     * than https, such as http, fails the require.
     */
    private fun urlSanityCheck(baseUrl: String?) {
        require(!baseUrl.isNullOrEmpty()) { "The base URL should not be null or empty!" }

        try {
            val parsedUrl = URL(baseUrl)
            val scheme = parsedUrl.protocol
            require(scheme == "https") { "The given base URL makes use of HTTP. Only HTTPS is allowed!" }
        } catch (e: MalformedURLException) {
            // Parse failures are rethrown as IllegalArgumentException, so callers only need to
            // handle one exception type from the setter.
            throw IllegalArgumentException("The given base URL is malformed!")
        }
    }
}
