/*
 * Defines the states the SDK can exit in, each a Parcelable Route whose id doubles as its
 * toString. SdkError marks failure states. FaceScanLimitReached also implements HasReadIdSessionId
 * and overrides toString so that no id values are printed. The companion holds the intent extra
 * key and the exit-state route handler.
 */
package uk.gov.garrivel.idcheck.sdk

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

import routehandling.RouteHandler

import routes.Route

import sdkexit.IntentTransformers

@Keep
abstract class IdCheckSdkExitState private constructor(
    val id: String,
) : Route, Parcelable {
    @Keep
    @Parcelize
    object Nowhere : IdCheckSdkExitState(
        id = "Nowhere"
    )

    @Keep
    @Parcelize
    object UnknownDocumentType : IdCheckSdkExitState(
        id = "Unknown document type"
    ), SdkError

    @Keep
    @Parcelize
    data class ConfirmAnotherWay(
        val screenViewName: String
    ) : IdCheckSdkExitState(
        id = "Confirm identity another way"
    )

    @Keep
    @Parcelize
    data class FaceScanLimitReached(
        override val handoverSessionId: String,
        override val readIdSessionId: String?
    ) : IdCheckSdkExitState(
        id = "Attempts reached when scanning face"
    ),
        SdkError,
        HasReadIdSessionId {

        /**
         * A null, empty or whitespace-only readIdSessionId gives false; for example, "  " gives
         * false.
         */
        override fun hasReadIdSessionId(): Boolean = !readIdSessionId.isNullOrBlank()

        /**
         * hasSessionId is written as a fixed true, and neither session id value appears in the
         * text.
         */
        override fun toString(): String =
            "${this::class.java.simpleName}[hasSessionId=true, hasVendorSessionId=${hasReadIdSessionId()}]"
    }

    @Keep
    interface HasReadIdSessionId {
        val handoverSessionId: String
        val readIdSessionId: String?

        fun hasReadIdSessionId(): Boolean
    }

    @Keep
    interface SdkError

    override fun toString(): String = id

    companion object {
        /**
         * The key under which an exit state is put on a result intent.
         */
        const val EXTRA_EXIT_STATE = "EXTRA_EXIT_STATE"

        object HappyPaths {
            @Keep
            val intentTransformer: RouteHandler = IntentTransformers.exitStateTransformer
        }
    }
}
