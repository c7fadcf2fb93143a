/*
 * Builds two int arrays, indexed by enum ordinal, that map each listed PageType and
 * InternalDocumentType constant to a small case number starting at 1. Both arrays are filled once
 * in the static initializer when the class is first used, and any constant that is not listed
 * keeps 0.
 */
package app.pagemaps;

import com.pelmelin.core.configuration.InternalDocumentType;
import com.pelmelin.core.configuration.PageType;

// Ordinal lookup tables used by switch statements over PageType and InternalDocumentType.
public abstract class PageDocumentMaps {
    public static final int[] $SwitchMap$com$readid$core$configuration$PageType;
    public static final int[] $SwitchMap$com$readid$core$configuration$InternalDocumentType;

    static {
        // Sized from values().length when the class loads, so the array covers every constant the
        // enum has at runtime and any ordinal lands in range.
        int[] pageTypeMap = new int[PageType.values().length];
        // Each entry sits in its own try block: if a constant is missing from the loaded enum,
        // NoSuchFieldError skips only that entry and the rest still get their numbers.
        try {
            // For example, if IDENTITY_CARD_TD1_BACK has ordinal k, pageTypeMap[k] becomes 1 and a
            // switch reading that slot takes the first case; a PageType not listed here reads 0.
            pageTypeMap[PageType.IDENTITY_CARD_TD1_BACK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.IDENTITY_CARD_BACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.IDENTITY_CARD_TD2_FRONT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.CNIS_FRONT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.IDENTITY_CARD_TD1_FRONT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.IDENTITY_CARD_TD2_BACK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.IDENTITY_CARD_FRONT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.CNIS_BACK.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.DRIVING_LICENCE_FRONT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.EU_DRIVING_LICENCE_FRONT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.DRIVING_LICENCE_BACK.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.PASSPORT_DATA_PAGE_BACK.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            pageTypeMap[PageType.PASSPORT_DATA_PAGE_FRONT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        // Assigned only after every entry has been written, so code that reads the field never
        // sees a partly filled table.
        $SwitchMap$com$readid$core$configuration$PageType = pageTypeMap;
        // Document types follow the same pattern, with numbers that restart at 1 and have no
        // relation to the page-type numbers.
        int[] documentTypeMap = new int[InternalDocumentType.values().length];
        try {
            documentTypeMap[InternalDocumentType.IDENTITY_CARD_TD1.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            documentTypeMap[InternalDocumentType.IDENTITY_CARD_TD2.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            documentTypeMap[InternalDocumentType.IDENTITY_CARD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            documentTypeMap[InternalDocumentType.CNIS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            documentTypeMap[InternalDocumentType.EU_DRIVING_LICENCE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            documentTypeMap[InternalDocumentType.DRIVING_LICENCE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$readid$core$configuration$InternalDocumentType = documentTypeMap;
    }
}
