/*
 * Holds the saved state and step label of parseResponseBody while it is suspended; invokeSuspend
 * stores the resumed value and calls parseResponseBody again with this object, which continues
 * from the recorded label.
 */
package app.bridavik;

import io.ktor.client.statement.HttpResponse;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for the suspending parseResponseBody call.
public final class ResponseStepBContinuation extends ContinuationImpl {
    public Object result;
    public HttpResponse pendingResponse;
    public int label;
    public final ZallaNiaV2Client owner;
    public HttpResponse response;
    public ZallaNiaV2Client caller;

    public ResponseStepBContinuation(ZallaNiaV2Client owner2, Continuation continuation) {
        super(continuation);
        this.owner = owner2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumption, so parseResponseBody reuses this continuation
        // rather than wrapping a new one.
        this.label |= Integer.MIN_VALUE;
        return this.owner.parseResponseBody(null, this);
    }
}
