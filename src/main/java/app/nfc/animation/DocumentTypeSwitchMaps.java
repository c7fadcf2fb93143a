/*
 * Builds, once at class load, two lookup tables that turn an enum ordinal into a small case number
 * for switch statements. The document-type table maps five InternalDocumentType constants to cases
 * 1 through 5, and the view table fills its first five slots with 1 through 5. Slots that are not
 * written keep Java's default 0.
 */
package app.nfc.animation;

import com.pelmelin.core.configuration.InternalDocumentType;

// Switch case tables for document types and instruction views.
public abstract class DocumentTypeSwitchMaps {
    public static final int[] $SwitchMap$com$readid$core$configuration$InternalDocumentType;
    public static final int[] $SwitchMap$animation$InstructionView;

    static {
        // Sized from the enum's constant count at run time, so every ordinal is a valid index.
        int[] documentTypeMap = new int[InternalDocumentType.values().length];
        // Each store sits in its own try, so a constant missing from the runtime enum leaves only
        // that slot at 0 and does not abort the static block. Accessing a missing constant raises
        // NoSuchFieldError.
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
            documentTypeMap[InternalDocumentType.EU_DRIVING_LICENCE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            documentTypeMap[InternalDocumentType.DRIVING_LICENCE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$readid$core$configuration$InternalDocumentType = documentTypeMap;
        // Slot i receives i + 1, so the table is read by InstructionView ordinal; for example,
        // ordinal 3 gives case 4.
        int[] viewMap = new int[InstructionView.values().length];
        try {
            InstructionView view = InstructionView.SIDE_VIEW;
            viewMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            InstructionView view = InstructionView.SIDE_VIEW;
            viewMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            InstructionView view = InstructionView.SIDE_VIEW;
            viewMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            InstructionView view = InstructionView.SIDE_VIEW;
            viewMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            InstructionView view = InstructionView.SIDE_VIEW;
            viewMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$animation$InstructionView = viewMap;
    }
}
