package network.abort;

import R7.c_2;

import io.ktor.client.statement.HttpResponse;

public final class DispatchContinuation extends c_2 {
    public AbortSessionClient service;
    public HttpResponse response;
    public Object result;
    public int state;
    /**
     * Fixed at construction; this client's abortSession is re-entered on every resume.
     */
    public final AbortSessionClient owner;

    public DispatchContinuation(AbortSessionClient client, c_2 continuation) {
        super(continuation);
        this.owner = client;
    }

    // Stores the resumed value, flags the resume and re-enters the suspend call.
    @Override
    public final Object invokeSuspend(Object obj) {

        this.result = obj;
        // Setting the sign bit marks the call as resumed and leaves the lower step bits unchanged.
        this.state |= Integer.MIN_VALUE;

        return this.owner.abortSession(null, this);
    }
}
