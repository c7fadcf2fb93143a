package app.base;

import C3.R3_2;
import C3.i3_2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.analytics.ToggleControl;
import app.di.factories.ActivityScope;
import app.di.factories.DocumentCheckComponent;
import app.errors.HiltBaseFragment;
import onboarding.navigation.NavModelFactory;
import permissions.PermissionConditions;

import uk.gov.renriria.sdk.brp.errors.BrpInformationNotSubmittedErrorFragment;

/**
 * Attach-time base that fills the dependencies of BrpInformationNotSubmittedErrorFragment, and
 * does so only once.
 */
public abstract class BrpInformationNotSubmittedBase extends HiltBaseFragment {
    public j7.h_2 viewModelHolder;
    public boolean attached;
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
        j7.h_2 viewModelHolder = this.viewModelHolder;
        // Attaching again to a different activity than the wrapped one fails through R3_2.a. The
        // fragment must not be retained.
        boolean sameActivity = viewModelHolder == null || j7.f_2.d(viewModelHolder) == activity;
        R3_2.a(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        this.ensureContextAttached();
        this.inject();
    }

    @Override
    public final Context getContext() {
        // Returns null before the first attach instead of creating the wrapper.
        if(super.getContext() == null && !this.attached) {
            return null;
        }

        this.ensureContextAttached();
        return this.viewModelHolder;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        // Every inflater is cloned over a j7.h_2 that wraps it together with this fragment.
        return layoutInflater.cloneInContext(new j7.h_2(layoutInflater, this));
    }

    @Override
    public final void inject() {
        // The flag limits injection to once when both onAttach overloads run. Casting this assumes
        // the concrete class is BrpInformationNotSubmittedErrorFragment.
        if (!injected) {
            injected = true;
            ExitState exitState = (ExitState) this.generatedComponent();
            BrpInformationNotSubmittedErrorFragment fragment = (BrpInformationNotSubmittedErrorFragment) this;
            DocumentCheckComponent component = (DocumentCheckComponent) exitState;
            ActivityScope module = component.module;
            fragment.permissionConditions = (PermissionConditions) module.permissionConditionsProvider.get();
            fragment.analyticsLogger = (ToggleControl) component.appComponent.analyticsLoggerProvider.get();
            fragment.confirmIdentityAnotherWayBuilder = (NavModelFactory) module.confirmIdentityAnotherWayBuilderProvider.get();
        }
    }

    public final void ensureContextAttached() {
        // The wrapper is created only once. attached records i3_2.a for the base context at that
        // moment.
        if (this.viewModelHolder == null) {
            Context context = super.getContext();
            this.viewModelHolder = new j7.h_2(context, this);
            this.attached = i3_2.a(super.getContext());
        }
    }
}
