/*
 * Builds the activity-level providers around one activity. The constructor stores the AppScope,
 * the FeatureScope and the activity, then creates fifteen providers. Each is a ProviderFactory
 * given both scopes, this object, an index from 0 to 14 and a trailing 0. Fourteen are wrapped in
 * DoubleCheck.provider and one in SingleCheck.provider, so every provider caches the first object
 * its factory returns and hands that object back on later calls. The wrappers defer each factory's
 * get until first use. createFlagSet stands apart from the providers and returns a fixed map of 45
 * class-name keys, all set to true.
 */
package app.di.factories;

import androidx.appcompat.app.AppCompatActivity;
import app.activity.ActivityCallback;
import app.appentry.IdCheckAppActivityInjector;
import app.sdkentry.IdCheckSdkActivityInjector;
import app.viewmodel2.ViewModelEntryPoint;
import com.google.common.collect.ImmutableMap;
import dagger.internal.LazyClassKeyMap;
import java.util.Map;

public final class ActivityScope implements ViewModelEntryPoint,
    app.context.ActivityEntryPoint, app.context.ActiveAuthenticationChallenge2, dagger.hilt.internal.GeneratedComponent,
    IdCheckAppActivityInjector, ActivityCallback, IdCheckSdkActivityInjector {
  /**
   * Passed to every ProviderFactory made in the constructor, together with featureScope and this.
   */
  public final AppScope appScope;

  public final FeatureScope featureScope;

  /**
   * Points at this same object. An instance field initializer runs before the constructor body, so
   * it is set before any provider is created.
   */
  public final ActivityScope self = this;

  /**
   * Stored as given, with no null check, and assigned before any provider is built.
   */
  public final AppCompatActivity activity;

  public final dagger.internal.Provider readIdHolderProvider;

  public final dagger.internal.Provider readIdWrapperProvider;

  public final dagger.internal.Provider navModelFactoryProvider;

  public final dagger.internal.Provider permissionCheckerProvider;

  public final dagger.internal.Provider permissionConditionsProvider;

  public final dagger.internal.Provider activityResultRegistryProvider;

  public final dagger.internal.Provider reviewInfoListenerProvider;

  public final dagger.internal.Provider reviewInfoRequestListenerProvider;

  public final dagger.internal.Provider snackbarFactoryProvider;

  public final dagger.internal.Provider providerN;

  public final dagger.internal.Provider fragmentActivityProvider;

  public final dagger.internal.Provider activityLauncherProvider;

  public final dagger.internal.Provider anotherWayNavigatorProvider;

  public final dagger.internal.Provider readerMessagesProvider;

  public final dagger.internal.Provider resourceProviderProvider;

  /**
   * Stores the three inputs first, so each field is set by the time a provider is created with
   * this. The DoubleCheck and SingleCheck wrappers only hold their factory, and no factory is
   * asked for an object here.
   */
  public ActivityScope(AppScope appScope, FeatureScope featureScope, AppCompatActivity activity) {
    this.appScope = appScope;
    this.featureScope = featureScope;
    this.activity = activity;

    // The index is the only argument that differs between these factories, so it alone tells the
    // bindings apart. The trailing 0 is used for all fifteen, while ScreenBindings passes 2 in
    // that place. DoubleCheck runs the first get under a lock, so concurrent first calls still
    // yield one object.
    readIdHolderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 0, 0));

    readIdWrapperProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 1, 0));

    navModelFactoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 2, 0));

    // Indexes are not assigned in rising order: 4 comes before 3, 7 before 6, 9 before 8 and 11
    // before 10. When moving or renaming a field, keep its index, since the index decides what the
    // provider returns.
    permissionCheckerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 4, 0));

    permissionConditionsProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 3, 0));

    activityResultRegistryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 5, 0));

    reviewInfoListenerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 7, 0));

    reviewInfoRequestListenerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 6, 0));

    snackbarFactoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 9, 0));

    providerN = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 8, 0));

    // Only this provider goes through SingleCheck.provider; every other one in this class uses
    // DoubleCheck.provider. Keep that difference when editing.
    fragmentActivityProvider = dagger.internal.SingleCheck.provider(new ProviderFactory(appScope, featureScope, this, 11, 0));

    activityLauncherProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 10, 0));

    anotherWayNavigatorProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 12, 0));

    readerMessagesProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 13, 0));

    resourceProviderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 14, 0));
  }

  /**
   * Builds a fixed map from 45 class-name keys, every value true.
   */
  public final Map<Class<?>, Boolean> createFlagSet() {
    // 45 is the number of e() calls below. Adding or removing a key means changing this and the
    // builder's size too.
    ImmutableMap.Builder<String, Boolean> builder = ImmutableMap.builderWithExpectedSize(45);
    // Keys are class names held as strings, so building the map loads none of these classes. Every
    // value is the same true, so the map's content lies only in which names are present.
    builder.put("app.base.StateViewModel", true);
    builder.put("brp.NfcViewModel", true);
    builder.put("app.nfc.callbacks.CommitViewModel", true);
    builder.put("app.navigation.InstructionsViewModel", true);
    builder.put("nfcscanner.NfcScanner", true);
    builder.put("app.base.StateHolderViewModel", true);
    builder.put("scanner.ui.ScannerViewModel", true);
    builder.put("app.confirmanotherway.ConfirmIdentityAnotherWayViewModel", true);
    builder.put("app.errors.SyvaLiaViewModel", true);
    builder.put("app.errors.StateResetViewModel", true);
    builder.put("verification.GarsavexViewModel", true);
    builder.put("app.facescan.FaceScanLimitReachedViewModel", true);
    builder.put("facescan.FaceScannerViewModel", true);
    builder.put("viewmodel.ScreenViewModel", true);
    builder.put("errors.HandoverErrorViewModel", true);
    builder.put("app.handover.JourneyTypeViewModel", true);
    builder.put("app.idcheck.SdkViewModel", true);
    builder.put("session.SyncSdkSessionViewModel", true);
    builder.put("updaterequired.UpdateRequiredViewModel", true);
    builder.put("app.navigation.NavigationController", true);
    builder.put("licence.back.confirmation.BackScanConfirmViewModel", true);
    builder.put("app.licence.front.LicenceFrontConfirmationViewModel", true);
    builder.put("app.viewmodel.SharedStateViewModel", true);
    builder.put("onboarding.licence.LicenceScannerViewModel", true);
    builder.put("nfcerrors.ErrorReporter", true);
    builder.put("scaninstructions.ScanInstructionsNavigator", true);
    builder.put("app.alrolio.AlroLioScannerViewModel", true);
    builder.put("passport.error.fragments.ErrorViewModel", true);
    builder.put("app.passport.instructions.PhotoInstructionsViewModel", true);
    builder.put("passportscan.PassportScanViewModel", true);
    builder.put("uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel", true);
    builder.put("documentpreview.DocumentPreviewViewModel", true);
    builder.put("app.driving.flow.ScanViewModel", true);
    builder.put("app.errors.AbortJourneyViewModel", true);
    builder.put("restart.RestartViewModel", true);
    builder.put("provider.ReviewViewModel", true);
    builder.put("navigation.handback.HandbackViewModel", true);
    builder.put("scanstate.ScanViewModel", true);
    builder.put("onboarding.splash.SplashViewModel", true);
    builder.put("app.documenttype.StartAgainViewModel", true);
    builder.put("sessionhandler.SessionHandler", true);
    builder.put("app.startup.StartupViewModel", true);
    builder.put("analyticsevents.AnalyticsEventSink", true);
    builder.put("identity.VerifyIdentityViewModel", true);
    builder.put("app.reader.ReaderViewModel", true);
    // buildOrThrow throws IllegalArgumentException if a key was put twice. The 45 names above are
    // all distinct, so it returns normally.
    ImmutableMap<String, Boolean> map = builder.buildOrThrow();
    // LazyClassKeyMap.of exposes the string-keyed map as a Map keyed by Class, matching a Class
    // lookup against its name. This is why the return type's key differs from the builder's key
    // type.
    return LazyClassKeyMap.of(map);
  }
}
