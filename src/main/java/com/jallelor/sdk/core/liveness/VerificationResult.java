/*
 * Holds a verification outcome made of a status, a feedback code and details. isPassed and
 * getFeedbackCode both go through the static dispatch, which evaluates an integer expression over
 * a selector, a complement and the instance's identity hash. That expression chooses between
 * reading the feedback code and comparing the status. Each call also steps the two static counters
 * modulo 128, and in checkPassed an even step raises a NullPointerException.
 */
package com.jallelor.sdk.core.liveness;


public final class VerificationResult {
    private static int primaryCounter = 1;
    private static int secondaryCounter = 0;
    private String details = "";
    private String status = "";
    private String feedbackCode;

    public final boolean isPassed() {
        return (Boolean) dispatch(new Object[]{this}, -2082432329, 2082432330, System.identityHashCode(this));
    }

    // Opaque predicate over the selector, complement and noise picks the target routine.
    public static Object dispatch(Object[] args, int selector, int complement, int noise) {
        int notComplement = ~complement;
        int notNoise = ~noise;
        int noiseWithoutComplement = ~(notNoise | complement);
        int notSelector = ~selector;
        // An expression value of exactly 1 calls checkPassed; any other value returns the stored
        // feedback code.
        if ((~(notSelector | complement) | noiseWithoutComplement) * 516
                + ((~(noise | (notComplement | notSelector)) | ~(notSelector | notNoise | complement)) * 516
                + ((~(notComplement | noise) | ~(notNoise | selector) | noiseWithoutComplement) * -516
                + (complement * 517 + selector * -515))) != 1) {
            VerificationResult result = (VerificationResult) args[0];
            int current = primaryCounter;
            secondaryCounter = ((current & 0x77) + (current | 0x77)) % 128;
            String feedbackCode = result.feedbackCode;
            // The earlier write is overwritten here, so secondaryCounter ends as primaryCounter +
            // 53 modulo 128; for example, 1 gives 54.
            secondaryCounter = ((current & 0x35) + (current | 0x35)) % 128;
            return feedbackCode;
        }
        return checkPassed(args);
    }

    public VerificationResult(boolean isPassed, String feedbackCode, String details) {
        // checkPassed compares status against exactly "Passed", so only a true flag makes isPassed
        // succeed.
        this.status = isPassed ? "Passed" : "";
        // A null feedbackCode makes this call throw a NullPointerException.
        this.feedbackCode = feedbackCode.replaceFirst("", "");
        this.details = details;
    }

    private static Object checkPassed(Object[] args) {
        VerificationResult result = (VerificationResult) args[0];
        int current = secondaryCounter;
        int masked = current & 9;
        // This reduces to (secondaryCounter + 9) % 128.
        primaryCounter = (((current | 9) & ~masked) - ~-(-(masked << 1)) - 1) % 128;
        boolean equals = result.status.equals("Passed");
        int updated = secondaryCounter;
        int both = updated & 0x79;
        int either = updated | 0x79;
        // step equals secondaryCounter + 121, and an even value throws. With secondaryCounter 0,
        // step is 121, which is odd, so the status comparison result is returned.
        int step = ((both | either) << 1) - (either ^ both);
        primaryCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return equals;
    }

    public final String getFeedbackCode() {
        return (String) dispatch(new Object[]{this}, -649323079, 649323079, System.identityHashCode(this));
    }
}
