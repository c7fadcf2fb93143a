/*
 * Builds the application-wide providers around one ApplicationModule and one ConfigModule, both
 * stored before any provider is made. Each binding is a SwitchingProvider given this object and an
 * index from 0 to 31. Twenty-four are wrapped in DoubleCheck.provider and so cache their first
 * object for the life of this AppScope. Two are wrapped in SingleCheck and then DoubleCheck, and
 * six are kept unwrapped in fields of type SwitchingProvider. getDisableFragmentGetContextFix
 * answers Hilt's fragment-context flag query with an empty set.
 */
package app.di.factories;

import app.init.ApplicationModule;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;
import di.IdCheckApplicationInjector;
import modules.ConfigModule;

/**
 * Root scope holding the application context module and the resource module. Every
 * SwitchingProvider it creates is given this instance.
 */
public final class AppScope implements dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    IdCheckApplicationInjector, app.context.ViewModelEntryPoint, GeneratedComponent {
  /**
   * Assigned before any provider and final, so every SwitchingProvider created with this sees the
   * same module.
   */
  public final ApplicationModule contextModule;

  public final ConfigModule resourceHolder;

  /**
   * Always this same object; its initializer runs before the constructor body.
   */
  public final AppScope self = this;

  public final Provider crashlyticsProvider;

  public final Provider crashLoggerProvider;

  public final Provider loggerProvider;

  public final Provider featureFlagsProvider;

  public final Provider providerH;

  public final Provider readIdUtilProvider;

  public final Provider firebaseAnalyticsProvider;

  public final Provider toggleControlProvider;

  public final Provider availableFeaturesProvider;

  public final Provider httpClientProvider;

  public final Provider sessionApiClientProvider;

  public final Provider coroutineDispatchersProvider;

  public final Provider reviewManagerProvider;

  public final Provider customTabsBuilderProvider;

  public final Provider intentLauncherProvider;

  public final Provider resourcesProvider;

  public final Provider healthReportsUrlProvider;

  public final Provider connectivityManagerProvider;

  public final Provider networkTransportCheckerProvider;

  public final Provider lorlaTecUrlProvider;

  public final Provider englishResourcesProvider;

  public final Provider nfcCheckerProvider;

  public final Provider scanStoreProvider;

  /**
   * Typed SwitchingProvider rather than Provider and left unwrapped, so no cache stands in front
   * of it. Whether each get builds a new object depends on SwitchingProvider alone. The same holds
   * for the other five plain fields below.
   */
  public final SwitchingProvider v1AbortSessionApi;

  public final SwitchingProvider v2AbortSessionApi;

  public final SwitchingProvider fakeAbortSessionApi;

  public final Provider journeyApiServiceProvider;

  public final SwitchingProvider v1FinishLorlaTecApi;

  public final SwitchingProvider v2FinishLorlaTecApi;

  public final SwitchingProvider fakeFinishLorlaTecApi;

  public final Provider lorlaTecServiceProvider;

  public final Provider appInfoSourceProvider;

  public AppScope(ApplicationModule contextModule, ConfigModule resourceHolder) {
    this.contextModule = contextModule;
    this.resourceHolder = resourceHolder;

    // DoubleCheck keeps the first result of get and returns it on each later call, creating it
    // under a lock so concurrent first calls still yield one object. Index 1 is assigned before 0,
    // as are 4 before 3, 7 before 6, 10 before 9, 14 before 13 and 18 before 17 below. Field order
    // does not follow index order.
    crashlyticsProvider = DoubleCheck.provider(new SwitchingProvider(this, 1));

    crashLoggerProvider = DoubleCheck.provider(new SwitchingProvider(this, 0));

    loggerProvider = DoubleCheck.provider(new SwitchingProvider(this, 2));

    featureFlagsProvider = DoubleCheck.provider(new SwitchingProvider(this, 4));

    providerH = DoubleCheck.provider(new SwitchingProvider(this, 3));

    readIdUtilProvider = DoubleCheck.provider(new SwitchingProvider(this, 5));

    firebaseAnalyticsProvider = DoubleCheck.provider(new SwitchingProvider(this, 7));

    toggleControlProvider = DoubleCheck.provider(new SwitchingProvider(this, 6));

    availableFeaturesProvider = DoubleCheck.provider(new SwitchingProvider(this, 8));

    httpClientProvider = DoubleCheck.provider(new SwitchingProvider(this, 10));

    sessionApiClientProvider = DoubleCheck.provider(new SwitchingProvider(this, 9));

    coroutineDispatchersProvider = DoubleCheck.provider(new SwitchingProvider(this, 11));

    reviewManagerProvider = DoubleCheck.provider(new SwitchingProvider(this, 12));

    customTabsBuilderProvider = DoubleCheck.provider(new SwitchingProvider(this, 14));

    intentLauncherProvider = DoubleCheck.provider(new SwitchingProvider(this, 13));

    resourcesProvider = DoubleCheck.provider(new SwitchingProvider(this, 15));

    healthReportsUrlProvider = DoubleCheck.provider(new SwitchingProvider(this, 16));

    connectivityManagerProvider = DoubleCheck.provider(new SwitchingProvider(this, 18));

    networkTransportCheckerProvider = DoubleCheck.provider(new SwitchingProvider(this, 17));

    lorlaTecUrlProvider = DoubleCheck.provider(new SwitchingProvider(this, 19));

    englishResourcesProvider = DoubleCheck.provider(new SwitchingProvider(this, 20));

    nfcCheckerProvider = DoubleCheck.provider(new SwitchingProvider(this, 21));

    scanStoreProvider = DoubleCheck.provider(new SwitchingProvider(this, 22));

    // Indexes 24 to 26 stay plain SwitchingProviders and are assigned before journeyApiServiceProvider (23).
    // Indexes 28 to 30 repeat the pattern before lorlaTecServiceProvider (27).
    v1AbortSessionApi = new SwitchingProvider(this, 24);

    v2AbortSessionApi = new SwitchingProvider(this, 25);

    fakeAbortSessionApi = new SwitchingProvider(this, 26);

    // Wrapped twice, first by SingleCheck and then by DoubleCheck. lorlaTecServiceProvider below uses the same
    // nesting.
    journeyApiServiceProvider = DoubleCheck.provider(SingleCheck.provider(new SwitchingProvider(this, 23)));

    v1FinishLorlaTecApi = new SwitchingProvider(this, 28);

    v2FinishLorlaTecApi = new SwitchingProvider(this, 29);

    fakeFinishLorlaTecApi = new SwitchingProvider(this, 30);

    // With DoubleCheck outermost, the first get runs under its lock and the result is stored
    // there, so only that first call reaches the inner SingleCheck.
    lorlaTecServiceProvider = DoubleCheck.provider(SingleCheck.provider(new SwitchingProvider(this, 27)));

    // Index 31, the highest, is assigned last and cached by DoubleCheck alone.
    appInfoSourceProvider = DoubleCheck.provider(new SwitchingProvider(this, 31));
  }

  /**
   * No module contributes the flag, so the set is empty and fragments keep Hilt's default context
   * handling.
   */
  @Override
  public java.util.Set<Boolean> getDisableFragmentGetContextFix() {
    // ImmutableSet.of() returns an empty set that cannot be changed; a caller that tries to add to
    // it gets UnsupportedOperationException.
    return com.google.common.collect.ImmutableSet.of();
  }
}
