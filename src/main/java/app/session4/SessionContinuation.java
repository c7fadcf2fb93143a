/*
 * Continuation that records a resumed result and re-enters SessionSource.resolve with itself,
 * holding an owner reference between suspensions.
 */
package app.session4;

    public final class SessionContinuation extends R7.c_2 {
        public int labelBits;
        public final SessionSource source;
        public SessionSource owner;
        public Object data;

        public SessionContinuation(SessionSource source, R7.c_2 chain) {
            super(chain);
            this.source = source;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            data = result;
            // Sets the sign bit of labelBits before calling resolve.
            labelBits |= Integer.MIN_VALUE;
            return source.resolve(this);
        }
    }
