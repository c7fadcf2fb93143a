/*
 * Lets the user enter NFC access data by hand on two pager pages: MRZ fields or a card access
 * number, both held by a ManualInputViewModel. Selecting a page revalidates that page's stored
 * input, and the resulting validation state drives the progress indicator and the primary button.
 * Pressing the button builds an access key, plus a DocumentInfo for EU driving licences. It writes
 * them to the view model's readIDDataRepository, switches to a loading state and launches
 * NfcCompletion in the view model scope. Navigation requests come from the view model through
 * observeNavigation.
 */
package app.mrz.input

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.ui.state.ManualInputViewModel
import app.ui.state.LoadingButtonUiState
import app.ui.state.NfcCompletion
import com.pelmelin.core.R
import com.pelmelin.core.configuration.CANNFCAccessKey
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.events.VIZManualInputFinished
import com.pelmelin.core.events.VIZManualInputStarted
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.FormatUtils
import com.pelmelin.core.utils.NavigationRequest
import kotlinx.coroutines.launch

class VizManualInputFragment : BasePagerFragment() {

    private val viewModel: ManualInputViewModel by viewModels()

    override fun backButtonPressed() {
        // Back always returns to the capture screen, whichever page is shown.
        viewModel.navigateTo(NavigationRequest.BackToFragment(VizCaptureFragment::class.java))
    }

    // Page 0 holds the MRZ data input, page 1 the card access number input
    override fun onTabSelected() {
        // The current page must be a Page, or the cast throws; ids other than 0 and 1 trigger no
        // validation.
        when ((viewModel.pages[currentItem] as Page).id) {
            0 -> {
                with(viewModel) {
                    // Revalidates the values mrzInput already holds so the button state matches
                    // the page now shown; every flag argument is false here.
                    validateMrzInput(
                        mrzInput.mrz, false, false, false,
                        mrzInput.documentNumber, false, false,
                        mrzInput.dateOfBirth, false, false, false,
                        mrzInput.dateOfExpiry, false, false, false
                    )
                }
            }

            1 -> viewModel.validateCardAccessNumber(
                viewModel.cardAccessNumberInput.cardAccessNumber,
                false,
                false
            )

            else -> {}
        }
    }

    override val screen get() = Screen.VIZ_MANUAL_INPUT

    override val screenName get() = "viz_manual_input"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view, R.string.ac_manual_input_description, 0)
        setTitle(R.string.title_back_screen_ac)
        setOffscreenPageLimit(1)
        setPages(viewModel.pages)

        // Every validation state emitted while the view exists reaches updateUi.
        viewModel.validationStateData.observe(viewLifecycleOwner, ::updateUi)

        observeNavigation(viewModel)
    }

    /** The primary button can be pressed once the page's input is valid, and not while loading. */
    private fun updateUi(uiState: LoadingButtonUiState) {
        showProgress(uiState.isLoading)
        setPrimaryButtonEnabled(uiState.isButtonEnabled)
    }

    override fun primaryButtonPressed() {
        val pageId = (viewModel.pages[currentItem] as Page).id
        // Changes made through this repository, such as the document type below, stay in it even
        // if no key is built.
        val zoneKey = viewModel.readIDDataRepository

        // A null key means the press does nothing further; an unknown page id returns at once.
        val accessData: Pair<NFCAccessKey?, DocumentInfo?> = when (pageId) {
            0 -> {
                // Invalid input yields no key, so the press is ignored.
                if (!viewModel.isInputValid()) {
                    null to null
                } else {
                    val inputMrzInput = viewModel.mrzInput

                    // Recreate the access key
                    var internalDocumentType = zoneKey.internalDocumentType

                    // Change internal document type to the EU driving licence type
                    if (internalDocumentType == InternalDocumentType.DRIVING_LICENCE) {
                        internalDocumentType = InternalDocumentType.EU_DRIVING_LICENCE
                        // The repository is updated before the key is built, so the fallback check
                        // below reads EU_DRIVING_LICENCE, not DRIVING_LICENCE.
                        zoneKey.setInternalDocumentType(internalDocumentType)
                    }

                    if (internalDocumentType == InternalDocumentType.EU_DRIVING_LICENCE) {
                        // For an EU driving licence, the whole MRZ input serves as the document
                        // number.
                        val documentNumber = inputMrzInput.mrz
                        val accessKey = EDLNFCAccessKey(documentNumber)

                        // Create DocumentInfo
                        val countryCode = documentNumber.substring(0, 2)
                        val dataGroup = documentNumber.substring(2, 5)
                        val check = documentNumber.substring(5, 6)

                        accessKey to DocumentInfo(countryCode, dataGroup, check)
                    } else {
                        // Make sure dateFormat is available
                        val accessKey = zoneKey.flow?.dateFormat?.let {
                            // Both dates are converted with the flow's dateFormat. If flow or
                            // dateFormat is null, the key is null and nothing happens.
                            ICAONFCAccessKey(
                                inputMrzInput.documentNumber,
                                FormatUtils.formatDateToYYMMDD(it, inputMrzInput.dateOfBirth),
                                FormatUtils.formatDateToYYMMDD(it, inputMrzInput.dateOfExpiry),
                                internalDocumentType.toDocumentType()
                            )
                        }
                        // ICAO keys carry no DocumentInfo.
                        accessKey to null
                    }
                }
            }

            1 -> {
                if (!viewModel.isCardAccessNumberValid(true)) {
                    null to null
                } else {
                    // Same driving-licence promotion as on the MRZ page, so both pages store the
                    // same document type.
                    var internalDocumentType = zoneKey.internalDocumentType

                    // Change internal document type to the EU driving licence type
                    if (internalDocumentType == InternalDocumentType.DRIVING_LICENCE) {
                        internalDocumentType = InternalDocumentType.EU_DRIVING_LICENCE
                        zoneKey.setInternalDocumentType(internalDocumentType)
                    }

                    // The CAN key takes the entered number and the possibly promoted document
                    // type.
                    CANNFCAccessKey(
                        viewModel.cardAccessNumberInput.cardAccessNumber,
                        internalDocumentType.toDocumentType()
                    ) to null
                }
            }

            else -> return
        }

        val (readIDNFCAccessKey, info) = accessData

        if (readIDNFCAccessKey != null) {
            val internalDocumentTypeResult =
                zoneKey.internalDocumentType

            // True for every type except the two identity card types. For example,
            // IDENTITY_CARD_TD1 gives false and EU_DRIVING_LICENCE gives true.
            val removeFallbacks =
                internalDocumentTypeResult != InternalDocumentType.IDENTITY_CARD_TD1 && internalDocumentTypeResult != InternalDocumentType.IDENTITY_CARD

            viewModel.loggingRepository.logManualKeyUsed(removeFallbacks)
            // The access data is stored before completion starts, so it sees the new key.
            zoneKey.setNfcAccessData(readIDNFCAccessKey, info)

            // Switches the validation state before completion is launched, so the button reflects
            // loading during the NFC step.
            viewModel.validationState.value = LoadingButtonUiState(true, false)
            viewModel.viewModelScope.launch {
                // Runs in viewModelScope, so completion is tied to the view model's lifetime, not
                // the fragment's view.
                NfcCompletion(viewModel, info, readIDNFCAccessKey).complete()
            }
        }
    }

    /**
     * Each tracking override records a VIZ manual input event with its status, then lets the base
     * class do its own tracking.
     */
    override fun trackFragmentButtonSucceededEvent() {
        trackEvent(VIZManualInputFinished("succeeded"))
        super.trackFragmentButtonSucceededEvent()
    }

    override fun trackFragmentCancelledEvent() {
        trackEvent(VIZManualInputFinished("cancelled"))
        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        trackEvent(VIZManualInputFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        trackEvent(VIZManualInputStarted())
        super.trackFragmentStartedEvent()
    }
}
