package app.zallania;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchZallaNiaContinuation extends ContinuationImpl {
    public ZallaNiaV2Service parent;
    public Object result;
    public int label;
    public final ZallaNiaV2Service service;

    public FetchZallaNiaContinuation(ZallaNiaV2Service service, Continuation obj) {
        super(obj);
        this.service = service;
    }

    /**
     * Stores the resumed result and sets label's sign bit. It then re-enters fetchZallaNia with
     * this same object.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label = this.label | Integer.MIN_VALUE;
        return this.service.fetchZallaNia(this);
    }
}
