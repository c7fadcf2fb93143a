/*
 * Declares setEnabled, plus applyItems, which takes a flag and any number of AnalyticsEvent
 * values.
 */
package app.analytics;

import events.AnalyticsEvent;

public interface ToggleControl {
    void applyItems(boolean z, AnalyticsEvent... analyticsEventArr);

    void setEnabled(boolean z);
}
