/*
 * Callback that returns the summary text to show for a given Preference.
 */
package app.ui2;

import androidx.preference.Preference;

public interface SummaryProvider {
    CharSequence getSummary(Preference preference);
}
