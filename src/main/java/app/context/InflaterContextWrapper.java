/*
 * Context wrapper tied to a Fragment's lifecycle that hands out a LayoutInflater cloned into
 * itself, so views inflated through it receive this wrapper as their context. Every other system
 * service is passed on to the base context. Both constructors register an observer that drops the
 * cached inflaters on ON_DESTROY.
 */
package app.context;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public final class InflaterContextWrapper extends ContextWrapper
{
    public       LayoutInflater baseInflater;
    public       LayoutInflater cachedInflater;

    public InflaterContextWrapper(Context base, Fragment fragment)
    {
        super(base);
        LifecycleEventObserver obs = clearOnDestroy();
        this.baseInflater = null;
        fragment.getClass();
        fragment.getLifecycle().addObserver(obs);
    }

    @Override public final Object getSystemService(String name) {
        if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
                return getBaseContext().getSystemService(name);
        } else {
            // The clone is made once and reused. After ON_DESTROY clears both fields, the next
            // request fetches a fresh base inflater from the base context and clones it again.
            if (this.cachedInflater == null) {
                baseInflater = (baseInflater != null) ? baseInflater :
                                (LayoutInflater) getBaseContext().getSystemService(
                                                             LAYOUT_INFLATER_SERVICE);
                this.cachedInflater = this.baseInflater.cloneInContext(this);
            }
            return this.cachedInflater;
        }
    }

    public InflaterContextWrapper(LayoutInflater baseInflater, Fragment fragment)
    {
        // The given inflater's own context becomes the base. The inflater is kept so that the
        // first request clones it instead of fetching one.
        super(baseInflater.getContext());
        LifecycleEventObserver obs = clearOnDestroy();
        this.baseInflater = baseInflater;
        fragment.getClass();
        fragment.getLifecycle().addObserver(obs);
    }

    /**
     * Drops both inflaters when the fragment is destroyed, so the wrapper keeps no view state.
     */
    private LifecycleEventObserver clearOnDestroy() {
        return (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                baseInflater = null;
                cachedInflater = null;
            }
        };
    }
}
