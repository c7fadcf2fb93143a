/*
 * Fragment base that wraps its context in an InflaterContextWrapper and fills the dependencies of
 * BrpInformationNotSubmittedErrorFragment. Both onAttach overloads run ensureContextAttached and
 * then inject, so the wrapper exists before injection and before getContext hands it out. The
 * wrapper is built once and reused, and inject runs its body only on its first call, guarded by
 * injected. Every layout inflater is cloned over a new wrapper built around that inflater.
 */
package app.base;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.analytics.ToggleControl;
import app.context.ComponentManager;
import app.context.InflaterContextWrapper;
import app.di.factories.ActivityScope;
import app.di.factories.DocumentCheckComponent;
import app.errors.HiltBaseFragment;
import onboarding.navigation.NavModelFactory;
import permissions.PermissionConditions;

import uk.gov.renriria.sdk.brp.errors.BrpInformationNotSubmittedErrorFragment;

public abstract class BrpInformationNotSubmittedBase extends HiltBaseFragment {
    /**
     * Context wrapper that getContext returns; it stays null until ensureContextAttached first
     * runs.
     */
    public InflaterContextWrapper viewModelHolder;
    /**
     * Result of the get-context fix check, taken when the wrapper was built. getContext returns
     * null only while this is false and the base context is null.
     */
    public boolean attached;
    /**
     * Set on the first inject, so later attaches do not pull new instances from the providers.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.ensureContextAttached();
        this.inject();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        InflaterContextWrapper viewModelHolder = this.viewModelHolder;
        // Attaching again to a different activity than the wrapped one fails. The
        // fragment must not be retained.
        boolean sameActivity = viewModelHolder == null || ComponentManager.unwrapContext(viewModelHolder) == activity;
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextAttached();
        this.inject();
    }

    @Override
    public final Context getContext() {
        if(super.getContext() == null && !this.attached) {
            return null;
        }

        this.ensureContextAttached();
        return this.viewModelHolder;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // Every inflater is cloned over an InflaterContextWrapper that wraps it together with this fragment.
        return layoutInflater.cloneInContext(new InflaterContextWrapper(layoutInflater, this));
    }

    @Override
    public final void inject() {
        if (!injected) {
            injected = true;
            // These casts assume this object is a BrpInformationNotSubmittedErrorFragment and the
            // generated component is a DocumentCheckComponent; otherwise the first attach throws
            // ClassCastException.
            BrpInformationNotSubmittedErrorFragment fragment = (BrpInformationNotSubmittedErrorFragment) this;
            DocumentCheckComponent component = (DocumentCheckComponent) this.generatedComponent();
            ActivityScope module = component.module;
            fragment.permissionConditions = (PermissionConditions) module.permissionConditionsProvider.get();
            fragment.analyticsLogger = (ToggleControl) component.appComponent.toggleControlProvider.get();
            fragment.confirmIdentityAnotherWayBuilder = (NavModelFactory) module.navModelFactoryProvider.get();
        }
    }

    public final void ensureContextAttached() {
        // The wrapper is created only once. attached records the get-context fix flag for the base context at that
        // moment.
        if (this.viewModelHolder == null) {
            Context context = super.getContext();
            this.viewModelHolder = new InflaterContextWrapper(context, this);
            this.attached = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
