/*
 * Receives every click of a binding's views, told apart by id.
 */
package app.ui.callbacks;

/**
 * A binding that handles the clicks of its views: each listener hands over the id it was made with.
 */
public interface BindingCallback {
    void onListenerEvent(int sourceId);
}
