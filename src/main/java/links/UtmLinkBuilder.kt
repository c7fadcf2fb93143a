package links

import android.net.Uri
import reset.ResetApp
import txma.TxmaApiBuilder

class UtmLinkBuilder(
    val resetApp: ResetApp,
    val txmaApi: TxmaApiBuilder
) {
    /**
     * Builds Uri with UTM attribution params.
     */
    fun buildUtmUri(screenViewName: String, webUrl: String): Uri {
        // Reset the app and clear pending events before building the link.
        resetApp.reset()
        txmaApi.createApi().clear()

        // Query parameters already in webUrl are kept, and the three UTM parameters are added
        // after them, with the screen name as the campaign.
        return Uri.parse(webUrl)
            .buildUpon()
            .appendQueryParameter("utm_source", "govuk-document-checking")
            .appendQueryParameter("utm_medium", "android-app")
            .appendQueryParameter("utm_campaign", screenViewName)
            .build()
    }
}
