/*
 * Holds one mutable public block count with no behaviour or checks.
 */
package com.jallelor.sdk.core.aes;

public final class CipherLimits {

    public int blockCount;

}
