/*
 * Wires dependencies into NfcChipCloneErrorFragment when it attaches. Each onAttach overload first
 * builds a context wrapper around the host context if none exists yet, then runs inject. inject
 * fills the fragment's analytics logger, permission conditions, session reader and navigation
 * model factory from providers on the generated component. getContext returns that wrapper, and
 * onGetLayoutInflater returns an inflater built on another wrapper, so callers get a wrapped
 * context rather than the raw host. Injection is guarded by a flag, so it runs at most once per
 * instance.
 */
package fragments;

import app.context.ComponentManager;
import app.context.InflaterContextWrapper;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.Preconditions;
import app.di.factories.ActivityScope;
import app.di.factories.DocumentCheckComponent;
import app.analytics.ToggleControl;
import app.errors.ErrorCallback;
import app.errors.HiltBaseFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import handover.WebHandoverSessionReader;

import onboarding.navigation.NavModelFactory;

import permissions.PermissionConditions;

import uk.gov.renriria.sdk.nfc.errors.NfcChipCloneErrorFragment;

public abstract class HiltNfcChipCloneErrorFragment extends HiltBaseFragment {
    /**
     * Read from FragmentGetContextFix when the wrapper is built. When true, getContext returns the
     * wrapper even after the host context has gone.
     */
    public boolean disableGetContextFix;
    /**
     * Set to true by the first inject call, so later attaches never query the providers again.
     */
    public boolean injected4 = false;
    /**
     * Created by ensureComponentManager and reused after that. It stays null until that method
     * first runs.
     */
    public InflaterContextWrapper componentManager3;

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentManager();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        InflaterContextWrapper inflaterContextWrapper = this.componentManager3;
        // Rejects a second attach to a different activity. If a wrapper already exists, the
        // context it unwraps to must be this same activity, or checkState throws with the given
        // message.
        Preconditions.checkState(inflaterContextWrapper == null || ComponentManager.unwrapContext(inflaterContextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentManager();
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public final Context getContext() {
        // Before attach, disableGetContextFix is still false, so this returns null without
        // creating a wrapper around an absent context.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        ensureComponentManager();
        return this.componentManager3;
    }

    @Override // androidx.fragment.app.Fragment
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views see an InflaterContextWrapper built from the platform inflater and this
        // fragment, not the bare host context.
        return onGetLayoutInflater.cloneInContext(new InflaterContextWrapper(onGetLayoutInflater, this));
    }

    public final void ensureComponentManager() {
        if (this.componentManager3 == null) {
            Context context = super.getContext();
            this.componentManager3 = new InflaterContextWrapper(context, this);
            // The flag is read from the host context at the same moment the wrapper is first
            // created.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void inject() {
        if (this.injected4) {
            return;
        }
        this.injected4 = true;
        ErrorCallback injector = (ErrorCallback) generatedComponent();
        // Assumes the concrete instance is an NfcChipCloneErrorFragment; any other subclass fails
        // this cast with ClassCastException.
        NfcChipCloneErrorFragment nfcChipCloneErrorFragment = (NfcChipCloneErrorFragment) this;
        DocumentCheckComponent documentCheckComponent = (DocumentCheckComponent) injector;
        // Values come from three scopes, the app component, the activity module and the session
        // component, each fetched through its provider's get().
        nfcChipCloneErrorFragment.analyticsLogger = (ToggleControl) documentCheckComponent.appComponent.toggleControlProvider.get();
        ActivityScope activityScope = documentCheckComponent.module;
        nfcChipCloneErrorFragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
        nfcChipCloneErrorFragment.syvaLiaSessionReader = (WebHandoverSessionReader) documentCheckComponent.sessionComponent.syvaLiaSessionReaderProvider.get();
        nfcChipCloneErrorFragment.confirmIdentityAnotherWayBuilder = (NavModelFactory) activityScope.navModelFactoryProvider.get();
    }
}
