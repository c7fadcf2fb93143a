/*
 * Declares a single stop operation for components that can be halted.
 */
package com.jallelor.sdk.core.animation3;

public interface Stoppable {
    void stop();
}
