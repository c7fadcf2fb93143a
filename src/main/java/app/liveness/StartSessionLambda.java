/*
 * Suspend lambda that, when run against a flow collector, starts the captured session and finishes
 * with Unit without emitting anything.
 */
package app.liveness;

import C3.I3_2;

import com.jallelor.sdk.api.JalleLor;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.FlowCollector;

    public final class StartSessionLambda extends R7.i_2 implements Function2 {
        public final JalleLor.Session session;

        public StartSessionLambda(JalleLor.Session session, P7.a_2 completion) {
            super(2, completion);
            this.session = session;
        }

        @Override
        public final P7.a_2 create(Object value, P7.a_2 completion) {
            return new StartSessionLambda(this.session, completion);
        }

        @Override
        public final Object invoke(Object p1, Object p2) {
            // Builds a fresh copy through create for each call and runs it. The collector passed
            // as p1 is cast but not kept, so a non-FlowCollector argument fails with
            // ClassCastException.
            return ((StartSessionLambda) create((FlowCollector) p1, (P7.a_2) p2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            Q7.a_2 coroutineSingletons = Q7.a_2.COROUTINE_SUSPENDED;
            I3_2.b(result);
            this.session.start();
            return Unit.INSTANCE;
        }
    }
