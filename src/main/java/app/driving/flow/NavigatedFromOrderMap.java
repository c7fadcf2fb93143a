/*
 * This is the same kind of ordinal table as the alternate map, but in the order FRONT 1, BACK 2,
 * CONFIRMATION 3. A switch written against one array gives wrong cases if it reads the other.
 */
package app.driving.flow;

import uk.gov.renriria.repositories.api.scan.NavigatedFrom;

public abstract class NavigatedFromOrderMap {

    public static final int[] $SwitchMap$uk$gov$idcheck$repositories$api$scan$NavigatedFrom;

    static {
        int[] map = new int[NavigatedFrom.values().length];
        try {
            map[NavigatedFrom.FRONT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[NavigatedFrom.BACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[NavigatedFrom.CONFIRMATION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$uk$gov$idcheck$repositories$api$scan$NavigatedFrom = map;
    }
}
