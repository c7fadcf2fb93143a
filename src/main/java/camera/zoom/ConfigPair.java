/*
 * Mutable holder for two p0_2 values, both null until assigned.
 */
package camera.zoom;

import B.p0_2;

public final class ConfigPair {
   public p0_2 first;
   public p0_2 second;
}
