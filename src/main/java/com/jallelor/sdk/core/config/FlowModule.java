package com.jallelor.sdk.core.config;

import com.jallelor.sdk.core.animation3.Stoppable;
import com.jallelor.sdk.core.liveness.SessionConfig;

/**
 * One of a session's modules: the session's runner stops it with the others, and sends it as the
 * session's start when the server's socket opens.
 */
public interface FlowModule extends Stoppable, SessionConfig {}
