/*
 * Carries the suspended state of AbortSessionService.abortSession between resumptions. The service
 * and response fields keep values across suspension, and result holds the resumed value.
 */
package network.abort;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import io.ktor.client.statement.HttpResponse;

public final class ResponseContinuation extends ContinuationImpl {
    public AbortSessionService service;
    public HttpResponse response;
    public Object result;
    public int state;
    public final AbortSessionService owner;

    public ResponseContinuation(AbortSessionService AbortSessionService, Continuation continuation) {
        super(continuation);
        this.owner = AbortSessionService;
    }

    // Stores the resumed value, flags the resume and re-enters the suspend call.
    @Override
    public final Object invokeSuspend(Object obj) {

        this.result = obj;
        // Setting only the sign bit keeps the lower bits of state as they were.
        this.state |= Integer.MIN_VALUE;

        // The string argument is null on this path. The service gets this object back, and its
        // return value is this step's result.
        return this.owner.abortSession(null, this);
    }
}
