/*
 * Declares a map-backed store that can be cleared, read through getValues, and extended with
 * putAll.
 */
package maps;

import java.util.Map;

public interface MutableMapStore {
    void clear();

    Map getValues();

    void putAll(Map map);
}
