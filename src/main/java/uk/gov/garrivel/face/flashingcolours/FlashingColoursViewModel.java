/*
 * A ViewModel that only keeps the GetDocumentType passed to its constructor in a public final
 * field for callers; it adds no logic of its own.
 */
package uk.gov.garrivel.face.flashingcolours;

import documenttype.GetDocumentType;

import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class FlashingColoursViewModel extends ViewModel {
    public final GetDocumentType documentTypeReader;
    
    public FlashingColoursViewModel(@NotNull
    GetDocumentType documentTypeReader) {
        super();
        this.documentTypeReader = documentTypeReader;
    }
}
