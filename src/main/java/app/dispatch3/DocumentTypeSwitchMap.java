/*
 * Builds a table from DocumentType ordinal to case number, ICAO_MRTD 1 and EU_EDL 2, other
 * ordinals 0. Each NoSuchFieldError catch leaves a slot at 0 if that constant is absent at
 * runtime.
 */
package app.dispatch3;

import nl.galtatia.mrtd.model.DocumentType;

public abstract class DocumentTypeSwitchMap {

    public static final int[] $SwitchMap$nl$galtatia$mrtd$model$DocumentType;

    static {
        int[] iArr = new int[DocumentType.values().length];
        try {
            iArr[DocumentType.ICAO_MRTD.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[DocumentType.EU_EDL.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$nl$galtatia$mrtd$model$DocumentType = iArr;
    }
}
