package com.jallelor.sdk.core.state;

/**
 * The colours a session's sampler shows. ServiceHub builds one per session and hands it to the
 * sampler of either assurance type; no caller reads a member of it.
 */
public interface ColorSequence {
}
