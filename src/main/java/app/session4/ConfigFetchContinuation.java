/*
 * Continuation that keeps state, input and a Mutex across suspensions of ConfigFetcher.fetch, and
 * re-enters fetch on resume.
 */
package app.session4;

import kotlinx.coroutines.sync.Mutex;

    public final class ConfigFetchContinuation extends R7.c_2 {
        public int labelBits;
        public final ConfigFetcher source;
        public Object state;
        public Object input;
        public Mutex mutex;

        public ConfigFetchContinuation(ConfigFetcher source, R7.c_2 chain) {
            super(chain);
            this.source = source;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            input = result;
            // Sets the sign bit of labelBits before handing itself back to fetch.
            labelBits |= Integer.MIN_VALUE;
            return source.fetch(this);
        }
    }
