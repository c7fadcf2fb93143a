/*
 * Stoppable that adds start and cancel, both returning nothing.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation3.Stoppable;

public interface Startable extends Stoppable {
    void cancel();

    void start();
}
