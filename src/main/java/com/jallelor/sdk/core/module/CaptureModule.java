package com.jallelor.sdk.core.module;

import com.jallelor.sdk.core.animation3.Stoppable;

/**
 * One of a session's modules: the session's runner stops it with the others.
 */
public interface CaptureModule extends Stoppable {}
