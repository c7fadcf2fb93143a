/*
 * Mutable holder for two public int fields, with no behavior.
 */
package com.jallelor.sdk.core.aes;

public final class DoState {
    public int extendsValue;
    public int defaultValue;
}
