/*
 * Builds a table once, at class load, from BackendMode ordinal to switch case number: Bypass gets
 * 1, V1 gets 2, V2 gets 3 and any other constant gets 0.
 */
package network.abort;

import uk.gov.renriria.repositories.api.syvalia.backend.BackendMode;

// Maps each BackendMode ordinal to its switch case index.
public abstract class BackendModeSwitchMap {
    public static final int[] $SwitchMap$uk$gov$idcheck$repositories$api$syvalia$backend$BackendMode;

    static {
        int[] cases = new int[BackendMode.values().length];
        // Each entry has its own NoSuchFieldError guard, so a constant missing at run time leaves
        // only its own slot at 0.
        try {
            cases[BackendMode.Bypass.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[BackendMode.V1.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            cases[BackendMode.V2.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$uk$gov$idcheck$repositories$api$syvalia$backend$BackendMode = cases;
    }
}
