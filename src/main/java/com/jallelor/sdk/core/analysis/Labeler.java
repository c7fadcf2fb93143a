/*
 * Holds the eight formula texts, which are read back only through dispatch, picked by key plus
 * keyOffset. Each text answers to two sums. Any sum not listed, such as 7 or 12, falls to
 * smoother.
 */
package com.jallelor.sdk.core.analysis;

/**
 * The analyzer's eight formula texts, as the server's session config gives them. Keys of dispatch
 * sum to 6 (tick), 14 (v), 15 (stable), 18 (detected), 3 (valid), 4 (level), 16 (ready) and 17
 * (smoother); describe() shows each text again under its result's name: tc (valid), tf (stable),
 * tb (detected), sd (level), ev (v), su (ready), sl (tick) and cl (smoother).
 */
public final class Labeler {
    /**
     * Texts are stored as given; a null is not checked and is returned as is.
     */
    private final String tick;
    private final String v;
    private final String stable;
    private final String detected;
    private final String valid;
    private final String level;
    private final String ready;
    private final String smoother;

    public Labeler(String tick, String v, String stable, String detected, String valid, String level,
            String ready, String smoother) {
        this.tick = tick;
        this.v = v;
        this.stable = stable;
        this.detected = detected;
        this.valid = valid;
        this.level = level;
        this.ready = ready;
        this.smoother = smoother;
    }

    public static Object dispatch(Object[] args, int key, int keyOffset, int hash) {
        Labeler labeler = (Labeler) args[0];
        // For example, key 10 with keyOffset 4 sums to 14 and gives v, while the same key with
        // offset 8 sums to 18 and gives detected.
        switch (key + keyOffset) {
            case 6:
            case 8:
                return labeler.tick;
            case 14:
            case 2:
                return labeler.v;
            case 15:
            case 10:
                return labeler.stable;
            case 18:
            case 5:
                return labeler.detected;
            case 3:
            case 0:
                return labeler.valid;
            case 4:
            case 19:
                return labeler.level;
            case 16:
            case 1:
                return labeler.ready;
            default:
                return labeler.smoother;
        }
    }
}
