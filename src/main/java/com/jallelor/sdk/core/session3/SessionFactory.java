/*
 * Contract for creating sessions. startSession builds a JalleLor.Session from an ApiClient, two
 * tokens and a Config, and createComponent builds a SessionComponent tied to a parent coroutine
 * Job. The nested SessionStarter supplies a freshly constructed Config so callers can skip
 * building one.
 */
package com.jallelor.sdk.core.session3;

import android.content.Context;

import com.jallelor.sdk.api.JalleLor;
import com.jallelor.sdk.core.defaults.ClientOptions;
import com.jallelor.sdk.core.liveness.Config;
import com.jallelor.sdk.core.module.SessionInfo;
import com.jallelor.sdk.core.state.PublicKeyProvider;

import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;

import app.liveness.ApiClient;

public interface SessionFactory {
    @NotNull
    JalleLor.Session startSession(@NotNull ApiClient client, @NotNull String token, @NotNull String secondToken, @NotNull Config options);
    @NotNull
    PublicKeyProvider getLogger();
    @NotNull
    Context getContext();
    @NotNull
    SessionComponent createComponent(@NotNull String token, @NotNull String level, @NotNull ClientOptions request, @NotNull Config config, @NotNull Job parentJob);
    @NotNull
    SessionInfo sessionInfo();

    public static final class SessionStarter {
        // Counters driving the obfuscator's opaque predicates
        private static int flowState = 1;
        private static int flowParity;

        /**
         * The selector values and the truncated time passed here have no effect, because dispatch
         * ignores them.
         */
        public static JalleLor.Session startSessionWithDefaults(SessionFactory sessionFactory, ApiClient apiClient, String token, String secondToken) {
            return (JalleLor.Session) dispatch(new Object[]{sessionFactory, apiClient, token, secondToken}, 1577731523, -1577731523, (int) System.currentTimeMillis());
        }

        /**
         * Ignores a, b and c and always calls runStartSession. args must hold the factory, the
         * client and the two tokens, in that order.
         */
        public static Object dispatch(Object[] args, int a, int b, int c) {
            return runStartSession(args);
        }

        private static Object runStartSession(Object[] args) {
            // Each call creates a new default Config, so settings from earlier sessions never
            // carry over. startSession runs before the flow fields are updated.
            JalleLor.Session session = ((SessionFactory) args[0]).startSession((ApiClient) args[1], (String) args[2], (String) args[3], new Config());
            int state = flowState;
            int flipped = state ^ 0x37;
            int next = ((state & 0x37 | flipped) << 1) - flipped;
            flowParity = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return session;
        }
    }
}
