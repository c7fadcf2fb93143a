/*
 * Builds two ordinal-indexed lookup tables when the class loads. One numbers fifteen PageType
 * constants 1 to 15, and the other numbers seven DocumentType constants 1 to 7, for use as switch
 * case labels. Both arrays are sized from values(), so any constant not listed keeps 0. Each
 * assignment sits in its own try, so a missing constant skips only its own entry.
 */
package com.pelmelin.core.configuration;

public abstract class PageTypeSwitchMap {
    /**
     * Holds the case number for each PageType ordinal; this one array is shared by every reader.
     */
    public static final int[] $SwitchMap$com$readid$core$configuration$PageType;
    /**
     * Holds case numbers per DocumentType ordinal: 1 to 7 for the listed constants and 0 for any
     * other.
     */
    public static final int[] $SwitchMap$com$readid$core$configuration$DocumentType;

    static {
        // For example, if PASSPORT_DATA_PAGE_FRONT has ordinal 0, pageMap[0] becomes 1. A switch
        // then looks up the constant's ordinal in this array to pick its case.
        int[] pageMap = new int[PageType.values().length];
        try {
            pageMap[PageType.PASSPORT_DATA_PAGE_FRONT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.PASSPORT_DATA_PAGE_BACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.IDENTITY_CARD_TD1_FRONT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.IDENTITY_CARD_TD1_BACK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.IDENTITY_CARD_TD2_FRONT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.IDENTITY_CARD_TD2_BACK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.IDENTITY_CARD_FRONT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.IDENTITY_CARD_BACK.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.CNIS_FRONT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.CNIS_BACK.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.EU_DRIVING_LICENCE_FRONT.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.DRIVING_LICENCE_FRONT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.DRIVING_LICENCE_BACK.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.MACHINE_READABLE_VISA_TYPE_A.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            pageMap[PageType.MACHINE_READABLE_VISA_TYPE_B.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        // The page table is published before the document table is built, and each final static is
        // assigned exactly once in this initialiser.
        $SwitchMap$com$readid$core$configuration$PageType = pageMap;
        // This table is built apart from pageMap, so its case numbers restart at 1, and a skipped
        // entry in one table has no effect on the other.
        int[] documentMap = new int[DocumentType.values().length];
        try {
            documentMap[DocumentType.PASSPORT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            documentMap[DocumentType.IDENTITY_CARD_TD1.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            documentMap[DocumentType.IDENTITY_CARD_TD2.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            documentMap[DocumentType.IDENTITY_CARD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            documentMap[DocumentType.CNIS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            documentMap[DocumentType.EU_DRIVING_LICENCE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            documentMap[DocumentType.DRIVING_LICENCE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$readid$core$configuration$DocumentType = documentMap;
    }
}
