package app.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;

import app.appentry.IdCheckAppActivityInjector;
import app.appservices.AppPrimaryService;
import app.appservices.AppSecondaryService;
import app.di.ActivityComponentImpl;
import app.di.SingletonComponentImpl;
import app.eager.EagerService;
import app.retained.RetainedService;
import app.sdkentry.IdCheckSdkActivityInjector;
import app.sdkservices.SdkService;
import app.shared.SharedActivityService;

import uk.gov.renriria.app.IdCheckAppActivity;
import uk.gov.renriria.app.onboarding.OnboardingActivity;
import uk.gov.renriria.sdk.IdCheckSdkActivity;

/**
 * One listener serves three activities. Mode 0 casts to OnboardingActivity, mode 1 to
 * IdCheckAppActivity, and any other mode to IdCheckSdkActivity. A mode that does not match the
 * activity throws ClassCastException.
 */
public final class ActivityInjector implements OnContextAvailableListener {

    public final AppCompatActivity activity;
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
                // The injected flag is set before any work, so later context callbacks, or a
                // re-entrant one during injection, do nothing.
                if (!onboardingActivity.injected) {
                    onboardingActivity.injected = true;
                    ((OnboardingActivityInjector) onboardingActivity.generatedComponent()).getClass();
                }
                return;
            }
            case 1: {
                IdCheckAppActivity appActivity = (IdCheckAppActivity) this.activity;
                if (!appActivity.injected) {
                    appActivity.injected = true;
                    ActivityComponentImpl component = (ActivityComponentImpl) (IdCheckAppActivityInjector) appActivity.generatedComponent();
                    SingletonComponentImpl singletonComponent = component.singletonComponent;
                    // The eager service is obtained before the other services but is not stored in
                    // the activity.
                    EagerService eagerService = (EagerService) singletonComponent.eagerServiceProvider.get();
                    appActivity.sharedActivityService = (SharedActivityService) singletonComponent.sharedActivityServiceProvider.get();
                    appActivity.appPrimaryService = (AppPrimaryService) component.appPrimaryServiceProvider.get();
                    appActivity.appSecondaryService = (AppSecondaryService) component.appSecondaryServiceProvider.get();
                }
                return;
            }
            default: {
                IdCheckSdkActivity sdkActivity = (IdCheckSdkActivity) this.activity;
                // The same once-only rule as the other branches applies.
                if (!sdkActivity.injected) {
                    sdkActivity.injected = true;
                    ActivityComponentImpl component = (ActivityComponentImpl) (IdCheckSdkActivityInjector) sdkActivity.generatedComponent();
                    sdkActivity.sharedActivityService = (SharedActivityService) component.singletonComponent.sharedActivityServiceProvider.get();
                    sdkActivity.sdkService = (SdkService) component.sdkServiceProvider.get();
                    // The retained service comes from component.retainedComponent, not from the
                    // activity component's own providers.
                    sdkActivity.retainedService = (RetainedService) component.retainedComponent.retainedServiceProvider.get();
                }
                return;
            }
        }
    }
}
