/*
 * Empty abstract subclass of i4_2 that adds no members.
 */
package serial.descriptors;

import C3.i4_2;

public abstract class ContextualKind extends i4_2 {
}
