/*
 * Single void method with no arguments, for callers to drive by calling tick.
 */
package com.jallelor.sdk.core.state;

public interface Tickable {
    void tick();
}
