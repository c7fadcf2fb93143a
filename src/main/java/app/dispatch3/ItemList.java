package app.dispatch3;

import java.util.ArrayList;
import java.util.List;

public final class ItemList {
    private final List items;

    /**
     * Stores the given list itself, not a copy.
     */
    public ItemList(ArrayList items) {
        this.items = items;
    }

    public final List getItems() {
        return this.items;
    }
}
