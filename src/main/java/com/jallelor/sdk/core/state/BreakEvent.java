/*
 * Adds no members to Stoppable, so it only tags the types that implement it.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation3.Stoppable;

public interface BreakEvent extends Stoppable {}
