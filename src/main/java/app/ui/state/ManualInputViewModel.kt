/*
 * Holds the state of a manual document-entry screen with an MRZ page and a CAN page. Construction
 * reads the flow and document type from readIDDataRepository to choose which pages exist and to
 * publish starting page states with no errors. Callers pass raw field text to validateMrzInput or
 * validateCardAccessNumber. These store the input, compute an error string id per field (0 means
 * none), merge it with the error already shown, publish the page state, then update
 * validationState with whether the whole entry is valid. Driving licences are checked by MRZ
 * string only; other documents by document number and two dates.
 */
package app.ui.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.mrz.input.ManualInputCanFragment
import app.mrz.input.ManualMrzInputFragment
import app.resultpage.ValidateDateInputUseCase
import com.pelmelin.core.R
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.core.fragments.BasePagerFragment
import com.pelmelin.core.viewmodels.NavigatableViewModel as NavigableViewModel

class ManualInputViewModel : NavigableViewModel() {
    /**
     * Public, as are the next two repositories, because NfcCompletion reaches them through this
     * view model.
     */
    val readIDDataRepository = ServiceLocator.readIDDataRepository
    val fragmentClassRepository = ServiceLocator.fragmentClassRepository
    val nfcInfoRepository = ServiceLocator.nfcInfoRepository
    val loggingRepository = ServiceLocator.loggingRepository
    private val resourcesRepository = ServiceLocator.resourcesRepository
    private val validateDateInputUseCase = ValidateDateInputUseCase()

    /**
     * Public and mutable so NfcCompletion can write the button state directly; getValidationState
     * falls back to this same starting value.
     */
    val validationState = MutableLiveData(LoadingButtonUiState(false, false))

    private val mrzPageState = MutableLiveData<MrzPageState>()

    private val canPageState = MutableLiveData<CanPageState>()

    /**
     * Last text given to validateMrzInput; the validity checks read this field, not arguments, so
     * it must be set before they run.
     */
    var mrzInput = MrzInput("", "", "", "")
        private set

    val pages: ArrayList<BasePagerFragment.Page>
    var cardAccessNumberInput = CardAccessNumberInput("")
        private set

    val validationStateData: LiveData<LoadingButtonUiState> get() = validationState

    val mrzPageStateData: LiveData<MrzPageState> get() = mrzPageState

    val canPageStateData: LiveData<CanPageState> get() = canPageState

    init {
        val internalDocumentType = readIDDataRepository.internalDocumentType
        val isDrivingLicence = isDrivingLicence(internalDocumentType)
        pages = ArrayList()
        val mrzFlow = readIDDataRepository.flow
        // Each page's condition reads flow separately: MRZ_ONLY or ALL adds the MRZ page, CAN_ONLY
        // or ALL adds the CAN page, so ALL gives two pages and a null or other flow gives none.
        if (mrzFlow is NFCWithAccessControlFlowInterface && (mrzFlow.manualInputMode === ManualInputMode.MRZ_ONLY || mrzFlow.manualInputMode === ManualInputMode.ALL)) {
            pages.add(
                BasePagerFragment.Page(
                    if (isDrivingLicence) R.string.tab_title_drivingLicence else R.string.tab_title_mrz,
                    ManualMrzInputFragment::class.java,
                    0
                )
            )
        }
        val canFlow = readIDDataRepository.flow
        if (canFlow is NFCWithAccessControlFlowInterface && (canFlow.manualInputMode === ManualInputMode.CAN_ONLY || canFlow.manualInputMode === ManualInputMode.ALL)) {
            pages.add(
                BasePagerFragment.Page(
                    if (isDrivingLicence) R.string.manualInput_drivingLicence else R.string.tab_title_can,
                    ManualInputCanFragment::class.java,
                    1
                )
            )
        }
        // Publishes starting states so later validation has one to copy.
        updateMrzPageState()
        updateCanPageState()
    }

    /**
     * Builds a CAN state with labels chosen by document type and canError reset to 0, publishes
     * and returns it; with no flow it returns null and publishes nothing. Calling it again clears
     * a shown CAN error.
     */
    fun updateCanPageState(): CanPageState? {
        val flow = readIDDataRepository.flow ?: return null
        val canLabelTextId: Int
        val aboutTextId: Int
        val errorFieldNameId: Int
        if (isDrivingLicence(readIDDataRepository.internalDocumentType)) {
            aboutTextId = R.string.manualInput_aboutCarNumberOnDrivingLicence
            canLabelTextId = R.string.manualInput_drivingLicence
            errorFieldNameId = R.string.manualInput_drivingLicence
        } else {
            aboutTextId = R.string.manualInput_aboutCan
            canLabelTextId = R.string.manualInput_canLabel
            errorFieldNameId = R.string.tab_title_can
        }
        val can = CanPageState(
            uiResources = flow.uiResources,
            canLabelTextId = canLabelTextId,
            aboutTextId = aboutTextId,
            errorFieldNameId = errorFieldNameId,
            canError = 0
        )
        canPageState.value = can
        return can
    }

    /**
     * Stores the CAN text, publishes its error, then sets button validity with the required check
     * whatever isRequired was, so an empty CAN never enables it.
     */
    fun validateCardAccessNumber(
        cardAccessNumber: String,
        isRequired: Boolean,
        forceReplaceErrors: Boolean
    ) {
        cardAccessNumberInput = CardAccessNumberInput(cardAccessNumber)
        var canError = 0

        // Optional and empty gives no error. Example: required "" gives error_inputRequired, "ab1"
        // gives error_invalidCharactersFormat since lower case fails the pattern, "AB1<" gives 0.
        if (isRequired || cardAccessNumber.isNotEmpty()) {
            if (isRequired && cardAccessNumberInput.cardAccessNumber.isEmpty()) {
                canError = R.string.error_inputRequired
            } else if (!isCardAccessNumberValid(isRequired)) {
                canError = R.string.error_invalidCharactersFormat
            }
        }
        // With no state and no flow, no page state is updated, but validationState still is.
        val currentState = canPageState.value
            ?: updateCanPageState()

        currentState?.also {
            // A zero result keeps the error already shown unless forceReplaceErrors is set, so a
            // flagged field stays flagged until a forced call clears it.
            val newError = if (canError == 0 && !forceReplaceErrors) {
                it.canError
            } else {
                canError
            }

            canPageState.value = it.copy(canError = newError)
        }

        val updatedValidationState = LoadingButtonUiState.copy(getValidationState(), isCardAccessNumberValid(true), 1)
        validationState.value = updatedValidationState
    }

    fun validateMrzInput(
        mrz: String,
        isMrzRequired: Boolean,
        isFullMrzLengthRequired: Boolean,
        forceReplaceMrzError: Boolean,
        documentNumber: String,
        isDocumentNumberRequired: Boolean,
        forceReplaceDocumentNumberError: Boolean,
        dateOfBirth: String,
        isDateOfBirthRequired: Boolean,
        shouldCheckStrictDate: Boolean,
        forceReplaceDateOfBirthError: Boolean,
        dateOfExpiry: String,
        isDateOfExpiryRequired: Boolean,
        shouldCheckStrictDateForExpiry: Boolean,
        forceReplaceDateOfExpiryError: Boolean
    ) {
        // Stored first because isMrzValid and isDocumentNumberValid read mrzInput.
        mrzInput = MrzInput(mrz, documentNumber, dateOfBirth, dateOfExpiry)
        val isDrivingLicence = isDrivingLicence(readIDDataRepository.internalDocumentType)

        // Driving licences check only the MRZ field and keep the other three errors at 0; other
        // documents always get MRZ error 0.
        val mrzError = if (isDrivingLicence && (isMrzRequired || mrzInput.mrz.isNotEmpty())) {
            when {
                isMrzRequired && mrzInput.mrz.isEmpty() -> R.string.error_inputRequired
                !isMrzValid(isFullMrzLengthRequired) -> R.string.error_invalidCharactersFormat
                else -> 0
            }
        } else
            0

        var documentNumberError = 0

        if (!isDrivingLicence && (isDocumentNumberRequired || mrzInput.documentNumber.isNotEmpty())) {
            documentNumberError =
                if (isDocumentNumberRequired && mrzInput.documentNumber.isEmpty()) R.string.error_inputRequired else if (isDocumentNumberValid(
                        isDocumentNumberRequired
                    )
                ) 0 else R.string.error_invalidCharactersFormat
        }

        var documentValidation = 0

        if (!isDrivingLicence && (isDateOfBirthRequired || mrzInput.dateOfBirth.isNotEmpty())) {
            documentValidation =
                if (isDateOfBirthRequired && mrzInput.dateOfBirth.isEmpty()) R.string.error_inputRequired
                else if (mrzPageStateData.value?.let {
                        validateDateInputUseCase.isValidDate(
                            mrzInput.dateOfBirth,
                            it.dateFormat,
                            it.x,
                            shouldCheckStrictDate
                        )
                    } ?: false
                ) 0
                else R.string.error_invalidDate
        }

        // Expiry gives 0 for driving licences or when optional and empty; otherwise it follows the
        // birth date rules with its own strictness flag.
        val dateOfExpiryError =
            if (isDrivingLicence || (!isDateOfExpiryRequired && mrzInput.dateOfExpiry.isEmpty())) {
                0
            } else if (isDateOfExpiryRequired && mrzInput.dateOfExpiry.isEmpty())
                R.string.error_inputRequired
            else if (mrzPageStateData.value?.let {
                    validateDateInputUseCase.isValidDate(
                        mrzInput.dateOfExpiry,
                        it.dateFormat,
                        it.x, shouldCheckStrictDateForExpiry
                    )
                } ?: false
            ) 0
            else R.string.error_invalidDate

        val currentState = mrzPageState.value ?: updateMrzPageState()

        currentState?.also {
            // Each field merges on its own: a non-zero new error or its force flag replaces the
            // shown one. Example: shown error_inputRequired, new 0, force false, so
            // error_inputRequired stays.
            val finalMrzError = if (mrzError != 0 || forceReplaceMrzError) mrzError else it.mrzError
            val finalDocumentNumberError = if (documentNumberError != 0 || forceReplaceDocumentNumberError) documentNumberError else it.documentNumberError
            val finalDateOfBirthError =  if (documentValidation != 0 || forceReplaceDateOfBirthError) documentValidation else it.dateOfBirthError
            val finalDateOfExpiryError = if (dateOfExpiryError != 0 || forceReplaceDateOfExpiryError) dateOfExpiryError else it.dateOfExpiryError

            mrzPageState.value = it.copy(
                mrzError = finalMrzError,
                documentNumberError = finalDocumentNumberError,
                dateOfBirthError = finalDateOfBirthError,
                dateOfExpiryError = finalDateOfExpiryError
            )

        }

        // Uses isInputValid, which treats every field as required and strict, not the per-field
        // flags passed in.
        val newValidationState = LoadingButtonUiState.copy(getValidationState(), isInputValid(), 1)

        validationState.value = newValidationState
    }

    /**
     * Rebuilds the MRZ state with all four errors reset to 0, x read from the dd_mm_yyyy string
     * resource and the date format from the flow; returns null and publishes nothing with no flow.
     */
    fun updateMrzPageState(): MrzPageState? {
        val flow = readIDDataRepository.flow ?: return null
        val x = resourcesRepository.getString(R.string.dd_mm_yyyy)
        val showMrzFields = isDrivingLicence(readIDDataRepository.internalDocumentType)
        val mrz = MrzPageState(
            uiResources = flow.uiResources,
            dateFormat = flow.dateFormat,
            x = x,
            showMrzFields = showMrzFields,
            mrzError = 0,
            documentNumberError = 0,
            dateOfBirthError = 0,
            dateOfExpiryError = 0
        )
        mrzPageState.value = mrz
        return mrz
    }

    fun getValidationState() = validationState.value ?: LoadingButtonUiState(false, false)

    /**
     * The pattern also matches an empty string, so empty passes only when not required; otherwise
     * only A to Z, 0 to 9 and < pass.
     */
    fun isCardAccessNumberValid(isRequired: Boolean): Boolean {
        if (!isRequired || cardAccessNumberInput.cardAccessNumber.isNotEmpty()) {
            if (Regex("^[A-Z0-9<]*\$").matches(cardAccessNumberInput.cardAccessNumber)) return true
        }
        return false
    }

    private fun isDocumentNumberValid(isRequired: Boolean): Boolean {
        if (!isRequired || mrzInput.documentNumber.isNotEmpty()) {
            if (Regex("^[A-Z0-9<]*\$").matches(mrzInput.documentNumber)) return true
        }
        return false
    }

    /**
     * With full length required the MRZ must be exactly 30 characters, otherwise at most 30, using
     * only A to Z, 0 to 9 and <. Example: "D1ABC" passes without the requirement and fails with
     * it.
     */
    private fun isMrzValid(isFullMrzLengthRequired: Boolean): Boolean {
        if (!isFullMrzLengthRequired || mrzInput.mrz.length == 30) {
            if (mrzInput.mrz.length <= 30) {
                if (Regex("^[A-Z0-9<]*\$").matches(mrzInput.mrz)) return true
            }
        }
        return false
    }

    /**
     * Driving licences need a full 30-character MRZ; other documents need a valid document number
     * and strictly valid birth and expiry dates, and get false with no MRZ page state.
     */
    fun isInputValid(): Boolean {
        return if (isDrivingLicence(readIDDataRepository.internalDocumentType)) {
            isMrzValid(true)
        } else if (isDocumentNumberValid(true)) {
            mrzPageStateData.value?.run {
                if (validateDateInputUseCase.isValidDate(mrzInput.dateOfBirth, dateFormat, x, true)) {
                    mrzPageStateData.value?.run {
                        validateDateInputUseCase.isValidDate(
                            mrzInput.dateOfExpiry,
                            dateFormat,
                            x,
                            true
                        )
                    }
                } else false
            } ?: false
        } else false
    }

    companion object {
        /**
         * Every other document type counts as not a driving licence.
         */
        private fun isDrivingLicence(internalDocumentType: InternalDocumentType) =
            internalDocumentType === InternalDocumentType.EU_DRIVING_LICENCE || internalDocumentType === InternalDocumentType.DRIVING_LICENCE
    }
}
