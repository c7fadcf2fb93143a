/*
 * Sets the contract for flows that offer a choice of document types. The allowed types can be set
 * from a list or as varargs, with getAllowedDocumentTypes as the getter, and a personal-number
 * switch sits beside them.
 */
package com.pelmelin.core.flows.base

import androidx.annotation.Keep
import com.pelmelin.core.configuration.DocumentType

/**
 * A flow that lets the person capture any of the allowed document types.
 */
@Keep
interface DocumentTypeFlowInterface {
    fun setAllowedDocumentTypes(value: List<DocumentType>)
    fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType)
    fun getAllowedDocumentTypes(): List<DocumentType>
    fun setShouldRequirePersonalNumber(shouldRequirePersonalNumber: Boolean)
    fun shouldRequirePersonalNumber(): Boolean
}
