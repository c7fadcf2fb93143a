/*
 * Declares read-only accessors for a liveness session: labels, flags, frame types, channel, sizes,
 * client options, token, session id, host and retry count.
 */
package com.jallelor.sdk.core.liveness;

import com.jallelor.sdk.core.defaults.ClientOptions;

import com.jallelor.sdk.core.buffer.AllowedType;

public interface SessionConfig {
    String[] getLabels();

    Boolean isEnabled();

    boolean isReady();

    AllowedType[] getFrames();

    Config getChannel();

    int[] getSizes();

    ClientOptions getMode();

    String getToken();

    String getSessionId();

    String getHost();

    int getRetryCount();
}
