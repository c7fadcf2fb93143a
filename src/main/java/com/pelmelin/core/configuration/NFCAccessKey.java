/*
 * An abstract base that only stores the document type; subclasses add the key values and pass the
 * type through the protected constructor.
 */
package com.pelmelin.core.configuration;

import androidx.annotation.Keep;

/**
 * The key that opens a document's chip, for a document of the given type.
 */
@Keep
public abstract class NFCAccessKey {

    private final DocumentType documentType;

    protected NFCAccessKey(DocumentType documentType) {
        this.documentType = documentType;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }
}
