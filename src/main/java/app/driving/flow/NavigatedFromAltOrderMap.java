/*
 * Maps each NavigatedFrom ordinal to a case number in the order FRONT 1, CONFIRMATION 2, BACK 3.
 * Unlisted constants keep 0, as does any slot whose constant is missing at run time, because its
 * NoSuchFieldError is caught.
 */
package app.driving.flow;

import uk.gov.renriria.repositories.api.scan.NavigatedFrom;

public abstract class NavigatedFromAltOrderMap {

    public static final int[] $SwitchMap$uk$gov$idcheck$repositories$api$scan$NavigatedFrom;

    static {
        int[] map = new int[NavigatedFrom.values().length];
        try {
            map[NavigatedFrom.FRONT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[NavigatedFrom.CONFIRMATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[NavigatedFrom.BACK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$uk$gov$idcheck$repositories$api$scan$NavigatedFrom = map;
    }
}
