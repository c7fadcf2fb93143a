/*
 * Builds a table from DocumentType ordinal to case number: UNDEFINED is 1, DRIVING_LICENCE 2,
 * NFC_PASSPORT 3 and BRP 4. Any other constant maps to 0.
 */
package app.documenttype;

import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType;

public abstract class DocumentTypeSwitchMap {

    public static final int[] $SwitchMap$uk$gov$idcheck$repositories$api$syvalia$documenttype$DocumentType;

    static {
        int[] map = new int[DocumentType.values().length];
        // Each entry has its own try, so a constant absent at run time leaves only its own slot at
        // 0.
        try {
            map[DocumentType.UNDEFINED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[DocumentType.DRIVING_LICENCE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[DocumentType.NFC_PASSPORT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[DocumentType.BRP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$uk$gov$idcheck$repositories$api$syvalia$documenttype$DocumentType = map;
    }
}
