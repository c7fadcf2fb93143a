/*
 * Holds one camera's orientation, lens facing and id, fixed at construction, and serves them
 * through CameraSpecProvider. Every public accessor and toString send the instance through the
 * static dispatch as a one-element array with three int keys. The third key is always the
 * instance's identity hash. Dispatch folds the keys into a selector and switches to one of the
 * private readers. Each reader also rewrites the two static counters, which every CameraSpec
 * shares.
 */
package com.jallelor.sdk.core.camera2;


public final class CameraSpec implements CameraSpecProvider {
    /**
     * Shared by all instances and rewritten on every accessor call; each reader reads one counter
     * and writes the other, or itself, reduced with % 128.
     */
    private static int secondaryCounter = 0;
    private static int primaryCounter = 1;
    /**
     * Set once in the constructor and never reassigned; the readers return these fields exactly as
     * stored.
     */
    private final int orientation;
    private final LensFacing cameraLensFacing;
    private final String id;

    public CameraSpec(int cameraOrientation, LensFacing cameraLensFacing, String id) {
        this.orientation = cameraOrientation;
        this.cameraLensFacing = cameraLensFacing;
        this.id = id;
    }

    // Picks the accessor from the three keys passed by the public getters.
    public static Object dispatch(Object[] args, int key1, int key2, int key3) {
        int notKey2 = ~key2;
        int notKey3 = ~key3;
        // Key3 is an identity hash at every call site and is mixed in with the two fixed keys; any
        // selector other than 1 to 4 falls to the default and returns the API type.
        int selector = (~(key1 | key2 | key3) | (~(~key1 | notKey2) | ~(notKey2 | notKey3))) * 676
                + ((~(notKey2 | key1) | ~(notKey3 | key1)) * 676 + ((key1 | key3 | notKey2) * -676 + (key2 * -675 + key1 * 677)));
        switch (selector) {
            case 1:
                return readOrientation(args);
            case 2:
                CameraSpec spec = (CameraSpec) args[0];
                // The text carries only id and lens facing; orientation is left out.
                String text = new StringBuilder("Camera2Spec{id='").append(spec.id).append("', cameraLensFacing=").append(spec.cameraLensFacing).append('}').toString();
                int counter = secondaryCounter;
                // Only primaryCounter changes here; the returned text does not depend on either
                // counter.
                primaryCounter = (((counter | 36) << 1) - (counter ^ 36) - 1) % 128;
                return text;
            case 3:
                return readId(args);
            case 4:
                return readLensFacing(args);
            default:
                return readApiType(args);
        }
    }

    private static Object readApiType(Object[] args) {
        CameraSpec spec = (CameraSpec) args[0];
        int counter = secondaryCounter;
        int masked = counter & 43;
        int mixed = counter ^ 43 | masked;
        primaryCounter = (((masked | mixed) << 1) - (mixed ^ masked)) % 128;
        // CAMERA2 is the only value this path returns; no instance field is read to choose it.
        CameraApi apiType = CameraApi.CAMERA2;
        int counterAgain = secondaryCounter;
        int low = counterAgain & 9;
        int high = counterAgain | 9;
        int next = (low & high) + (high | low);
        primaryCounter = next % 128;
        if (next % 2 == 0) {
            int trap = 45 / 0;
        }
        return apiType;
    }

    private static Object readId(Object[] args) {
        CameraSpec spec = (CameraSpec) args[0];
        int counter = secondaryCounter;
        int next = counter + 105;
        primaryCounter = next % 128;
        int parity = next % 2;
        // The id is read before the counter updates, so what comes back is the stored field
        // unchanged.
        String str = spec.id;
        if (parity == 0) {
            throw null;
        }
        int nextAgain = (counter ^ 67) + ((counter & 67) << 1);
        primaryCounter = nextAgain % 128;
        if (nextAgain % 2 == 0) {
            throw null;
        }
        return str;
    }

    private static Object readOrientation(Object[] args) {
        CameraSpec spec = (CameraSpec) args[0];
        int counter = primaryCounter;
        int shifted = counter + 88;
        secondaryCounter = (~shifted + (shifted << 1)) % 128;
        // Orientation is boxed into an Integer because dispatch returns Object; getOrientation
        // unboxes it again.
        int cameraOrientation = spec.orientation;
        int next = ((counter | 13) << 1) - (counter ^ 13);
        secondaryCounter = next % 128;
        if (next % 2 != 0) {
            int trap = 97 / 0;
            return Integer.valueOf(cameraOrientation);
        }
        return Integer.valueOf(cameraOrientation);
    }

    private static Object readLensFacing(Object[] args) {
        CameraSpec spec = (CameraSpec) args[0];
        int counter = primaryCounter;
        int next = ((counter | 117) << 1) - (counter ^ 117);
        int reduced = next % 128;
        secondaryCounter = reduced;
        int parity = next % 2;
        // The lens facing is taken from the instance before the counters are rewritten, so those
        // updates cannot alter it.
        LensFacing cameraLensFacing = spec.cameraLensFacing;
        if (parity != 0) {
            int trap = 62 / 0;
        }
        int masked = reduced & 85;
        primaryCounter = (((reduced ^ 85 | masked) << 1) - (~-((reduced | 85) & ~masked)) - 1) % 128;
        return cameraLensFacing;
    }

    @Override // com.jallelor.sdk.core.camera2.CameraSpecProvider
    public final CameraApi getApiType() {
        // Each accessor passes two fixed keys that pick its reader; the cast here must match that
        // reader's return type, so changing either key can break the cast at run time.
        return (CameraApi) dispatch(new Object[]{this}, 1781123649, -1781123649, System.identityHashCode(this));
    }

    @Override // com.jallelor.sdk.core.camera2.CameraSpecProvider
    public final int getOrientation() {
        return ((Integer) dispatch(new Object[]{this}, 358615554, -358615553, System.identityHashCode(this))).intValue();
    }

    @Override // com.jallelor.sdk.core.camera2.CameraSpecProvider
    public final LensFacing getLensFacing() {
        return (LensFacing) dispatch(new Object[]{this}, 103473728, -103473724, System.identityHashCode(this));
    }

    @Override // com.jallelor.sdk.core.camera2.CameraSpecProvider
    public final String getId() {
        return (String) dispatch(new Object[]{this}, -408219176, 408219179, System.identityHashCode(this));
    }

    @Override
    public final String toString() {
        // toString goes through the same dispatch, so the text it yields is the one built in the
        // case that reads id and lens facing.
        return (String) dispatch(new Object[]{this}, 489751128, -489751126, System.identityHashCode(this));
    }
}
