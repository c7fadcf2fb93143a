/*
 * Builds a table from Status ordinal to case number, SUCCESS 1, WARNING 2, ERROR 3 and NONE 4, for
 * switch statements. Any unmatched ordinal reads 0.
 */
package app.readid2;

import com.pelmelin.core.resultpage.model.Status;

public abstract class ReadIdStatusMap {
    public static final int[] $SwitchMap$com$readid$core$resultpage$model$Status;

    static {
        // Sized from values(); each catch keeps a missing constant from stopping class
        // initialization.
        int[] iArr = new int[Status.values().length];
        try {
            iArr[Status.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[Status.WARNING.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[Status.ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[Status.NONE.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$readid$core$resultpage$model$Status = iArr;
    }
}
