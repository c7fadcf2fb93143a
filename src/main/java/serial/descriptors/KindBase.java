/*
 * Empty abstract subclass of i4_2 that declares no members.
 */
package serial.descriptors;

import C3.i4_2;

public abstract class KindBase extends i4_2 {
}
