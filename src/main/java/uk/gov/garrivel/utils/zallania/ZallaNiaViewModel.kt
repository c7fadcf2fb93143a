package uk.gov.garrivel.utils.zallania

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import apiversion.ApiVersion
import logging.Logger2
import livedata.NavEventLiveData
import featureflags.FeatureFlags
import kotlinx.coroutines.launch
import navigation.NavOption
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import services.BioTokenGateway
import services.BioTokenProvider
import services.FeatureSwitchProvider
import services.FeatureSwitches
import services.NetworkStatus
import services.NetworkStatusProvider
import documenttype.DocumentTypeUseCase

/**
 * The [ViewModel] requesting a bio token
 *
 */
internal class ZallaNiaViewModel(
    networkStatus: NetworkStatus,
    zallaNiaGateway: BioTokenGateway,
    featureSwitches: FeatureSwitches,
    val getDocumentType: DocumentTypeUseCase,
    val deviceInfo: FeatureFlags,
    val logger: Logger2
) : ViewModel() {

    /**
     * These properties expose the constructor arguments through their provider types.
     */
    val networkStatus: NetworkStatusProvider = networkStatus
    val zallaNiaGateway: BioTokenProvider = zallaNiaGateway
    val featureSwitches: FeatureSwitchProvider = featureSwitches

    val uiState = NavEventLiveData<NavOption>()

    /**
     * Asynchronously requests a bio-token, using the V2 API when it is enabled.
     *
     * @see featureSwitches
     * @see zallaNiaGateway
     */
    fun requestZallaNia() {
        // This cast always succeeds because the property is assigned from the FeatureSwitches
        // constructor argument.
        val switches = featureSwitches as FeatureSwitches
        // V2 needs both the remote config flag and the BIO_TOKEN_API_V2 version enabled. Otherwise
        // V1 is used.
        val isV2ApiEnabledAndRequested =
            switches.remoteConfig.isFeatureEnabled &&
            switches.apiVersions.isEnabled(ApiVersion.BIO_TOKEN_API_V2)

        if (isV2ApiEnabledAndRequested) {
            // Each call starts a new coroutine, so repeated calls run requests side by side.
            // viewModelScope cancels them when the ViewModel is cleared.
            viewModelScope.launch { requestZallaNiaV2() }
        } else {
            viewModelScope.launch { requestZallaNiaV1() }
        }
    }

    /**
     * One of the possible states of this [ZallaNiaViewModel].
     */
    internal sealed class State : NavOption {
        /**
         * Objects such as Loading print their simple class name, which is "Loading".
         */
        override fun toString(): String = javaClass.simpleName

        object Idle : State()

        object Loading : State()

        object Ready : State()

        /**
         * A marker of a state of the [ZallaNiaViewModel] in which the app cannot connect to
         * the backend
         */
        data class Offline(val documentType: DocumentType) : State()

        /**
         * A marker of a state of the [ZallaNiaViewModel] in which a recoverable error was
         * received, with its status code when known.
         */
        data class RecoverableError(
            val documentType: DocumentType,
            val statusCode: Int?
        ) : State()
    }
}
