/*
 * Maps DocumentType ordinals to the case numbers of the switches in ComSodReader: ordinal 0 maps
 * to 1 and ordinal 1 to 2, and every other ordinal stays 0, which those switches treat as default.
 */
package passport.reader;

import passport.model.DocumentType;

public abstract class DocumentTypeSwitchMap {
    public static final int[] $SwitchMap$passport$model$DocumentType;

    static {
        $SwitchMap$passport$model$DocumentType = new int[DocumentType.values().length];
        try {
            DocumentTypeSwitchMap.$SwitchMap$passport$model$DocumentType[0] = 1;
        } catch (NoSuchFieldError error) {}
        try {
            DocumentTypeSwitchMap.$SwitchMap$passport$model$DocumentType[1] = 2;
        } catch (NoSuchFieldError error2) {}
    }
}
