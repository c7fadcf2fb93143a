package com.pelmelin.core.repositories

import android.content.Context
import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.flows.base.Flow

/**
 * Whether a flow shows its instruction animations: always, or, when the flow shows them only on
 * first use, until the person has once got past them for that document type. Kept across runs.
 */
@Keep
class InstructionsRepository(context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun shouldShowVizInstructions(flow: Flow, internalDocumentType: InternalDocumentType): Boolean =
        !flow.shouldOnlyShowInstructionsOnFirstUse || !preferences.getBoolean(KEY_VIZ + internalDocumentType.name, false)

    fun markVizInstructionsUnderstood(internalDocumentType: InternalDocumentType) {
        preferences.edit().putBoolean(KEY_VIZ + internalDocumentType.name, true).apply()
    }

    fun shouldShowNfcInstructions(flow: Flow, internalDocumentType: InternalDocumentType): Boolean =
        !flow.shouldOnlyShowInstructionsOnFirstUse || !preferences.getBoolean(KEY_NFC + internalDocumentType.name, false)

    fun markNfcInstructionsUnderstood(internalDocumentType: InternalDocumentType) {
        preferences.edit().putBoolean(KEY_NFC + internalDocumentType.name, true).apply()
    }

    private companion object {
        const val PREFERENCES = "readid_instructions"
        const val KEY_VIZ = "viz_instructions_understood_"
        const val KEY_NFC = "nfc_instructions_understood_"
    }
}
