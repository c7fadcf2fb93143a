/*
 * Holds which document types a flow accepts, defaulting to passport only, and whether a personal
 * number is required. Both setter overloads go through the list version, which rejects an empty
 * list, so the stored list always has at least one entry.
 */
package com.pelmelin.core.flows.base

import androidx.annotation.Keep

import com.pelmelin.core.configuration.DocumentType

import java.util.Collections

@Keep
class DocumentTypeFlow : DocumentTypeFlowInterface {
    private var allowedDocumentTypes: List<DocumentType> = listOf(DocumentType.PASSPORT)
    private var shouldRequirePersonalNumber: Boolean = false

    override fun setAllowedDocumentTypes(value: List<DocumentType>) {
        require(value.isNotEmpty()) { "Allowed document types cannot be empty!" }
        this.allowedDocumentTypes = value
    }

    override fun setAllowedDocumentTypes(vararg allowedDocumentTypes: DocumentType) {
        setAllowedDocumentTypes(allowedDocumentTypes.toList())
    }

    /**
     * Callers get a read-only view over the stored list rather than the stored list itself.
     */
    override fun getAllowedDocumentTypes(): List<DocumentType> =
        Collections.unmodifiableList(allowedDocumentTypes)

    override fun setShouldRequirePersonalNumber(shouldRequirePersonalNumber: Boolean) {
        this.shouldRequirePersonalNumber = shouldRequirePersonalNumber
    }

    override fun shouldRequirePersonalNumber(): Boolean {
        return shouldRequirePersonalNumber
    }
}
