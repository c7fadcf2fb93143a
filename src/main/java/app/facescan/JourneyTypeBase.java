/*
 * Base for navigation options that carry a fixed label, which toString returns and subclasses
 * cannot override.
 */
package app.facescan;

import navigation.NavigationOption;

public abstract class JourneyTypeBase implements NavigationOption {

    public final String label;

    public JourneyTypeBase(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }

}
