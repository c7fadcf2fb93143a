package app.session4;

/**
 * Suspending config fetch plus getters for the enabled flag, the config and the threshold.
 */
public interface RemoteConfigSource {
    Object fetchConfig(P7.a_2 continuation);

    Boolean getEnabled();

    g8.d_2 getConfig();

    Double getThreshold();
}
