package com.pelmelin.core.events

import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType

/**
 * A screen was shown, for the given document type when one is known.
 */
@Keep
class ScreenPresented @JvmOverloads constructor(
    screen: String,
    internalDocumentType: InternalDocumentType? = null
) : ReadIDEvent("screen_presented") {
    init {
        addAttribute(KEY_SCREEN, screen)
        internalDocumentType?.let { addAttribute(KEY_DOCUMENT_TYPE, internalDocumentTypeToString(it)) }
    }
}
