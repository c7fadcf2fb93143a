/*
 * Read access to stored settings, with clearCache and saveKeys as the only two methods that return
 * nothing.
 */
package com.jallelor.sdk.core.state;

import java.util.Set;

public interface SettingsStore {
    void clearCache();

    double[] getDoubleArray();

    /**
     * Boxed getters like this one may return null, and unboxing a null to double throws a
     * NullPointerException.
     */
    Double getDoubleMax();

    Double getDoubleMin();

    Double getDoubleRatio();

    Double getDoubleScale();

    Double getDoubleThreshold();

    Double getDoubleBias();

    Double getDoubleDecay();

    Double getDoubleGain();

    Double getDoubleOffset();

    Double getDoubleWeight();

    Boolean getBooleanFlagS();

    Boolean getBooleanY();

    Boolean getBooleanS();

    Boolean getBooleanU();

    Integer getIntegerL();

    Integer getIntegerLimit();

    Integer getIntegerCount();

    Integer getIntegerF();

    Integer getIntegerT();

    Integer getIntegerM();

    Integer getIntegerI();

    Integer getIntegerN();

    Integer getIntegerO();

    Integer getIntegerQ();

    Integer getIntegerR();

    Integer getIntegerRetries();

    Integer getIntegerX();

    Integer getIntegerP();

    Float getFloatK();

    Set<String> getStringSet();

    String getTokenSecret();

    String getTokenType();

    String getStringV();

    String getStringW();

    String getStringZ();

    String getTokenLabel();

    String getTokenExpiry();

    String getStringX();

    /**
     * The isEnabled methods return primitive booleans, so unlike the Boolean getters above they
     * cannot yield null.
     */
    boolean isEnabledB();

    boolean isEnabledC();

    boolean isEnabledD();

    boolean isEnabledJ();

    /** Whether the signing key may be made in StrongBox (read by KeyStoreBridge). */
    boolean isEnabledSelf();

    void saveKeys(Set<String> set);
}
