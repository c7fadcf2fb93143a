/*
 * Checked exception that carries a reason string beside the message. toString renders the simple
 * class name, then the reason and message when the reason is non-empty, then the cause's class and
 * message when there is a cause. getReason and toString also step two static counters shared by
 * every instance. The parity of each step decides whether the call returns or throws.
 */
package com.jallelor.sdk.api.exception;

public class JalleLorException extends Exception {
    private final String reason;

    public JalleLorException(String reason, String message) {
        super(message);
        this.reason = reason;
    }

    /**
     * With a cause, the reason is also passed as the exception message, so getMessage returns the
     * reason.
     */
    public JalleLorException(String reason, Exception cause) {
        super(reason, cause);
        this.reason = reason;
    }

    public JalleLorException(String reason, Throwable cause) {
        super(reason, cause);
        this.reason = reason;
    }

    public String getReason() {
        int counter = stateCounter;
        String str = this.reason;
        // Internal state bookkeeping; an odd result fails with an ArithmeticException
        int low = counter & 31;
        int mixed = counter ^ 31 | low;
        int sum = (low & mixed) + (mixed | low);
        stateMarker = sum % 128;
        if (sum % 2 != 0) {
            int failure = 25 / 0;
        }
        return str;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getSimpleName());
        String reason = getReason();
        // A null reason makes this throw NullPointerException. An empty reason leaves only the
        // class name ahead of any cause text.
        if (reason.length() > 0) {
            int marker = stateMarker;
            stateCounter = ((marker ^ 55) + ((marker & 55) << 1)) % 128;
            builder.append(": reason = [").append(reason).append("], message = [").append(getMessage()).append("]");
            int nextMarker = stateMarker;
            int mixed = nextMarker ^ 59;
            int shifted = (nextMarker & 59 | mixed) << 1;
            int negated = -mixed;
            stateCounter = ((shifted ^ negated) + ((shifted & negated) << 1)) % 128;
        }
        Throwable cause = getCause();
        if (cause != null) {
            int counter = stateCounter;
            int step = ((counter | 25) << 1) - (counter ^ 25);
            stateMarker = step % 128;
            // On an odd step the cause text is appended, but throw null then raises
            // NullPointerException, so no string is returned.
            if (step % 2 != 0) {
                builder.append(" cause = [").append(cause.getClass().getSimpleName()).append(": message = [").append(cause.getMessage()).append("]]");
                throw null;
            }
            builder.append(" cause = [").append(cause.getClass().getSimpleName()).append(": message = [").append(cause.getMessage()).append("]]");
            stateCounter = (stateMarker + 79) % 128;
        }
        String result = builder.toString();
        int counter = stateCounter;
        int sum = (counter & 15) + (counter | 15);
        stateMarker = sum % 128;
        if (sum % 2 != 0) {
            int failure = 35 / 0;
        }
        return result;
    }

    /**
     * Static fields, so every instance reads and writes the same pair. stateCounter starts at 1
     * and stateMarker starts at 0.
     */
    private static int stateMarker;
    private static int stateCounter = 1;
}
