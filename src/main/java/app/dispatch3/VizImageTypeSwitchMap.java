/*
 * Builds a table from VizImageType ordinal to case number: FRONT 1, BACK 2, CUSTOM 3.
 */
package app.dispatch3;

public abstract class VizImageTypeSwitchMap {

    public static final int[] $SwitchMap$app$dispatch3$VizImageType;

    static {
        // Sized from values() so every ordinal has a slot; a slot whose constant is missing at
        // runtime stays 0.
        int[] iArr = new int[VizImageType.values().length];
        try {
            iArr[VizImageType.VIZ_IMAGE_FRONT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[VizImageType.VIZ_IMAGE_BACK.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[VizImageType.VIZ_IMAGE_CUSTOM.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$app$dispatch3$VizImageType = iArr;
    }
}
