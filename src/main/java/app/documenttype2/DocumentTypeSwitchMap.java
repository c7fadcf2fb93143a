/*
 * Builds, when the class loads, one int per DocumentType ordinal: the four listed constants get 1
 * to 4 in order, and any other ordinal stays 0.
 */
package app.documenttype2;

import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType;

// Maps DocumentType ordinals to the case numbers used by switches over DocumentType.
public abstract class DocumentTypeSwitchMap {
    public static final int[] $SwitchMap$uk$gov$idcheck$repositories$api$syvalia$documenttype$DocumentType;

    static {
        int[] is = new int[DocumentType.values().length];
        // Each lookup has its own try, so a constant missing from the DocumentType loaded at run
        // time throws NoSuchFieldError and leaves only that slot at 0.
        try {
            is[DocumentType.DRIVING_LICENCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[DocumentType.NFC_PASSPORT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[DocumentType.BRP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[DocumentType.UNDEFINED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$uk$gov$idcheck$repositories$api$syvalia$documenttype$DocumentType = is;
    }
}
