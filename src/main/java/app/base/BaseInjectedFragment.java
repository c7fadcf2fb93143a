/*
 * Acts as the shared Fragment base that runs Hilt field injection for many concrete screens, with
 * the constructor's variant number choosing which screen's fields are filled. An attach runs in
 * order: super.onAttach, then one InflaterContextWrapper is built around the host context, then a
 * one-time field pass reads providers from the component returned by generatedComponent and writes
 * their values into the subclass. That component comes from a single ComponentManager, created
 * lazily under a lock and shared by every branch. getContext hands out the stored wrapper,
 * onGetLayoutInflater wraps each inflater the same way, and view models default to a
 * DelegatingViewModelFactory. State shared across these calls is the wrapper, the contextReady
 * flag, the manager and the fieldsInjected flag.
 */
package app.base;

import dagger.hilt.android.flags.FragmentGetContextFix;
import app.viewmodel2.DelegatingViewModelFactory;
import dagger.hilt.internal.Preconditions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.activity.result.ActivityResultRegistry;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.context.ComponentManager;
import app.context.InflaterContextWrapper;
import dagger.hilt.internal.GeneratedComponentManager;
import app.di.factories.ActivityScope;
import app.di.factories.AppScope;
import app.di.factories.DocumentCheckComponent;
import app.errors.offline.OfflineErrorComponent;
import app.facescan.FaceScanComponent;
import app.frontscan.FrontScanComponent;
import app.navigation2.NavigationComponent;
import app.confirmanotherway.ConfirmAnotherWayComponent;
import app.qrscan.QrScanComponent;
import app.lifecycle.LifecycleComponent;
import app.startup.StartupComponent;
import app.update.UpdateRequiredComponent;
import app.confirmation.ConfirmationComponent;
import app.identity.IdentityComponent;
import app.sdk.SdkSessionComponent;
import app.passport.PassportInfoComponent;
import app.passport.nfc.AlroLioComponent;
import app.passport.instructions.PassportInstructionsComponent;
import app.alrolio.AlroLioScanComponent;
import app.review.ReviewInfoListener;
import app.analytics.ToggleControl;
import logging.Logger;
import features.InMemoryFeatureFlags;
import txma.TxmaApiBuilder;
import handover.WebHandoverSessionReader;
import web.WebComponent;
import errors.ErrorsComponent;
import failureFlow.FailureFlowComponent;
import navigation.handback.HandbackComponent;
import provider.ProviderComponent;
import results.viewmodel.ResultsComponent;
import licence.back.confirmation.LicenceBackConfirmationComponent;
import permission.camera.CameraPermissionComponent;
import facescan.FaceScanSessionComponent;
import passport.error.fragments.PassportErrorComponent;
import permissions.CameraPermissionCallback;
import permissions.GrantedCallback;
import permissions.PermissionConditions;
import onboarding.navigation.ConfirmIdentityAnotherWayNavigator;
import onboarding.navigation.NavModelFactory;
import ui.navigation.SnackbarFactory;

import uk.gov.renriria.app.face.limitreached.FaceScanLimitReachedFragment;
import uk.gov.renriria.app.offboarding.result.ConfirmationFailedFragment;
import uk.gov.renriria.app.offboarding.result.dad.ResultsAreReadyDadFragment;
import uk.gov.renriria.app.offboarding.result.mam.ResultsAreReadyMamFragment;
import uk.gov.renriria.app.onboarding.qr.QRCodeScannerFragment;
import uk.gov.renriria.app.onboarding.session.restart.RestartDesktopJourneyFragment;
import uk.gov.renriria.app.onboarding.session.sync.SyncSessionFragment;
import uk.gov.renriria.app.onboarding.web.AllowAppWebFragment;
import uk.gov.renriria.app.updaterequired.UpdateRequiredFragment;
import preferences.AnalyticsDenied;
import uk.gov.renriria.app.onboarding.splash.SplashFragment;
import uk.gov.renriria.sdk.brp.errors.BrpPhotoIDErrorFragment;
import uk.gov.renriria.sdk.driving.back.confirmation.LicenceBackConfirmationFragment;
import uk.gov.renriria.sdk.driving.back.scanner.LicenceBackScannerFragment;
import uk.gov.renriria.sdk.driving.front.scanner.LicenceFrontScannerFragment;
import uk.gov.renriria.sdk.errors.AccessControlErrorFragment;
import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment;
import uk.gov.renriria.sdk.offboarding.result.ConfirmationAbortedFragment;
import uk.gov.renriria.sdk.offboarding.submit.VerifyIdentityFragment;
import uk.gov.renriria.sdk.onboarding.session.sdk.SyncSdkSessionFragment;
import uk.gov.renriria.sdk.passport.errors.PassportNoChipErrorFragment;
import uk.gov.renriria.sdk.passport.nfc.confirmation.PassportChipInfoConfirmationFragment;
import uk.gov.renriria.sdk.passport.nfc.instructions.AlroLioInstructionsFragment;
import uk.gov.renriria.sdk.passport.nfc.scanner.AlroLioScannerFragment;
import uk.gov.renriria.sdk.passport.photo.confirmation.PassportPhotoConfirmationFragment;
import uk.gov.renriria.sdk.passport.photo.instructions.PassportPhotoInstructionsFragment;
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment;
import uk.gov.renriria.ui.presentation.errors.TooManyRequestsErrorFragment;
import uk.gov.renriria.ui.presentation.permission.camera.errors.CameraPermissionErrorComposableFragment;

// Shared injection base for many fragments; the variant selects which concrete fragment is served.
public abstract class BaseInjectedFragment extends Fragment implements GeneratedComponentManager<Object> {
   /**
    * Built once, by whichever injectFragment method runs first, from super.getContext() and this
    * fragment. Nothing in this class sets it back to null, so later attaches reuse it. getContext
    * returns it, and onAttach(Activity) unwraps it to check that a repeat attach uses the same
    * activity.
    */
   public InflaterContextWrapper viewComponentManager;
   /**
    * Holds the result of FragmentGetContextFix.isFragmentGetContextFixDisabled, taken when the wrapper is first
    * built. When true, getContext keeps returning the wrapper even after the host context has gone
    * null.
    */
   public boolean contextReady;
   /**
    * Volatile because generatedComponent and the lazyComponent methods read it outside the lock.
    * Without it, another thread could see a non-null reference before the ComponentManager is
    * fully built.
    */
   public volatile ComponentManager activityComponentManager;
   /**
    * Guards only the creation of activityComponentManager. The wrapper and fieldsInjected are
    * written without it.
    */
   public final Object lock;
   /**
    * Marks that the one-time field pass has started. Every branch sets it before calling
    * generatedComponent or any provider. So if a cast or provider throws partway, the flag stays
    * true and a later attach skips the pass instead of retrying it. It is shared by injectFields
    * and the inline variant 9 branches of both onAttach overloads.
    */
   public boolean fieldsInjected;
   /**
    * Fixed for the life of the instance and read by every switch. The numbers 0 to 25 have their
    * own case in most switches, while 27 has one only in injectFields. Any other value, 26
    * included, takes default; in injectFields that default is the
    * PassportPhotoInstructionsFragment branch.
    */
   public final int variant;

   /**
    * Subclasses pass their variant number here. The lock is assigned in the constructor because it
    * is final and must exist before the first generatedComponent call.
    */
   public BaseInjectedFragment(int variant) {
      super();
      this.variant = variant;
      this.lock = new Object();
      // Written out even though false is the field default, so the first attach finds the flag
      // clear and runs the field pass.
      this.fieldsInjected = false;
   }

   /**
    * Double-checked creation of the shared ComponentManager. Every lazyComponent method and every
    * generatedComponent branch writes the same field, so whichever runs first fixes the manager for
    * this instance's lifetime. The second null check inside the lock stops two threads that both
    * saw null from each building one.
    */
   private Object lazyComponent12() {
      // This is an unlocked read of the volatile field. Once the manager exists, every later call
      // returns here without taking the lock.
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               // Each fragment instance builds its manager through its own field and its own lock,
               // so creation here is serialized only per instance.
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      // The lock is released before this call. Only the creation of the manager is synchronized,
      // not the request for its component.
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 13 from generatedComponent, and the result must pass injectFields' casts to
    * WebComponent and DocumentCheckComponent for AllowAppWebFragment. If any other path has
    * already set the manager field, the outer null test skips the lock entirely.
    */
   private Object lazyComponent13() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 14. The component it returns is cast to ErrorsComponent and then to
    * DocumentCheckComponent for AccessControlErrorFragment. It uses the same field and lock as
    * every other creation path, so at most one manager is kept per instance.
    */
   private Object lazyComponent14() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 15. Its result must be both a CameraPermissionComponent and a
    * DocumentCheckComponent, because CameraPermissionErrorComposableFragment reads providers
    * through both views of the same object.
    */
   private Object lazyComponent15() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 16 and feeds UpdateRequiredFragment's field pass, which casts the result to
    * UpdateRequiredComponent. The second null check inside the lock is what stops a duplicate
    * manager when two threads race past the first check.
    */
   private Object lazyComponent16() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 17. FaceScannerFragment's pass casts the result to FaceScanSessionComponent,
    * and also calls createFaceScanSessionParams on it, so that method must be present on the same
    * object.
    */
   private Object lazyComponent17() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 18. ConfirmationAbortedFragment's pass expects a ConfirmationComponent. Once
    * the manager exists, a call here costs one volatile read plus the manager's own
    * generatedComponent call.
    */
   private Object lazyComponent18() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 19. VerifyIdentityFragment's pass casts the result to IdentityComponent and
    * calls createDocumentSessionParams on it.
    */
   private Object lazyComponent19() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 25 and supplies PassportPhotoConfirmationFragment's pass, which casts the
    * result to FailureFlowComponent. Methods are matched to variants by the number in their names,
    * not by their position in the class.
    */
   private Object lazyComponent25() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 3. ResultsAreReadyDadFragment reads its reader, logger, permission and
    * review providers from the object returned here, cast to ProviderComponent and
    * DocumentCheckComponent.
    */
   private Object lazyComponent3() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 4. ResultsAreReadyMamFragment's pass casts the result to ResultsComponent.
    * The double-checked creation is identical to lazyComponent12's.
    */
   private Object lazyComponent4() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 5. LicenceBackConfirmationFragment's pass casts the result to
    * LicenceBackConfirmationComponent and reaches sessionComponent through it for the
    * TxmaApiBuilder.
    */
   private Object lazyComponent5() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 6. LicenceBackScannerFragment's pass expects a NavigationComponent from this
    * call.
    */
   private Object lazyComponent6() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 7. ConfirmIdentityAnotherWayFragment's pass casts the result to
    * ConfirmAnotherWayComponent before reading three providers.
    */
   private Object lazyComponent7() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 8. QRCodeScannerFragment's pass expects a QrScanComponent.
    */
   private Object lazyComponent8() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 9. The only consumer of its result is the inline check in the onAttach
    * overloads, which casts it to OfflineErrorComponent and dereferences it.
    */
   private Object lazyComponent9() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 10. LicenceFrontScannerFragment's pass casts the result to
    * FrontScanComponent.
    */
   private Object lazyComponent10() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 11. RestartDesktopJourneyFragment's pass expects a LifecycleComponent that
    * also exposes cameraPermissionCallbackProvider directly.
    */
   private Object lazyComponent11() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 20. SyncSdkSessionFragment's pass casts the result to SdkSessionComponent
    * but reads only the logger from it.
    */
   private Object lazyComponent20() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 21. PassportNoChipErrorFragment's pass casts the result to
    * PassportErrorComponent.
    */
   private Object lazyComponent21() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 22. PassportChipInfoConfirmationFragment's pass casts the result to
    * PassportInfoComponent and reads txmaApiBuilderProvider through sessionComponent.
    */
   private Object lazyComponent22() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 23. AlroLioInstructionsFragment's pass casts the result to AlroLioComponent.
    */
   private Object lazyComponent23() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Runs for variant 24. AlroLioScannerFragment's pass casts the result to AlroLioScanComponent.
    */
   private Object lazyComponent24() {
      if (this.activityComponentManager == null) {
         synchronized (this.lock) {
            if (this.activityComponentManager == null) {
               this.activityComponentManager = new ComponentManager(this);
            }
         }
      }
      return this.activityComponentManager.generatedComponent();
   }

   /**
    * Assigns the fragment's injected fields from its component. Each branch casts the same object
    * twice: first to the fragment-specific component type, then to DocumentCheckComponent to reach
    * appComponent, module and sessionComponent. The object from generatedComponent must therefore
    * implement both. Casting this to the concrete fragment is what ties each variant number to
    * exactly one fragment class.
    */
   public void injectFields() {
      // case 0 is written after default, but Java matches labels regardless of order, so default
      // only gets values with no case of their own. That includes 9, 26, negatives and anything
      // above 27, and default casts this to PassportPhotoInstructionsFragment. Variant 9 must never
      // reach this method; both onAttach overloads handle 9 inline instead of calling it.
      switch (this.variant) {
         // Variant 1 is FaceScanLimitReachedFragment under FaceScanComponent. From appComponent it
         // gets analyticsLogger and the value stored in navigator; from module it gets
         // permissionConditions.
         case 1:
            // The flag test turns a second call into a no-op. Both onAttach overloads can reach
            // here during one attach, and only the first pass casts or calls providers.
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               // If no earlier call has created the ComponentManager, this call does. If the
               // subclass passed the wrong variant, the component cast here throws
               // ClassCastException before the fragment cast below is reached, and fieldsInjected
               // is already true.
               FaceScanComponent injector = (FaceScanComponent) this.generatedComponent();
               FaceScanLimitReachedFragment fragment = (FaceScanLimitReachedFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               // appComponent supplies the toggle control, logger and feature flag providers;
               // module, held as ActivityScope, supplies the nav model factory and permission
               // conditions.
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               ActivityScope activityScope = component.module;
               NavModelFactory navModelFactory = (NavModelFactory) activityScope.navModelFactoryProvider.get();
               fragment.navigator = (Logger) appScope.loggerProvider.get();
               InMemoryFeatureFlags featureFlags = (InMemoryFeatureFlags) appScope.featureFlagsProvider.get();
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
            }
            break;
         // Variant 2 is ConfirmationFailedFragment under HandbackComponent. It fills
         // permissionConditions from module, then analyticsLogger and logger from appComponent,
         // and no field depends on another.
         case 2:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               HandbackComponent injector = (HandbackComponent) this.generatedComponent();
               ConfirmationFailedFragment fragment = (ConfirmationFailedFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               fragment.permissionConditions = (PermissionConditions) component.module.permissionConditionsProvider.get();
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
            }
            break;
         // Variant 3 is ResultsAreReadyDadFragment under ProviderComponent. It is the only branch
         // that fills a ReviewInfoListener, stored in inAppReviewLauncher.
         case 3:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               ProviderComponent injector = (ProviderComponent) this.generatedComponent();
               ResultsAreReadyDadFragment fragment = (ResultsAreReadyDadFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               // This branch takes the reader from syvaLiaReaderProvider, while variants 4 and
               // 15 take the same type from handoverSessionReaderProvider. Switching a fragment
               // from one provider to the other changes which binding it receives.
               fragment.syvaLiaRepository = (WebHandoverSessionReader) component.sessionComponent.syvaLiaSessionReaderProvider.get();
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
               InMemoryFeatureFlags featureFlags = (InMemoryFeatureFlags) appScope.featureFlagsProvider.get();
               ActivityScope activityScope = component.module;
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               // reviewInfoRequestListenerProvider is read from module in this branch and in no
               // other case of this switch.
               fragment.inAppReviewLauncher = (ReviewInfoListener) activityScope.reviewInfoRequestListenerProvider.get();
            }
            break;
         // Variant 4 is ResultsAreReadyMamFragment under ResultsComponent. It fills
         // analyticsLogger, syvaLiaRepository, permissionConditions and logger.
         case 4:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               ResultsComponent injector = (ResultsComponent) this.generatedComponent();
               ResultsAreReadyMamFragment fragment = (ResultsAreReadyMamFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               InMemoryFeatureFlags featureFlags = (InMemoryFeatureFlags) appScope.featureFlagsProvider.get();
               // Variants 3, 4, 6, 14 and 15 all take their WebHandoverSessionReader from
               // sessionComponent.syvaLiaSessionReaderProvider, so every branch that uses this
               // type gets the same binding.
               fragment.syvaLiaRepository = (WebHandoverSessionReader) component.sessionComponent.syvaLiaSessionReaderProvider.get();
               fragment.permissionConditions = (PermissionConditions) component.module.permissionConditionsProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
            }
            break;
         // Variant 5 is LicenceBackConfirmationFragment under LicenceBackConfirmationComponent. It
         // fills logger, navModelFactory, analytics, navOptionHandler and txmaApi.
         case 5:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               LicenceBackConfirmationComponent injector = (LicenceBackConfirmationComponent) this.generatedComponent();
               LicenceBackConfirmationFragment fragment = (LicenceBackConfirmationFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               AppScope appScope = component.appComponent;
               fragment.logger = (Logger) appScope.loggerProvider.get();
               ActivityScope activityScope = component.module;
               fragment.navModelFactory = (NavModelFactory) activityScope.navModelFactoryProvider.get();
               InMemoryFeatureFlags featureFlags = (InMemoryFeatureFlags) appScope.featureFlagsProvider.get();
               // analytics comes from a method call on the component, not from a provider.
               // Branches 5, 19, 22, 23, 25 and default call createDocumentSessionParams, while 17
               // calls createFaceScanSessionParams.
               fragment.analytics = component.createDocumentSessionParams();
               PermissionConditions permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.navOptionHandler = (SnackbarFactory) activityScope.snackbarFactoryProvider.get();
               // sessionComponent is the third source besides appComponent and module. Variants 5,
               // 17 and 22 read txmaApiBuilderProvider from it.
               fragment.txmaApi = (TxmaApiBuilder) component.sessionComponent.txmaApiBuilderProvider.get();
            }
            break;
         // Variant 6 is LicenceBackScannerFragment under NavigationComponent. It fills
         // activityResultRegistry, syvaLiaReader, permissionConditions and analyticsLogger.
         case 6:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               NavigationComponent injector = (NavigationComponent) this.generatedComponent();
               LicenceBackScannerFragment fragment = (LicenceBackScannerFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               ActivityScope activityScope = component.module;
               // The registry comes in through a provider rather than from the host activity at
               // call time. Branches 6, 10, 11, 12, 15, 24, 27 and default read
               // activityResultRegistryProvider.
               fragment.activityResultRegistry = (ActivityResultRegistry) activityScope.activityResultRegistryProvider.get();
               AppScope appScope = component.appComponent;
               InMemoryFeatureFlags featureFlags = (InMemoryFeatureFlags) appScope.featureFlagsProvider.get();
               fragment.syvaLiaReader = (WebHandoverSessionReader) component.sessionComponent.syvaLiaSessionReaderProvider.get();
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
            }
            break;
         // Variant 7 is ConfirmIdentityAnotherWayFragment under ConfirmAnotherWayComponent, with
         // three fields: analyticsLogger, logger and permissionConditions.
         case 7:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               ConfirmAnotherWayComponent injector = (ConfirmAnotherWayComponent) this.generatedComponent();
               ConfirmIdentityAnotherWayFragment fragment = (ConfirmIdentityAnotherWayFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
               fragment.permissionConditions = (PermissionConditions) component.module.permissionConditionsProvider.get();
            }
            break;
         // Variant 8 is QRCodeScannerFragment under QrScanComponent. It fills analyticsLogger and
         // logger from appComponent, and permissionConditions and the SnackbarFactory held in
         // navigator from module.
         case 8:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               QrScanComponent injector = (QrScanComponent) this.generatedComponent();
               QRCodeScannerFragment fragment = (QRCodeScannerFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
               ActivityScope activityScope = component.module;
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.navigator = (SnackbarFactory) activityScope.snackbarFactoryProvider.get();
            }
            break;
         // Variant 10 is LicenceFrontScannerFragment under FrontScanComponent. Its eventTracker
         // field holds the NavModelFactory from module.
         case 10:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               FrontScanComponent injector = (FrontScanComponent) this.generatedComponent();
               LicenceFrontScannerFragment fragment = (LicenceFrontScannerFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               ActivityScope activityScope = component.module;
               fragment.eventTracker = (NavModelFactory) activityScope.navModelFactoryProvider.get();
               fragment.activityResultRegistry = (ActivityResultRegistry) activityScope.activityResultRegistryProvider.get();
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               InMemoryFeatureFlags featureFlags = (InMemoryFeatureFlags) appScope.featureFlagsProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
            }
            break;
         // Variant 11 is RestartDesktopJourneyFragment under LifecycleComponent. Besides the usual
         // providers it takes a CameraPermissionCallback.
         case 11:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               LifecycleComponent injector = (LifecycleComponent) this.generatedComponent();
               RestartDesktopJourneyFragment fragment = (RestartDesktopJourneyFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               InMemoryFeatureFlags featureFlags = (InMemoryFeatureFlags) appScope.featureFlagsProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
               ActivityScope activityScope = component.module;
               fragment.activityResultRegistry = (ActivityResultRegistry) activityScope.activityResultRegistryProvider.get();
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               // cameraPermissionCallbackProvider is read from the component itself rather than
               // from module or appComponent, so DocumentCheckComponent must expose it directly.
               // Variant 15's grantedCallbackProvider is reached the same way.
               fragment.cameraPermissionCallback = (CameraPermissionCallback) component.cameraPermissionCallbackProvider.get();
            }
            break;
         // Variant 12 is SyncSessionFragment under StartupComponent. Its builder field holds the
         // NavModelFactory, and logger comes straight off appComponent without a local.
         case 12:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               StartupComponent injector = (StartupComponent) this.generatedComponent();
               SyncSessionFragment fragment = (SyncSessionFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               fragment.logger = (Logger) component.appComponent.loggerProvider.get();
               ActivityScope activityScope = component.module;
               fragment.activityResultRegistry = (ActivityResultRegistry) activityScope.activityResultRegistryProvider.get();
               fragment.builder = (NavModelFactory) activityScope.navModelFactoryProvider.get();
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
            }
            break;
         // Variant 13 is AllowAppWebFragment under WebComponent, with analyticsLogger,
         // permissionConditions and logger.
         case 13:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               WebComponent injector = (WebComponent) this.generatedComponent();
               AllowAppWebFragment fragment = (AllowAppWebFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               fragment.permissionConditions = (PermissionConditions) component.module.permissionConditionsProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
            }
            break;
         // 27 is matched only in this switch. getContext, generatedComponent, onGetLayoutInflater
         // and both onAttach overloads send 27 to their default branches, so for this fragment
         // injectFragment26 builds the wrapper before this pass runs.
         case 27:
            // The launcher's splash screen. No injector of its own was written for it: it takes
            // its fields from the same component as the other onboarding screens.
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               SplashFragment fragment = (SplashFragment) this;
               // The component is cast straight to DocumentCheckComponent with no screen-specific
               // type, so this branch accepts any component that implements it.
               DocumentCheckComponent component = (DocumentCheckComponent) this.generatedComponent();
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
               fragment.permissionConditions = (PermissionConditions) component.module.permissionConditionsProvider.get();
               fragment.activityResultRegistry = (ActivityResultRegistry) component.module.activityResultRegistryProvider.get();
               // requireContext goes through the overridden getContext. After onAttach has built
               // the wrapper, it returns that InflaterContextWrapper, so AnalyticsDenied receives
               // the wrapper rather than the raw host context. If getContext returned null here,
               // requireContext would throw IllegalStateException. AnalyticsDenied is constructed
               // by this pass, not taken from a provider.
               fragment.analyticsDenied = new AnalyticsDenied(fragment.requireContext());
            }
            break;
         // Variant 14 is AccessControlErrorFragment under ErrorsComponent. It fills
         // analyticsLogger, permissionConditions and syvaLiaSessionReader, taking one value from
         // each of the three sources.
         case 14:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               ErrorsComponent injector = (ErrorsComponent) this.generatedComponent();
               AccessControlErrorFragment fragment = (AccessControlErrorFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               fragment.analyticsLogger = (ToggleControl) component.appComponent.toggleControlProvider.get();
               fragment.permissionConditions = (PermissionConditions) component.module.permissionConditionsProvider.get();
               fragment.syvaLiaSessionReader = (WebHandoverSessionReader) component.sessionComponent.syvaLiaSessionReaderProvider.get();
            }
            break;
         // Variant 15 is CameraPermissionErrorComposableFragment under CameraPermissionComponent,
         // with seven fields. It fills more fields than any other branch.
         case 15:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               CameraPermissionComponent injector = (CameraPermissionComponent) this.generatedComponent();
               CameraPermissionErrorComposableFragment fragment = (CameraPermissionErrorComposableFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               ActivityScope activityScope = component.module;
               fragment.activityResultRegistry = (ActivityResultRegistry) activityScope.activityResultRegistryProvider.get();
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
               // anotherWayNavigatorProvider on module is read here and in case 0, where the same
               // type lands in confirmAnotherWayBuilder.
               fragment.navigator = (ConfirmIdentityAnotherWayNavigator) activityScope.anotherWayNavigatorProvider.get();
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.syvaLiaSession = (WebHandoverSessionReader) component.sessionComponent.syvaLiaSessionReaderProvider.get();
               // grantedCallbackProvider is reached directly on the component, like
               // cameraPermissionCallbackProvider in variant 11.
               fragment.onCameraPermissionGranted = (GrantedCallback) component.grantedCallbackProvider.get();
            }
            break;
         // Variant 16 is UpdateRequiredFragment under UpdateRequiredComponent. Its NavModelFactory
         // goes into confirmIdentityAnotherWayModelBuilder.
         case 16:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               UpdateRequiredComponent injector = (UpdateRequiredComponent) this.generatedComponent();
               UpdateRequiredFragment fragment = (UpdateRequiredFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               InMemoryFeatureFlags featureFlags = (InMemoryFeatureFlags) appScope.featureFlagsProvider.get();
               ActivityScope activityScope = component.module;
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.confirmIdentityAnotherWayModelBuilder = (NavModelFactory) activityScope.navModelFactoryProvider.get();
            }
            break;
         // Variant 17 is FaceScannerFragment under FaceScanSessionComponent. It fills analytics,
         // logger, navModelFactory, snackbarFactory and txmaApi.
         case 17:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               FaceScanSessionComponent injector = (FaceScanSessionComponent) this.generatedComponent();
               FaceScannerFragment fragment = (FaceScannerFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               // This is the only branch that calls createFaceScanSessionParams; the others that
               // fill analytics use createDocumentSessionParams.
               fragment.analytics = component.createFaceScanSessionParams();
               AppScope appScope = component.appComponent;
               InMemoryFeatureFlags featureFlags = (InMemoryFeatureFlags) appScope.featureFlagsProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
               ActivityScope activityScope = component.module;
               fragment.navModelFactory = (NavModelFactory) activityScope.navModelFactoryProvider.get();
               PermissionConditions permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.snackbarFactory = (SnackbarFactory) activityScope.snackbarFactoryProvider.get();
               fragment.txmaApi = (TxmaApiBuilder) component.sessionComponent.txmaApiBuilderProvider.get();
            }
            break;
         // Variant 18 is ConfirmationAbortedFragment under ConfirmationComponent, with
         // permissionConditions, analyticsLogger and confirmIdentityAnotherWayBuilder.
         case 18:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               ConfirmationComponent injector = (ConfirmationComponent) this.generatedComponent();
               ConfirmationAbortedFragment fragment = (ConfirmationAbortedFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               ActivityScope activityScope = component.module;
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.analyticsLogger = (ToggleControl) component.appComponent.toggleControlProvider.get();
               fragment.confirmIdentityAnotherWayBuilder = (NavModelFactory) activityScope.navModelFactoryProvider.get();
            }
            break;
         // Variant 19 is VerifyIdentityFragment under IdentityComponent. It stores analytics and
         // confirmIdentityBuilder.
         case 19:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               IdentityComponent injector = (IdentityComponent) this.generatedComponent();
               VerifyIdentityFragment fragment = (VerifyIdentityFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               fragment.analytics = component.createDocumentSessionParams();
               ActivityScope activityScope = component.module;
               fragment.confirmIdentityBuilder = (NavModelFactory) activityScope.navModelFactoryProvider.get();
               InMemoryFeatureFlags featureFlags = (InMemoryFeatureFlags) component.appComponent.featureFlagsProvider.get();
               PermissionConditions permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
            }
            break;
         // Variant 20 is SyncSdkSessionFragment under SdkSessionComponent. Its only field is
         // logger, filled in a single statement that casts both this and the component.
         case 20:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               SdkSessionComponent injector = (SdkSessionComponent) this.generatedComponent();
               ((SyncSdkSessionFragment) this).logger = (Logger) ((DocumentCheckComponent) injector).appComponent.loggerProvider.get();
            }
            break;
         // Variant 21 is PassportNoChipErrorFragment under PassportErrorComponent, with
         // analyticsLogger, permissionConditions and confirmIdentityAnotherWayBuilder.
         case 21:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               PassportErrorComponent injector = (PassportErrorComponent) this.generatedComponent();
               PassportNoChipErrorFragment fragment = (PassportNoChipErrorFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               fragment.analyticsLogger = (ToggleControl) component.appComponent.toggleControlProvider.get();
               ActivityScope activityScope = component.module;
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.confirmIdentityAnotherWayBuilder = (NavModelFactory) activityScope.navModelFactoryProvider.get();
            }
            break;
         // Variant 22 is PassportChipInfoConfirmationFragment under PassportInfoComponent. It
         // stores analytics, snackbarFactory and txmaApi.
         case 22:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               PassportInfoComponent injector = (PassportInfoComponent) this.generatedComponent();
               PassportChipInfoConfirmationFragment fragment = (PassportChipInfoConfirmationFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               fragment.analytics = component.createDocumentSessionParams();
               InMemoryFeatureFlags featureFlags = (InMemoryFeatureFlags) component.appComponent.featureFlagsProvider.get();
               ActivityScope activityScope = component.module;
               PermissionConditions permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.snackbarFactory = (SnackbarFactory) activityScope.snackbarFactoryProvider.get();
               fragment.txmaApi = (TxmaApiBuilder) component.sessionComponent.txmaApiBuilderProvider.get();
            }
            break;
         // Variant 23 is AlroLioInstructionsFragment under AlroLioComponent. It stores analytics
         // and confirmIdentityAnotherWayBuilder.
         case 23:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               AlroLioComponent injector = (AlroLioComponent) this.generatedComponent();
               AlroLioInstructionsFragment fragment = (AlroLioInstructionsFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               fragment.analytics = component.createDocumentSessionParams();
               ActivityScope activityScope = component.module;
               fragment.confirmIdentityAnotherWayBuilder = (NavModelFactory) activityScope.navModelFactoryProvider.get();
               PermissionConditions permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
            }
            break;
         // Variant 24 is AlroLioScannerFragment under AlroLioScanComponent, with five fields taken
         // from module and appComponent.
         case 24:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               AlroLioScanComponent injector = (AlroLioScanComponent) this.generatedComponent();
               AlroLioScannerFragment fragment = (AlroLioScannerFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               ActivityScope activityScope = component.module;
               fragment.activityResultRegistry = (ActivityResultRegistry) activityScope.activityResultRegistryProvider.get();
               AppScope appScope = component.appComponent;
               fragment.analyticsLogger = (ToggleControl) appScope.toggleControlProvider.get();
               fragment.confirmIdentityAnotherWayBuilder = (NavModelFactory) activityScope.navModelFactoryProvider.get();
               fragment.logger = (Logger) appScope.loggerProvider.get();
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
            }
            break;
         // Variant 25 is PassportPhotoConfirmationFragment under FailureFlowComponent. It stores
         // analytics and snackbarFactory.
         case 25:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               FailureFlowComponent injector = (FailureFlowComponent) this.generatedComponent();
               PassportPhotoConfirmationFragment fragment = (PassportPhotoConfirmationFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               Logger logger = (Logger) component.appComponent.loggerProvider.get();
               fragment.analytics = component.createDocumentSessionParams();
               ActivityScope activityScope = component.module;
               PermissionConditions permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.snackbarFactory = (SnackbarFactory) activityScope.snackbarFactoryProvider.get();
            }
            break;
         // A default-variant fragment must be a PassportPhotoInstructionsFragment whose component
         // is a PassportInstructionsComponent. Any other class reaching here fails at the casts
         // after fieldsInjected is already true.
         default:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               PassportInstructionsComponent injector = (PassportInstructionsComponent) this.generatedComponent();
               PassportPhotoInstructionsFragment fragment = (PassportPhotoInstructionsFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               ActivityScope activityScope = component.module;
               fragment.confirmIdentityAnotherWayBuilder = (NavModelFactory) activityScope.navModelFactoryProvider.get();
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.activityResultRegistry = (ActivityResultRegistry) activityScope.activityResultRegistryProvider.get();
               fragment.logger = (Logger) component.appComponent.loggerProvider.get();
               fragment.analytics = component.createDocumentSessionParams();
            }
            break;
         // Variant 0 is BrpPhotoIDErrorFragment, whose component must be an NfcViewState. It is
         // the last label, so it needs no break.
         case 0:
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               NfcViewState injector = (NfcViewState) this.generatedComponent();
               BrpPhotoIDErrorFragment fragment = (BrpPhotoIDErrorFragment) this;
               DocumentCheckComponent component = (DocumentCheckComponent) injector;
               ActivityScope activityScope = component.module;
               fragment.permissionConditions = (PermissionConditions) activityScope.permissionConditionsProvider.get();
               fragment.analyticsLogger = (ToggleControl) component.appComponent.toggleControlProvider.get();
               // This takes a ConfirmIdentityAnotherWayNavigator from the same
               // anotherWayNavigatorProvider that variant 15 uses.
               fragment.confirmAnotherWayBuilder = (ConfirmIdentityAnotherWayNavigator) activityScope.anotherWayNavigatorProvider.get();
            }
      }

   }

   /**
    * Returns the shared wrapper instead of the host context, so code inside the subclass that
    * calls getContext sees the InflaterContextWrapper. The result is null only when the host
    * context is null and contextReady is false.
    */
   @Override
   public final Context getContext() {
      InflaterContextWrapper wrapper;
      // Each case N calls injectFragmentN, and every injectFragment method has the same body. The
      // branch taken therefore changes only which method name appears in a stack trace, not the
      // result.
      switch (this.variant) {
         case 0:
            // Worked trace: before the first attach, super.getContext() is null and contextReady
            // is still false, so null comes back and no wrapper is built. After a detach with
            // contextReady true, this test fails and the wrapper built earlier is returned.
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               // Builds the wrapper if no attach step has done so yet; after that the call changes
               // nothing.
               this.injectFragment0();
               // The field is read after the build step, so it is non-null whenever this branch is
               // taken.
               wrapper = this.viewComponentManager;
            }
            break;
         case 1:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment1();
               wrapper = this.viewComponentManager;
            }
            break;
         case 2:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment2();
               wrapper = this.viewComponentManager;
            }
            break;
         case 3:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment3();
               wrapper = this.viewComponentManager;
            }
            break;
         case 4:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment4();
               wrapper = this.viewComponentManager;
            }
            break;
         case 5:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment5();
               wrapper = this.viewComponentManager;
            }
            break;
         case 6:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment6();
               wrapper = this.viewComponentManager;
            }
            break;
         case 7:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment7();
               wrapper = this.viewComponentManager;
            }
            break;
         case 8:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment8();
               wrapper = this.viewComponentManager;
            }
            break;
         // Variant 9 gets a wrapper here like every other variant. getContext does not run the
         // field pass, so the missing case 9 in injectFields does not matter here.
         case 9:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment9();
               wrapper = this.viewComponentManager;
            }
            break;
         case 10:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment10();
               wrapper = this.viewComponentManager;
            }
            break;
         case 11:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment11();
               wrapper = this.viewComponentManager;
            }
            break;
         case 12:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment12();
               wrapper = this.viewComponentManager;
            }
            break;
         case 13:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment13();
               wrapper = this.viewComponentManager;
            }
            break;
         case 14:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment14();
               wrapper = this.viewComponentManager;
            }
            break;
         case 15:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment15();
               wrapper = this.viewComponentManager;
            }
            break;
         case 16:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment16();
               wrapper = this.viewComponentManager;
            }
            break;
         case 17:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment17();
               wrapper = this.viewComponentManager;
            }
            break;
         case 18:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment18();
               wrapper = this.viewComponentManager;
            }
            break;
         case 19:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment19();
               wrapper = this.viewComponentManager;
            }
            break;
         case 20:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment20();
               wrapper = this.viewComponentManager;
            }
            break;
         case 21:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment21();
               wrapper = this.viewComponentManager;
            }
            break;
         case 22:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment22();
               wrapper = this.viewComponentManager;
            }
            break;
         case 23:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment23();
               wrapper = this.viewComponentManager;
            }
            break;
         case 24:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment24();
               wrapper = this.viewComponentManager;
            }
            break;
         case 25:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment25();
               wrapper = this.viewComponentManager;
            }
            break;
         // 26, 27 and every unlisted value use injectFragment26. Since all injectFragment bodies
         // are the same, that choice does not change the wrapper.
         default:
            if (super.getContext() == null && !this.contextReady) {
               wrapper = null;
            } else {
               this.injectFragment26();
               wrapper = this.viewComponentManager;
            }
      }

      // May be null, so callers of getContext must handle null; requireContext turns that null
      // into an IllegalStateException.
      return wrapper;
   }

   /**
    * Returns the component from the one shared ComponentManager. Variants 0, 1, 2 and the default
    * branch build the manager inline, while 3 to 25 call lazyComponentN. Every branch runs the
    * same double-checked creation on the same field, so the variant decides only which code path
    * creates the manager, not which manager answers.
    */
   @Override
   public final Object generatedComponent() {
      Object component;
      switch (this.variant) {
         case 1:
            if (this.activityComponentManager == null) {
               synchronized (this.lock) {
                  if (this.activityComponentManager == null) {
                     this.activityComponentManager = new ComponentManager(this);
                  }
               }
            }
            // This is read after the lock is released. Because the field is volatile, a manager
            // built by another thread is fully visible here.
            component = this.activityComponentManager.generatedComponent();
            break;
         case 2:
            if (this.activityComponentManager == null) {
               synchronized (this.lock) {
                  if (this.activityComponentManager == null) {
                     this.activityComponentManager = new ComponentManager(this);
                  }
               }
            }
            component = this.activityComponentManager.generatedComponent();
            break;
         case 3:
            component = this.lazyComponent3();
            break;
         case 4:
            component = this.lazyComponent4();
            break;
         case 5:
            component = this.lazyComponent5();
            break;
         case 6:
            component = this.lazyComponent6();
            break;
         case 7:
            component = this.lazyComponent7();
            break;
         case 8:
            component = this.lazyComponent8();
            break;
         case 9:
            component = this.lazyComponent9();
            break;
         case 10:
            component = this.lazyComponent10();
            break;
         case 11:
            component = this.lazyComponent11();
            break;
         case 12:
            component = this.lazyComponent12();
            break;
         case 13:
            component = this.lazyComponent13();
            break;
         case 14:
            component = this.lazyComponent14();
            break;
         case 15:
            component = this.lazyComponent15();
            break;
         case 16:
            component = this.lazyComponent16();
            break;
         case 17:
            component = this.lazyComponent17();
            break;
         case 18:
            component = this.lazyComponent18();
            break;
         case 19:
            component = this.lazyComponent19();
            break;
         case 20:
            component = this.lazyComponent20();
            break;
         case 21:
            component = this.lazyComponent21();
            break;
         case 22:
            component = this.lazyComponent22();
            break;
         case 23:
            component = this.lazyComponent23();
            break;
         case 24:
            component = this.lazyComponent24();
            break;
         case 25:
            component = this.lazyComponent25();
            break;
         case 0:
            if (this.activityComponentManager == null) {
               synchronized (this.lock) {
                  if (this.activityComponentManager == null) {
                     this.activityComponentManager = new ComponentManager(this);
                  }
               }
            }
            component = this.activityComponentManager.generatedComponent();
            break;
         // Covers 26, 27 and other unlisted values, so the SplashFragment branch of injectFields
         // gets its component from here.
         default:
            if (this.activityComponentManager == null) {
               synchronized (this.lock) {
                  if (this.activityComponentManager == null) {
                     this.activityComponentManager = new ComponentManager(this);
                  }
               }
            }
            component = this.activityComponentManager.generatedComponent();
      }

      return component;
   }

   /**
    * Every variant gets the same factory: super's default factory handed to
    * DelegatingViewModelFactory.fromComponent together with this fragment's activity. View models requested
    * without an explicit factory go through it. The case list has no effect on the result.
    */
   @Override
   public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      ViewModelProvider.Factory factory;
      switch (this.variant) {
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 11:
         case 12:
         case 13:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 0:
         default:
            // requireActivity throws IllegalStateException when the fragment has no activity, so
            // asking for a default factory before attach fails here. super's own default factory
            // is passed in together with the activity.
            factory = DelegatingViewModelFactory.fromComponent(requireActivity(), super.getDefaultViewModelProviderFactory());
      }

      return factory;
   }

   /**
    * Builds the wrapper the first time it is needed and leaves it alone afterwards.
    * super.getContext() is used instead of getContext(), because the overridden getContext calls
    * back into this method while the wrapper is still null, which would recurse without end.
    * Variant 0 reaches it from getContext and from both onAttach overloads.
    */
   public void injectFragment0() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         // This is set right after the wrapper and only on that first build. The flag therefore
         // reflects the host context seen at that moment, and later attaches do not recompute it.
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 10's wrapper builder, called from getContext and both onAttach overloads. Whichever
    * caller runs first for this instance decides which host context the wrapper holds.
    */
   public void injectFragment10() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 11's builder. A second call finds the wrapper non-null and returns at once, leaving
    * contextReady as first computed.
    */
   public void injectFragment11() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 12's builder. It runs before injectFields in both onAttach overloads, so
    * SyncSessionFragment's fields are filled with the wrapper already in place.
    */
   public void injectFragment12() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 13's builder. Its body matches injectFragment0, including the use of
    * super.getContext() to avoid re-entering the overridden getContext.
    */
   public void injectFragment13() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 14's builder. The null test makes it idempotent, so getContext can call it on every
    * request without rebuilding.
    */
   public void injectFragment14() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 15's builder. CameraPermissionErrorComposableFragment gets its wrapper here before
    * its seven-field pass.
    */
   public void injectFragment15() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 16's builder. contextReady is written only inside the null test, so it keeps the
    * first value computed for this instance.
    */
   public void injectFragment16() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 17's builder. FaceScannerFragment's getContext requests come through here, and every
    * request after the first returns without work.
    */
   public void injectFragment17() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 18's builder, with the same one-time construction as the other injectFragment
    * methods.
    */
   public void injectFragment18() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 19's builder. It is called from onAttach before injectFields, so
    * VerifyIdentityFragment's field pass runs with a wrapper in place.
    */
   public void injectFragment19() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 2's builder. ConfirmationFailedFragment's wrapper is created here on the first attach
    * or on the first getContext with a host context, whichever comes first.
    */
   public void injectFragment2() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 20's builder, used by SyncSdkSessionFragment's getContext and both onAttach
    * overloads.
    */
   public void injectFragment20() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 21's builder. Its body is the same, so the wrapper wraps the host context seen at
    * first build.
    */
   public void injectFragment21() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 22's builder, run before PassportChipInfoConfirmationFragment's field pass in both
    * onAttach overloads.
    */
   public void injectFragment22() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 23's builder. It leaves the wrapper untouched once set.
    */
   public void injectFragment23() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 24's builder for AlroLioScannerFragment, called ahead of its field pass.
    */
   public void injectFragment24() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 25's builder, used for PassportPhotoConfirmationFragment.
    */
   public void injectFragment25() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Shared by every variant without its own case: 26, 27 (SplashFragment), negatives and anything
    * above 27. For 27 it runs before the field pass, so that pass's requireContext gets the
    * wrapper.
    */
   public void injectFragment26() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 3's builder. ResultsAreReadyDadFragment reaches it from getContext and from both
    * attach overloads.
    */
   public void injectFragment3() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 4's builder for ResultsAreReadyMamFragment.
    */
   public void injectFragment4() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 5's builder. LicenceBackConfirmationFragment's wrapper is fixed by whichever caller
    * runs first.
    */
   public void injectFragment5() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 6's builder for LicenceBackScannerFragment.
    */
   public void injectFragment6() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 7's builder for ConfirmIdentityAnotherWayFragment.
    */
   public void injectFragment7() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 8's builder for QRCodeScannerFragment.
    */
   public void injectFragment8() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Variant 9's builder. getContext and both onAttach overloads use it, and in onAttach it runs
    * ahead of the inline check-only pass.
    */
   public void injectFragment9() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   /**
    * Wraps the inflater that super provides, so views inflated for this fragment get an
    * InflaterContextWrapper built from that inflater and this fragment as their context. Unlike
    * viewComponentManager, a new wrapper is made on each call and not stored, so two calls give
    * two distinct wrapper objects. Every case runs the same two statements, so the variant has no
    * effect.
    */
   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater;
      switch (this.variant) {
         case 1:
            // super's inflater is taken first. cloneInContext then returns a new inflater bound to
            // the wrapper, and the inflater super returned is not changed.
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 2:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 3:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 4:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 5:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 6:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 7:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 8:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 9:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 10:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 11:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 12:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 13:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 14:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 15:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 16:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 17:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 18:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 19:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 20:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 21:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 22:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 23:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 24:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 25:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         case 0:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
            break;
         // Variant 27 lands here too, so SplashFragment views are inflated through the same
         // wrapping.
         default:
            inflater = super.onGetLayoutInflater(bundle);
            inflater = inflater.cloneInContext(new InflaterContextWrapper(inflater, this));
      }

      return inflater;
   }

   /**
    * Runs the attach steps in a fixed order: super.onAttach, then the wrapper, then the one-time
    * field pass, so the field code for variant 27 finds a wrapper when it calls requireContext.
    * Unlike onAttach(Activity), this overload does not check that a repeat attach uses the same
    * context.
    */
   @Override
   public final void onAttach(Context context) {
      switch (this.variant) {
         case 1:
            // Fragment requires the super call; the wrapper and fields are set only after it
            // returns.
            super.onAttach(context);
            this.injectFragment1();
            // Reaches case 1 of injectFields. If onAttach(Activity) has already run the pass,
            // fieldsInjected makes this a no-op.
            this.injectFields();
            break;
         case 2:
            super.onAttach(context);
            this.injectFragment2();
            this.injectFields();
            break;
         case 3:
            super.onAttach(context);
            this.injectFragment3();
            this.injectFields();
            break;
         case 4:
            super.onAttach(context);
            this.injectFragment4();
            this.injectFields();
            break;
         case 5:
            super.onAttach(context);
            this.injectFragment5();
            this.injectFields();
            break;
         case 6:
            super.onAttach(context);
            this.injectFragment6();
            this.injectFields();
            break;
         case 7:
            super.onAttach(context);
            this.injectFragment7();
            this.injectFields();
            break;
         case 8:
            super.onAttach(context);
            this.injectFragment8();
            this.injectFields();
            break;
         // Variant 9 builds its wrapper like the others but does not call injectFields.
         case 9:
            super.onAttach(context);
            this.injectFragment9();
            // This fragment has no injected fields; only the component and fragment types are checked.
            if (!this.fieldsInjected) {
               // This shares fieldsInjected with injectFields and with case 9 of
               // onAttach(Activity), so whichever overload runs first does the check and the other
               // skips it.
               this.fieldsInjected = true;
               OfflineErrorComponent injector = (OfflineErrorComponent) this.generatedComponent();
               TooManyRequestsErrorFragment fragment = (TooManyRequestsErrorFragment) this;
               // getClass on the component makes a null result from generatedComponent fail here
               // with NullPointerException, even though nothing is injected.
               injector.getClass();
            }
            break;
         // Variant 10: LicenceFrontScannerFragment's wrapper first, then its field pass.
         case 10:
            super.onAttach(context);
            this.injectFragment10();
            this.injectFields();
            break;
         case 11:
            super.onAttach(context);
            this.injectFragment11();
            this.injectFields();
            break;
         case 12:
            super.onAttach(context);
            this.injectFragment12();
            this.injectFields();
            break;
         case 13:
            super.onAttach(context);
            this.injectFragment13();
            this.injectFields();
            break;
         case 14:
            super.onAttach(context);
            this.injectFragment14();
            this.injectFields();
            break;
         case 15:
            super.onAttach(context);
            this.injectFragment15();
            this.injectFields();
            break;
         case 16:
            super.onAttach(context);
            this.injectFragment16();
            this.injectFields();
            break;
         case 17:
            super.onAttach(context);
            this.injectFragment17();
            this.injectFields();
            break;
         case 18:
            super.onAttach(context);
            this.injectFragment18();
            this.injectFields();
            break;
         case 19:
            super.onAttach(context);
            this.injectFragment19();
            this.injectFields();
            break;
         // Variant 20: SyncSdkSessionFragment's pass sets just its logger.
         case 20:
            super.onAttach(context);
            this.injectFragment20();
            this.injectFields();
            break;
         case 21:
            super.onAttach(context);
            this.injectFragment21();
            this.injectFields();
            break;
         case 22:
            super.onAttach(context);
            this.injectFragment22();
            this.injectFields();
            break;
         case 23:
            super.onAttach(context);
            this.injectFragment23();
            this.injectFields();
            break;
         case 24:
            super.onAttach(context);
            this.injectFragment24();
            this.injectFields();
            break;
         case 25:
            super.onAttach(context);
            this.injectFragment25();
            this.injectFields();
            break;
         // Variant 0 goes through injectFields like the others, where it matches case 0 even
         // though that label sits after default.
         case 0:
            super.onAttach(context);
            this.injectFragment0();
            this.injectFields();
            break;
         // Variants 26, 27 and unlisted values: injectFragment26 builds the wrapper, then
         // injectFields picks SplashFragment for 27 and PassportPhotoInstructionsFragment for the
         // rest.
         default:
            super.onAttach(context);
            this.injectFragment26();
            this.injectFields();
      }

   }

   /**
    * Runs the same steps as onAttach(Context), with one guard added between super.onAttach and the
    * wrapper step. When both overloads run for one attach, the null check in injectFragmentN and
    * the fieldsInjected flag make the second one change nothing.
    */
   @Override
   public final void onAttach(Activity activity) {
      switch (this.variant) {
         case 1: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            // Passes on the first attach, when the wrapper is still null, and on a repeat attach
            // to the same activity. A repeat attach to a different activity throws
            // IllegalStateException with this message, because the existing wrapper would
            // otherwise keep the old context: injectFragment builds the wrapper only when it is
            // null.
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment1();
            this.injectFields();
            break;
         }
         case 2: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            // Variant 2 applies the same guard. Here ComponentManager.unwrapContext pulls the
            // context out of the wrapper so it can be compared by identity with the activity.
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment2();
            this.injectFields();
            break;
         }
         case 3: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            // The check uses ==, so the unwrapped context must be the very same activity object,
            // not an equal one.
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment3();
            this.injectFields();
            break;
         }
         case 4: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment4();
            this.injectFields();
            break;
         }
         case 5: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment5();
            this.injectFields();
            break;
         }
         case 6: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment6();
            this.injectFields();
            break;
         }
         case 7: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment7();
            this.injectFields();
            break;
         }
         case 8: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment8();
            this.injectFields();
            break;
         }
         // Variant 9 runs the same guard before its inline check instead of calling injectFields.
         case 9: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment9();
            // This is the same check-only pass as in onAttach(Context), guarded by the same flag,
            // so the casts run once per instance across both overloads.
            if (!this.fieldsInjected) {
               this.fieldsInjected = true;
               OfflineErrorComponent injector = (OfflineErrorComponent) this.generatedComponent();
               TooManyRequestsErrorFragment fragment = (TooManyRequestsErrorFragment) this;
               // This dereferences the component, so a null from generatedComponent raises
               // NullPointerException in this overload too.
               injector.getClass();
            }
            break;
         }
         case 10: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment10();
            this.injectFields();
            break;
         }
         case 11: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment11();
            this.injectFields();
            break;
         }
         case 12: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment12();
            this.injectFields();
            break;
         }
         case 13: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment13();
            this.injectFields();
            break;
         }
         case 14: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment14();
            this.injectFields();
            break;
         }
         case 15: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment15();
            this.injectFields();
            break;
         }
         case 16: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment16();
            this.injectFields();
            break;
         }
         case 17: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment17();
            this.injectFields();
            break;
         }
         case 18: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment18();
            this.injectFields();
            break;
         }
         case 19: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment19();
            this.injectFields();
            break;
         }
         // Variant 20 gets the guard as well, even though its field pass sets only one field.
         case 20: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment20();
            this.injectFields();
            break;
         }
         case 21: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment21();
            this.injectFields();
            break;
         }
         case 22: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment22();
            this.injectFields();
            break;
         }
         case 23: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment23();
            this.injectFields();
            break;
         }
         case 24: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment24();
            this.injectFields();
            break;
         }
         case 25: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment25();
            this.injectFields();
            break;
         }
         // Variant 0 runs the guard, then injectFragment0, then case 0 of injectFields.
         case 0: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment0();
            this.injectFields();
            break;
         }
         // The same guard applies to SplashFragment (27) and every other default variant before
         // injectFragment26 runs.
         default: {
            super.onAttach(activity);
            InflaterContextWrapper wrapper = this.viewComponentManager;
            Preconditions.checkState(wrapper == null || ComponentManager.unwrapContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.injectFragment26();
            this.injectFields();
         }
      }

   }

   /**
    * Variant 1's wrapper builder. It sits after onAttach(Activity) but matches the rest, and
    * FaceScanLimitReachedFragment gets its wrapper here before its field pass calls
    * generatedComponent.
    */
   public void injectFragment1() {
      if (this.viewComponentManager == null) {
         Context context = super.getContext();
         this.viewComponentManager = new InflaterContextWrapper(context, this);
         this.contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }
}
