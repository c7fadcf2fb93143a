/*
 * Continuation that stores a resumed result and re-enters AssuranceSource.evaluate with itself as
 * the state holder.
 */
package app.session4;

    public final class ConfigContinuation extends R7.c_2 {
        public Object data;
        public int labelBits;
        public final AssuranceSource source;

        public ConfigContinuation(AssuranceSource source, R7.c_2 chain) {
            super(chain);
            this.source = source;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            data = result;
            // Sets the sign bit of labelBits, then passes null for both of evaluate's arguments.
            labelBits |= Integer.MIN_VALUE;
            return source.evaluate(null, null, this);
        }
    }
