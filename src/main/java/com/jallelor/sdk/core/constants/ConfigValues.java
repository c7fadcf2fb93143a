/*
 * Read-only settings; only the threshold is a boxed Double, so it can be null.
 */
package com.jallelor.sdk.core.constants;

public interface ConfigValues {
    Double getThreshold();
    int getMinWidth();
    int getMinHeight();
    String getLabel();

    int getMaxFrames();
}
