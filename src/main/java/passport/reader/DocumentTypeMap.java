package passport.reader;

import passport.model.DocumentType;

/**
 * Maps the ordinal of a document type to the case number used when switching on it.
 */
public abstract class DocumentTypeMap {

    /**
     * Indexed by ordinal. Ordinals 0 and 1 map to cases 1 and 2; any other type stays 0 and falls
     * to the default branch.
     */
    public static final int[] DOCUMENT_TYPE_CASES = new int[DocumentType.values().length];

    static {
        try {
            DOCUMENT_TYPE_CASES[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            DOCUMENT_TYPE_CASES[1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
