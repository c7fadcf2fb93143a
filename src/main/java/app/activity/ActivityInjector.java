/*
 * Fills in the fields of one of three activity classes when the activity reports that a context is
 * available. The mode passed to the constructor picks the branch, and each branch casts the held
 * activity to the class it expects. Each branch checks and sets the activity's injected flag, so
 * repeated callbacks do nothing after the first. The app and SDK branches then read values from
 * the activity's generated component and assign them to the activity. Some values come from that
 * component's own providers and others from its appScope.
 */
package app.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;

import app.appentry.IdCheckAppActivityInjector;
import app.di.factories.ActivityScope;
import app.di.factories.AppScope;
import app.readid.ReadIdHolder;
import app.readid.ReadIdWrapper;
import features.InMemoryFeatureFlags;
import handover.WebHandoverSessionReader;
import logging.Logger;
import onboarding.navigation.NavModelFactory;
import app.sdkentry.IdCheckSdkActivityInjector;

import uk.gov.renriria.app.IdCheckAppActivity;
import uk.gov.renriria.app.onboarding.OnboardingActivity;
import uk.gov.renriria.sdk.IdCheckSdkActivity;

public final class ActivityInjector implements OnContextAvailableListener {

    /**
     * The activity whose fields are filled in; its runtime class must match mode, because each
     * branch casts it and a mismatch throws ClassCastException.
     */
    public final AppCompatActivity activity;
    /**
     * 0 picks OnboardingActivity, 1 picks IdCheckAppActivity, and any other value goes to the
     * IdCheckSdkActivity branch.
     */
    public final int mode;

    public ActivityInjector(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // Injects the activity's dependencies once, the first time a context becomes available.
    @Override // androidx.activity.contextaware.OnContextAvailableListener
    public final void onContextAvailable(Context context) {
        switch (this.mode) {
            case 0: {
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.activity;
                if (!onboardingActivity.injected) {
                    // The flag is set before any lookup, so a second callback returns early; for
                    // this mode only the cast of the generated component to ActivityCallback is
                    // checked and no field is assigned.
                    onboardingActivity.injected = true;
                    ((ActivityCallback) onboardingActivity.generatedComponent()).getClass();
                }
                return;
            }
            case 1: {
                IdCheckAppActivity appActivity = (IdCheckAppActivity) this.activity;
                if (!appActivity.injected) {
                    appActivity.injected = true;
                    // The generated component must be both an IdCheckAppActivityInjector and an
                    // ActivityScope, or the double cast throws ClassCastException.
                    ActivityScope component = (ActivityScope) (IdCheckAppActivityInjector) appActivity.generatedComponent();
                    // Flags and logger come from the app-wide scope, while the two ReadId services
                    // come from the activity component's own providers.
                    AppScope singletonComponent = component.appScope;
                    // The feature flags are obtained before the other services.
                    appActivity.featureFlags = (InMemoryFeatureFlags) singletonComponent.featureFlagsProvider.get();
                    appActivity.logger = (Logger) singletonComponent.loggerProvider.get();
                    appActivity.appPrimaryService = (ReadIdHolder) component.readIdHolderProvider.get();
                    appActivity.appSecondaryService = (ReadIdWrapper) component.readIdWrapperProvider.get();
                }
                return;
            }
            default: {
                IdCheckSdkActivity sdkActivity = (IdCheckSdkActivity) this.activity;
                if (!sdkActivity.injected) {
                    sdkActivity.injected = true;
                    // Same two-step cast as mode 1, with IdCheckSdkActivityInjector in place of
                    // the app injector.
                    ActivityScope component = (ActivityScope) (IdCheckSdkActivityInjector) sdkActivity.generatedComponent();
                    sdkActivity.logger = (Logger) component.appScope.loggerProvider.get();
                    sdkActivity.confirmIdentityAnotherWayBuilder = (NavModelFactory) component.navModelFactoryProvider.get();
                    // The session reader comes from component.featureScope, not from the
                    // activity component's own providers.
                    sdkActivity.setSyvaLiaSession((WebHandoverSessionReader) component.featureScope.syvaLiaSessionReaderProvider.get());
                }
                return;
            }
        }
    }
}
