/*
 * Models each way the Id Check SDK can end as a parcelable sealed hierarchy, so a state can travel
 * inside an Intent and be read back. Each case writes its fields in writeToParcel, and a separate
 * Creator class reads them in the same order; the singleton cases write one int that their
 * creators read and drop. ExitStateTransformers turns a state into an activity result and turns an
 * Intent back into a state, falling back to Nowhere.
 */
package uk.gov.renriria.sdk

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import converter.Converter
import navigation.NavigationOption
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

/**
 * Describe the reason why the user stopped/exited the Id Check SDK.
 */
@Keep
sealed class IdCheckSdkExitState(val id: String) : NavigationOption, Parcelable {
    @Keep
    object Nowhere : IdCheckSdkExitState(id = "Nowhere") {
        @JvmField
        val CREATOR: Parcelable.Creator<Nowhere> = NowhereCreator()

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The int carries no data; NowhereCreator reads and discards it, so the write and the
            // read must change together.
            dest.writeInt(1)
        }
    }

    @Keep
    object HappyPath : IdCheckSdkExitState(id = "Happy path") {
        @JvmField
        val CREATOR: Parcelable.Creator<HappyPath> = HappyPathCreator()

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }
    }

    @Keep
    object UnknownDocumentType : IdCheckSdkExitState(id = "Unknown document type"), SdkError {
        @JvmField
        val CREATOR: Parcelable.Creator<UnknownDocumentType> = UnknownDocumentTypeCreator()

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }
    }

    @Keep
    object ConfirmationFailed : IdCheckSdkExitState(id = "Failed confirmation"), SdkError {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfirmationFailed> = ConfirmationFailedCreator()

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }
    }

    @Keep
    data class ConfirmAnotherWay(val screenViewName: String) :
        IdCheckSdkExitState(id = "Confirm identity another way") {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(screenViewName)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ConfirmAnotherWay> = ConfirmAnotherWayCreator()
        }
    }

    @Keep
    data class ConfirmationAbortedJourney(val abortedNavModel: ConfirmationAbortedNavModel) :
        IdCheckSdkExitState(id = "Confirmation Aborted Journey"), SdkError {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only the nav model's fields are written, so ConfirmationAbortedJourneyCreator must
            // read them with that model's creator and nothing else.
            abortedNavModel.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ConfirmationAbortedJourney> = ConfirmationAbortedJourneyCreator()
        }
    }

    @Keep
    data class FaceScanLimitReached(
        override val handoverSessionId: String,
        override val readIdSessionId: String?
    ) : IdCheckSdkExitState(id = "Attempts reached when scanning face"),
        SdkError,
        HasReadIdSessionId {
        // Session ids are left out on purpose; only their presence is reported.
        override fun toString(): String =
            "${FaceScanLimitReached::class.java.simpleName}[hasSessionId=true, hasVendorSessionId=${hasReadIdSessionId()}]"

        override fun describeContents(): Int = 0

        /**
         * ConfirmationAbortedJourney aside, the creator reads handoverSessionId then
         * readIdSessionId in this order, so swapping either side mixes the two ids up.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(handoverSessionId)
            dest.writeString(readIdSessionId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FaceScanLimitReached> = FaceScanLimitReachedCreator()
        }
    }

    /**
     * Marks the error cases: UnknownDocumentType, ConfirmationFailed, ConfirmationAbortedJourney
     * and FaceScanLimitReached.
     */
    @Keep
    interface SdkError

    @Keep
    interface HasReadIdSessionId {
        val handoverSessionId: String
        /**
         * hasReadIdSessionId treats null, empty and whitespace-only ids alike, so " " gives false.
         */
        val readIdSessionId: String?
        fun hasReadIdSessionId() = !readIdSessionId.isNullOrBlank()
    }

    /**
     * The object cases print their id; ConfirmAnotherWay and ConfirmationAbortedJourney generate
     * their own data-class toString, since this override is not final.
     */
    override fun toString(): String = id

    companion object {
        const val EXTRA_EXIT_STATE = "uk.gov.renriria.idcheck.sdk.EXTRA_EXIT_STATE"

        internal object ExitStateTransformers {
            /**
             * Only HappyPath maps to RESULT_OK; every other state, Nowhere and the errors
             * included, gives RESULT_CANCELED.
             */
            private val resultCodeTransformer = Converter<IdCheckSdkExitState, Int> { exitState ->
                when (exitState) {
                    HappyPath -> Activity.RESULT_OK
                    else -> Activity.RESULT_CANCELED
                }
            }

            @Keep
            private val fromExitStateToIntent = Converter<IdCheckSdkExitState, Intent> {
                Intent().apply {
                    putExtra(EXTRA_EXIT_STATE, it)
                }
            }

            @Keep
            private val fromIntentToExitState = Converter<Intent, IdCheckSdkExitState> {
                // A missing extra yields Nowhere instead of null, so callers get a state for every
                // Intent.
                it.getParcelableExtra<IdCheckSdkExitState>(EXTRA_EXIT_STATE) ?: Nowhere
            }

            fun getFromIntentToExitState(): Converter<Intent, IdCheckSdkExitState> =
                fromIntentToExitState

            /**
             * For example, ConfirmationFailed gives RESULT_CANCELED with ConfirmationFailed stored
             * under EXTRA_EXIT_STATE.
             */
            fun toActivityResult(exitState: IdCheckSdkExitState): Instrumentation.ActivityResult =
                Instrumentation.ActivityResult(
                    resultCodeTransformer.convert(exitState),
                    fromExitStateToIntent.convert(exitState)
                )
        }
    }
}
