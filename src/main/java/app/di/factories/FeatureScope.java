/*
 * Holds the feature-level providers, built on one AppScope. Each binding is a ProviderFactory2
 * given the AppScope, this object and an index from 0 to 23. Twenty-two are cached by
 * DoubleCheck.provider, index 5 is cached by SingleCheck.provider, and index 8 is stored unwrapped
 * in a field of type ProviderFactory2. The last five fields make no new providers. They point at
 * existing ones, so reading either name reaches the same cached object.
 */
package app.di.factories;

public final class FeatureScope implements app.context.ImageType2, dagger.hilt.internal.GeneratedComponent {
  /**
   * Passed to every ProviderFactory2 made in the constructor; FeatureScope holds no other scope.
   */
  public final AppScope appScope;

  /**
   * Always this same object, set by its initializer before the constructor body.
   */
  public final FeatureScope self = this;

  public final dagger.internal.Provider providerC;

  /**
   * The only field typed ProviderFactory2 instead of Provider. Index 8 has no caching wrapper, so
   * each get goes straight to the factory.
   */
  public final ProviderFactory2 fakeTxmaApiProvider;

  public final dagger.internal.Provider syvaLiaSessionRepositoryProvider;

  public final dagger.internal.Provider syvaLiaSessionReaderProvider;

  public final dagger.internal.Provider analyticsPrefsProvider;

  public final dagger.internal.Provider v1TxmaProvider;

  public final dagger.internal.Provider v2TxmaProvider;

  public final dagger.internal.Provider scopeHolderProvider;

  public final dagger.internal.Provider txmaApiBuilderProvider;

  public final dagger.internal.Provider documentRepositoryProvider;

  public final dagger.internal.Provider tokenRepositoryProvider;

  public final dagger.internal.Provider secondTokenRepositoryProvider;

  public final dagger.internal.Provider secondDocumentRepositoryProvider;

  public final dagger.internal.Provider chippedDocImageSessionProvider;

  public final dagger.internal.Provider chippedDocWriterProvider;

  public final dagger.internal.Provider drivingScansRepositoryProvider;

  public final dagger.internal.Provider faceSessionRepositoryProvider;

  public final dagger.internal.Provider offBoardingSessionRepositoryProvider;

  public final dagger.internal.Provider thirdTokenRepositoryProvider;

  public final dagger.internal.Provider fourthTokenRepositoryProvider;

  public final dagger.internal.Provider scanConfigProvider;

  public final dagger.internal.Provider faceScannerProvider;

  public final dagger.internal.Provider idCheckSessionManagerProvider;

  public final dagger.internal.Provider alroLioScannerProvider;

  // The screen bindings name the session repositories by the session they hold; each of these
  // is another name of a provider above.
  public final dagger.internal.Provider readIdSessionRepositoryProvider;

  public final dagger.internal.Provider vendorSessionRepositoryProvider;

  public final dagger.internal.Provider garsavexSessionRepositoryProvider;

  public final dagger.internal.Provider chippedDocNfcSessionProvider;

  public final dagger.internal.Provider chippedDocReaderProvider;

  public FeatureScope(AppScope appScope) {
    this.appScope = appScope;

    // Unlike ProviderFactory in ActivityScope and ScreenBindings, ProviderFactory2 takes no second
    // scope and no trailing number: only the AppScope, this object and the index.
    providerC = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 0));

    // Index 2 is assigned before 1, as are 6 and 7 before 5 and 4, and 19 and 20 before 18. Keep
    // each field's index when moving lines, since the index decides the binding.
    syvaLiaSessionRepositoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 2));

    syvaLiaSessionReaderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 1));

    // Index 5 goes through SingleCheck.provider; all other indexes except 8 through
    // DoubleCheck.provider.
    analyticsPrefsProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 3));

    v1TxmaProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 6));

    v2TxmaProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 7));

    fakeTxmaApiProvider = new ProviderFactory2(appScope, this, 8);

    // SingleCheck caches without a lock. Two threads making the first call together can each run
    // the factory, though later calls see one stored value.
    scopeHolderProvider = dagger.internal.SingleCheck.provider(new ProviderFactory2(appScope, this, 5));

    txmaApiBuilderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 4));

    documentRepositoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 9));

    tokenRepositoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 10));

    secondTokenRepositoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 11));

    secondDocumentRepositoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 12));

    chippedDocImageSessionProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 13));

    chippedDocWriterProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 14));

    drivingScansRepositoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 15));

    faceSessionRepositoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 16));

    offBoardingSessionRepositoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 17));

    thirdTokenRepositoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 19));

    fourthTokenRepositoryProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 20));

    scanConfigProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 21));

    faceScannerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 18));

    idCheckSessionManagerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 22));

    alroLioScannerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory2(appScope, this, 23));

    // These copy provider references, not values: readIdSessionRepositoryProvider and
    // tokenRepositoryProvider are one DoubleCheck object, so they share a single cached instance.
    // They come last because each source field is a blank final, and Java rejects reading one by
    // simple name before it is assigned.
    readIdSessionRepositoryProvider = tokenRepositoryProvider;
    vendorSessionRepositoryProvider = secondTokenRepositoryProvider;
    garsavexSessionRepositoryProvider = thirdTokenRepositoryProvider;
    chippedDocNfcSessionProvider = documentRepositoryProvider;
    chippedDocReaderProvider = secondDocumentRepositoryProvider;
  }
}
