/*
 * Seven constants, each matched one to one by an InternalDocumentType constant of the same name.
 */
package com.pelmelin.core.configuration

import androidx.annotation.Keep

/**
 * The document types that a document type flow can allow.
 */
@Keep
enum class DocumentType {
    PASSPORT,
    IDENTITY_CARD_TD1,
    IDENTITY_CARD_TD2,
    IDENTITY_CARD,
    CNIS,
    EU_DRIVING_LICENCE,
    DRIVING_LICENCE
}
