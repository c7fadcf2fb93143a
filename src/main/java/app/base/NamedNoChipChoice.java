/*
 * Base for no-chip navigation options; it stores a fixed name and returns it unchanged from
 * toString.
 */
package app.base;

import navigation.NavigationOption;

public abstract class NamedNoChipChoice implements NavigationOption {
    public final String name;

    public NamedNoChipChoice(String str) {
        this.name = str;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
