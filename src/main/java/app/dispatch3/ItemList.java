/*
 * Wraps a list and returns the same reference from getItems, not a copy.
 */
package app.dispatch3;

import java.util.List;

public final class ItemList<T> {
    private final List<T> items;

    public ItemList(List<T> items) {
        this.items = items;
    }

    public final List<T> getItems() {
        return this.items;
    }
}
