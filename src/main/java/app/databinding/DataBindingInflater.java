/*
 * Subclasses implement only the four-argument onFieldChange and take their models through typed
 * setters; the final override is what the framework calls, and it swaps the arguments before
 * handing them on. The static helpers all delegate to the base class's inflation and view mapping,
 * adding no logic of their own.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the hand-written binding classes: a ViewDataBinding whose constructor takes the local
 * field count first and whose field-change callback takes the field id before the object.
 */
public abstract class DataBindingInflater extends ViewDataBinding {

    protected DataBindingInflater(int localFieldCount, View root, Object bindingComponent) {
        // Reorders the arguments into the base constructor's order of component, root and field
        // count.
        super(bindingComponent, root, localFieldCount);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, layoutId, parent, attachToParent,
                bindingComponent);
    }

    /**
     * Identical to inflate above, forwarding the same five arguments.
     */
    public static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
            int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, layoutId, parent, attachToParent,
                bindingComponent);
    }

    /**
     * Returns numBindings slots: tagged views by their tag index, views with an id in viewIdMap
     * at the index it maps to.
     */
    public static Object[] mapBindings(View root, int numBindings, SparseIntArray viewIdMap) {
        // Passes a null binding component and null included layouts, so only tags and viewIdMap
        // place views into the slots.
        return ViewDataBinding.mapBindings(null, root, numBindings, null, viewIdMap);
    }

    public abstract boolean onFieldChange(int localFieldId, int fieldId, Object object);

    /**
     * Marked final so subclasses cannot override the base signature and skip the argument swap.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return onFieldChange(localFieldId, fieldId, object);
    }

    /**
     * The hand-written bindings take their models through typed setters; none is set by id.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning false tells the framework no variable was set, so setting a variable by id
        // from a layout or from code has no effect.
        return false;
    }

    @Override
    public void invalidateAll() {
        // Every invalidation becomes a rebind request, so subclasses recompute their bindings on
        // the next rebind rather than at once.
        requestRebind();
    }
}
