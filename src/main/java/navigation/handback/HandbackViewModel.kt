/*
 * Builds the handback deep link and passes navigation choices on for the results-ready step.
 * buildHandbackUri reads the session ID from WebHandoverSessionReader and formats it into a link
 * from two string resources. The handback use case then turns that link into the returned URI.
 * updateNavigationOption posts each choice to navigator, which observers watch.
 */
package navigation.handback

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import handover.WebHandoverSessionReader
import logging.Loggable
import logging.Logger2
import navigation.NavigationOption
import results.viewmodel.ResultsAreReadyViewModelUseCases
import txma.TxmaApiBuilder
import events.EventLiveData

class HandbackViewModel(
    val useCases: ResultsAreReadyViewModelUseCases,
    val logger: Logger2,
    val txmaApi: TxmaApiBuilder,
    private val reader: WebHandoverSessionReader
) : ViewModel(), Loggable {

    val logTag = HandbackViewModel::class.java.name

    val defaultNavigator = EventLiveData<NavigationOption>()
    /**
     * navigator starts as the same object as defaultNavigator. After onCleared they are different
     * objects, and posts no longer reach observers of the old one.
     */
    var navigator = defaultNavigator

    fun buildHandbackUri(context: Context, screenViewName: String): Uri {
        val sessionId = reader.sessionId
        val webHandbackDeepLinkBaseUrl = context.resources.getString(2131952566)
        // Resource 2131952567 is formatted with the base URL as the first argument and the session
        // ID as the second.
        val deepLinkUriString = context.resources.getString(
            2131952567,
            webHandbackDeepLinkBaseUrl,
            sessionId
        )

        // The screen view name is passed along with the link so the use case can build the UTM URI
        // from both.
        val handbackUri = useCases.handback.buildUtmUri(screenViewName, deepLinkUriString)
        logger.log(logTag, "Obtained handback URI for use within Navigation.")

        return handbackUri
    }

    fun updateNavigationOption(option: NavigationOption) {
        navigator.postValue(option)
        logger.log(logTag, "Updated Navigation option to: $option.")
    }

    override fun onCleared() {
        super.onCleared()
        // Once the ViewModel is cleared, navigator is replaced by a fresh EventLiveData, and later
        // updateNavigationOption calls post to that new object.
        navigator = EventLiveData()
    }
}
