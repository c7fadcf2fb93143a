package app.bridavik;

import io.ktor.client.statement.HttpResponse;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for the suspending getZallaNia call.
public final class ResponseStepAContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ZallaNiaV2Client owner;
    public HttpResponse response;
    public ZallaNiaV2Client caller;

    public ResponseStepAContinuation(ZallaNiaV2Client owner2, Continuation continuation) {
        super(continuation);
        this.owner = owner2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this as a resumption, so getZallaNia reuses this continuation
        // instead of wrapping a new one.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getZallaNia(null, this);
    }
}
