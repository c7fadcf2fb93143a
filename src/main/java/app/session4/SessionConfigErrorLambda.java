/*
 * Suspend lambda that logs a failed remote config fetch under the tag SessionConfigFetcher, taking
 * the error text as its first argument.
 */
package app.session4;

import C3.I3_2;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

    public final class SessionConfigErrorLambda extends R7.i_2 implements Function2 {
        public Object errorMessage;

        public SessionConfigErrorLambda(int parameterCount, P7.a_2 continuation) {
            super(parameterCount, continuation);
        }

        /**
         * Creates a new two-parameter instance carrying the error. An instance built directly
         * through the constructor has errorMessage null, and its log line then ends in "null".
         */
        @Override
        public final P7.a_2 create(Object wrappedError, P7.a_2 continuation) {
            SessionConfigErrorLambda lambda = new SessionConfigErrorLambda(2, continuation);
            lambda.errorMessage = wrappedError;
            return lambda;
        }

        @Override
        public final Object invoke(Object obj, Object obj2) {
            // Each call runs a fresh instance; a non-String first argument fails with
            // ClassCastException.
            return ((SessionConfigErrorLambda) create((String) obj, (P7.a_2) obj2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            Q7.a_2 coroutineSingletons = Q7.a_2.COROUTINE_SUSPENDED;
            I3_2.b(result);
            Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + ((String) errorMessage));
            return Unit.INSTANCE;
        }
    }
