package app.liveness;

/**
 * Mode in which the client operates.
 */
public enum ClientMode {
    /**
     * USER is declared first, so its ordinal is 0.
     */
    USER,
    INTEGRATION
}
