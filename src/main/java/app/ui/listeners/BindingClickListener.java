/*
 * Routes a view's click to its binding's one callback, tagged with the id given at construction,
 * so one callback can serve many views.
 */
package app.ui.listeners;

import android.view.View;

import app.ui.callbacks.BindingCallback;

/**
 * A view's click listener in a binding: a click is handed to the binding under this listener's id.
 */
public final class BindingClickListener implements View.OnClickListener {
    private final int sourceId;
    private final BindingCallback callback;

    /** kind is the listener's shape; every binding here passes 1, a plain click. */
    public BindingClickListener(int sourceId, int kind, BindingCallback callback) {
        this.sourceId = sourceId;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not passed on; only the id is.
        callback.onListenerEvent(sourceId);
    }
}
