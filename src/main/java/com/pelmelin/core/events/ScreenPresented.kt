/*
 * Builds a screen_presented ReadIDEvent whose optional document and page attributes match
 * VIZScanFinished's, with the screen name in place of a result.
 */
package com.pelmelin.core.events

import androidx.annotation.Keep
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType

/**
 * A screen was shown, for the given document type and page when they are known.
 */
@Keep
class ScreenPresented @JvmOverloads constructor(
    screen: String,
    internalDocumentType: InternalDocumentType? = null,
    pageType: PageType? = null
) : ReadIDEvent("screen_presented") {
    /**
     * The screen is added every time. The document type and page type are converted and added only
     * when they are non-null.
     */
    init {
        addAttribute(KEY_SCREEN, screen)
        internalDocumentType?.let { addAttribute(KEY_DOCUMENT_TYPE, internalDocumentTypeToString(it)) }
        pageType?.let { addAttribute(KEY_PAGE_TYPE, pageTypeToString(it)) }
    }
}
