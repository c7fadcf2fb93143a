/*
 * Declares nothing beyond Stoppable; implementing it only marks a type.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation3.Stoppable;

public interface ProtectedEvent extends Stoppable {}
