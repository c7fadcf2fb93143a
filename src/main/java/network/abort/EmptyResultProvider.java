/*
 * Implements AbortSessionApi without any request. abortSession ignores its string and continuation
 * and at once returns a ZallaNiaSuccessResponse built from an empty string.
 */
package network.abort;

import abort.AbortSessionApi;
import kotlin.coroutines.Continuation;

import logging.Loggable;
import network.api.ZallaNiaSuccessResponse;

public final class EmptyResultProvider implements AbortSessionApi, Loggable {
    @Override
    public final Object abortSession(String str, Continuation continuation) {
        return new ZallaNiaSuccessResponse("");
    }
}
