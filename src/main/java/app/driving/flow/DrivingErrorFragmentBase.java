/*
 * A base fragment that sets up Hilt injection for DrivingErrorFragment. On attach it lazily builds
 * one InflaterContextWrapper around the host context and reuses it for getContext and for layout
 * inflation. It then copies four dependencies from a DocumentCheckComponent into fields of the
 * DrivingErrorFragment subclass. Both attach paths run the same ensure-then-inject sequence, and
 * flags make each step run only once per instance.
 */
package app.driving.flow;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import uk.gov.renriria.sdk.driving.errors.DrivingErrorFragment;

import app.analytics.ToggleControl;
import app.context.ComponentManager;
import app.context.InflaterContextWrapper;
import app.di.factories.DocumentCheckComponent;
import app.errors.HiltBaseFragment;
import logging.Logger;
import onboarding.navigation.NavModelFactory;
import permissions.PermissionConditions;

public abstract class DrivingErrorFragmentBase extends HiltBaseFragment {


    public boolean contextAvailable;

    /**
     * Becomes true once inject has run. It starts false, so the first attach does the injection
     * and every later call returns at once.
     */
    public boolean injected3;
    public InflaterContextWrapper componentManager2;

    public DrivingErrorFragmentBase() {
        injected3 = false;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentManager();
        inject();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        InflaterContextWrapper wrapper = componentManager2;
        // A retained fragment would keep a wrapper bound to the previous activity
        Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentManager();
        inject();
    }


    @Override
    public final Context getContext() {
        // Before attach, or after detach while contextAvailable is false, this returns null
        // instead of building a wrapper over a null context. Otherwise it returns the cached
        // wrapper.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        ensureComponentManager();
        return componentManager2;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Clones the framework inflater with a wrapper tied to this fragment, so views inflated
        // here see that wrapper as their context.
        return inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
    }

    @Override
    public final void inject() {
        if (!injected3) {
            injected3 = true;
            // The casts assume this instance is a DrivingErrorFragment. Any other subclass fails
            // here with a ClassCastException.
            DocumentCheckComponent component = (DocumentCheckComponent) generatedComponent();
            ((DrivingErrorFragment) this).analyticsLogger = (ToggleControl) component.appComponent
                    .toggleControlProvider.get();
            ((DrivingErrorFragment) this).permissionConditions = (PermissionConditions) component.module
                    .permissionConditionsProvider.get();
            ((DrivingErrorFragment) this).confirmIdentityAnotherWayBuilder = (NavModelFactory) component.module
                    .navModelFactoryProvider.get();
            ((DrivingErrorFragment) this).logger = (Logger) component.appComponent
                    .loggerProvider.get();
        }
    }

    public final void ensureComponentManager() {
        // The wrapper is built only once. contextAvailable is read from the same context, which
        // lets getContext keep returning the wrapper after detach when that flag is true.
        if (componentManager2 == null) {
            Context context = super.getContext();
            componentManager2 = new InflaterContextWrapper(context, this);
            contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
