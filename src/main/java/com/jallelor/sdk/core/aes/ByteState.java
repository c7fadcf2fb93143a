/*
 * Mutable holder for two public int and two public char fields, with no behavior.
 */
package com.jallelor.sdk.core.aes;

public final class ByteState {
    public int defaultValue;
    public int extendsValue;
    public char flagChar;
    public char switchChar;
}
