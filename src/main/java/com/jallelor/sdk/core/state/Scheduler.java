package com.jallelor.sdk.core.state;

/**
 * The timing a session's liveness sampler runs on. ServiceHub builds one per session; no caller
 * reads a member of it.
 */
public interface Scheduler {
}
