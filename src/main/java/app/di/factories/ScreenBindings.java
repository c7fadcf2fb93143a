/*
 * Holds the screen-level bindings, built on one AppScope and one FeatureScope. The constructor
 * makes one ProviderFactory for each index from 0 to 112, passing both scopes, this object, the
 * index and a trailing 2. Forty-five fields keep the plain ProviderFactory type and have no cache
 * in front of them, the same number as the keys in ActivityScope.createFlagSet. All others are
 * wrapped in DoubleCheck.provider, so each keeps the first object its factory returns for the life
 * of this ScreenBindings. The wrappers defer every factory's get, so the constructor asks no
 * factory for an object.
 */
package app.di.factories;

public final class ScreenBindings implements app.viewmodel2.ViewModelMapEntryPoint, dagger.hilt.internal.GeneratedComponent {
  /**
   * Passed to every ProviderFactory in the constructor, together with featureScope and this.
   */
  public final AppScope appScope;

  public final FeatureScope featureScope;

  /**
   * Fields below come in two declared types: plain ProviderFactory and dagger.internal.Provider. An dagger.internal.Provider field
   * comes from DoubleCheck.provider. Changing how a binding is
   * built can mean changing its declared type as well.
   */
  public final ProviderFactory stateViewModelProvider;

  public final ProviderFactory nfcViewModelProvider;

  /**
   * Index 3, cached. A DoubleCheck throws IllegalStateException if its factory, while making the
   * first object, calls the same provider again and gets a different object back, so a cached
   * binding cannot depend on itself.
   */
  public final dagger.internal.Provider sessionListenerProvider;

  public final ProviderFactory commitViewModelProvider;

  public final ProviderFactory instructionsViewModelProvider;

  /**
   * Index 5, uncached. This is a different binding from nfcScannerProviderProvider, which is
   * cached at index 64.
   */
  public final ProviderFactory nfcScannerProvider;

  public final ProviderFactory stateHolderViewModelProvider;

  public final dagger.internal.Provider scanRepositoryWriterProvider;

  public final dagger.internal.Provider scanSourceProvider;

  public final dagger.internal.Provider scanResultStoreProvider;

  public final ProviderFactory scannerViewModelProvider;

  public final dagger.internal.Provider getUserJourneyTypeProvider;

  public final dagger.internal.Provider getDocumentTypeProvider;

  public final dagger.internal.Provider stateHoldersProvider;

  public final dagger.internal.Provider resetAppProvider;

  public final dagger.internal.Provider utmLinkBuilderProvider;

  public final dagger.internal.Provider abortSessionProvider;

  public final ProviderFactory confirmIdentityAnotherWayViewModelProvider;

  public final ProviderFactory syvaLiaViewModelProvider;

  public final ProviderFactory stateResetViewModelProvider;

  public final dagger.internal.Provider getJallelorTokenFromReadIdProvider;

  public final dagger.internal.Provider tokenWriterProvider;

  public final dagger.internal.Provider setJallelorTokenProvider;

  public final dagger.internal.Provider readerAdapterProvider;

  /**
   * The letter series restarts here. Where a name would clash with one above, Upper is appended
   * (sessionListenerProvider above, getConfirmIdentityAttemptsProvider below). Later series add 0 and then 1 to the letter, and
   * Upper again on clashes.
   */
  public final dagger.internal.Provider documentReadHandlerProvider;

  public final ProviderFactory garsavexViewModelProvider;

  public final dagger.internal.Provider finishLorlaTecProvider;

  public final dagger.internal.Provider progressStateReaderProvider;

  public final dagger.internal.Provider getConfirmIdentityAttemptsProvider;

  /**
   * Index 26, assigned after the cached bindings 27 to 29. faceScannerViewModelProvider (30)
   * likewise follows 31 to 38, the longest such run.
   */
  public final ProviderFactory identityRetryViewModelProvider;

  public final dagger.internal.Provider finishJalleLorActivityProvider;

  public final dagger.internal.Provider faceScanRunnerProvider;

  public final dagger.internal.Provider registerListenerProvider;

  public final dagger.internal.Provider resetJallelorTokenProvider;

  public final dagger.internal.Provider stepRepositoryWriterProvider;

  public final dagger.internal.Provider progressCallbackProvider;

  public final dagger.internal.Provider unregisterListenerProvider;

  public final dagger.internal.Provider faceScanValidatorProvider;

  public final ProviderFactory faceScannerViewModelProvider;

  public final ProviderFactory screenViewModelProvider;

  public final ProviderFactory handoverErrorViewModelProvider;

  public final dagger.internal.Provider syvaLiaSessionWriterProvider;

  public final dagger.internal.Provider documentTypeWriterProvider;

  public final dagger.internal.Provider getSessionIdProvider;

  public final dagger.internal.Provider setSessionIdProvider;

  public final ProviderFactory journeyTypeViewModelProvider;

  public final ProviderFactory sdkViewModelProvider;

  /**
   * Declared between sdkViewModelProvider and navigationControllerProvider, yet assigned at the
   * end of the constructor with index 111; updateRequiredViewModelProvider below takes 112. A
   * final field may be assigned anywhere in the constructor, as long as it is assigned exactly
   * once.
   */
  public final ProviderFactory syncSdkSessionViewModelProvider;

  public final ProviderFactory updateRequiredViewModelProvider;

  public final ProviderFactory navigationControllerProvider;

  public final dagger.internal.Provider drivingScansReaderProvider;

  public final dagger.internal.Provider getBackScanProvider;

  public final dagger.internal.Provider drivingScannerProvider;

  public final dagger.internal.Provider drivingScannerAdapterProvider;

  public final ProviderFactory backScanConfirmViewModelProvider;

  public final dagger.internal.Provider getFrontScanProvider;

  public final ProviderFactory licenceFrontConfirmationViewModelProvider;

  public final ProviderFactory sharedStateViewModelProvider;

  public final dagger.internal.Provider drivingScansWriterProvider;

  public final dagger.internal.Provider setBackScanProvider;

  public final dagger.internal.Provider setFrontScanProvider;

  public final dagger.internal.Provider drivingScannerWrapperProvider;

  public final dagger.internal.Provider drivingScannerResultsProvider;

  public final ProviderFactory licenceScannerViewModelProvider;

  public final dagger.internal.Provider getChippedDocNfcSessionProvider;

  /**
   * Index 64, cached. This is a different binding from nfcScannerProvider, the plain factory at
   * index 5.
   */
  public final dagger.internal.Provider nfcScannerProviderProvider;

  public final dagger.internal.Provider getDocumentInfoProvider;

  public final dagger.internal.Provider setAccessKeyProvider;

  public final dagger.internal.Provider readIdSessionWriterProvider;

  public final dagger.internal.Provider resetReadIdSessionProvider;

  public final ProviderFactory errorReporterProvider;

  public final ProviderFactory scanInstructionsNavigatorProvider;

  public final dagger.internal.Provider readIdLaunchActionProvider;

  public final dagger.internal.Provider setDocNfcScanProvider;

  public final dagger.internal.Provider nfcScannerHolderProvider;

  public final ProviderFactory alroLioScannerViewModelProvider;

  public final ProviderFactory errorViewModelProvider;

  public final ProviderFactory photoInstructionsViewModelProvider;

  public final dagger.internal.Provider gsonBuilderProvider;

  public final dagger.internal.Provider scanListenerProvider;

  public final dagger.internal.Provider passportImageScannerProvider;

  public final dagger.internal.Provider passportScanLoggerProvider;

  public final dagger.internal.Provider passportScanHolderProvider;

  public final dagger.internal.Provider setScanResultProvider;

  public final ProviderFactory passportScanViewModelProvider;

  public final ProviderFactory permissionViewModelProvider;

  public final dagger.internal.Provider scanRepositoryReaderProvider;

  public final dagger.internal.Provider getScanResultProvider;

  public final ProviderFactory documentPreviewViewModelProvider;

  public final ProviderFactory drivingScanViewModelProvider;

  public final ProviderFactory abortJourneyViewModelProvider;

  public final ProviderFactory restartViewModelProvider;

  public final dagger.internal.Provider managerHolderProvider;

  public final ProviderFactory reviewViewModelProvider;

  public final ProviderFactory handbackViewModelProvider;

  public final ProviderFactory scanStateViewModelProvider;

  public final dagger.internal.Provider versionCheckerProvider;

  public final ProviderFactory splashViewModelProvider;

  public final ProviderFactory startAgainViewModelProvider;

  /**
   * A separate DoubleCheck from FeatureScope.idCheckSessionManagerProvider, built from
   * ProviderFactory index 98 instead of ProviderFactory2 index 22. Each keeps its own cache, and
   * filling one does not fill the other.
   */
  public final dagger.internal.Provider idCheckSessionManagerProvider;

  public final ProviderFactory sessionHandlerProvider;

  public final dagger.internal.Provider providerX0;

  public final dagger.internal.Provider biometricApiProvider;

  public final dagger.internal.Provider handoverStepProvider;

  public final ProviderFactory startupViewModelProvider;

  public final dagger.internal.Provider analyticsLoggingProvider;

  public final ProviderFactory analyticsEventSinkProvider;

  public final dagger.internal.Provider progressStateWriterProvider;

  /**
   * Index 106. getConfirmIdentityAttemptsProvider is a separate provider at index 28, with its own
   * cache.
   */
  public final dagger.internal.Provider setConfirmIdentityAttemptsProvider;

  public final dagger.internal.Provider getGarsavexStatusProvider;

  public final dagger.internal.Provider setGarsavexStatusProvider;

  public final ProviderFactory verifyIdentityViewModelProvider;

  public final ProviderFactory readerViewModelProvider;

  /**
   * Stores both scopes first, then builds all 113 providers. A new ScreenBindings over the same
   * scopes gets fresh caches, because every wrapper is made here.
   */
  public ScreenBindings(AppScope appScope, FeatureScope featureScope) {
    this.appScope = appScope;
    this.featureScope = featureScope;

    // Several plain factories come after fields with higher indexes (scannerViewModelProvider, 7, follows
    // scanRepositoryWriterProvider, K and L at 9, 10 and 8). Keep the statement order: a field read through this
    // before its line has run is still null.
    stateViewModelProvider = new ProviderFactory(appScope, featureScope, this, 0, 2);

    nfcViewModelProvider = new ProviderFactory(appScope, featureScope, this, 1, 2);

    sessionListenerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 3, 2));

    commitViewModelProvider = new ProviderFactory(appScope, featureScope, this, 2, 2);

    instructionsViewModelProvider = new ProviderFactory(appScope, featureScope, this, 4, 2);

    nfcScannerProvider = new ProviderFactory(appScope, featureScope, this, 5, 2);

    stateHolderViewModelProvider = new ProviderFactory(appScope, featureScope, this, 6, 2);

    scanRepositoryWriterProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 9, 2));

    scanSourceProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 10, 2));

    scanResultStoreProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 8, 2));

    scannerViewModelProvider = new ProviderFactory(appScope, featureScope, this, 7, 2);

    getUserJourneyTypeProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 12, 2));

    getDocumentTypeProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 13, 2));

    stateHoldersProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 16, 2));

    resetAppProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 15, 2));

    utmLinkBuilderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 14, 2));

    abortSessionProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 17, 2));

    // Index 11 is assigned only after the cached bindings 12 to 17. Throughout the constructor, a
    // plain factory at index n usually follows the cached bindings with the indexes just above n.
    confirmIdentityAnotherWayViewModelProvider = new ProviderFactory(appScope, featureScope, this, 11, 2);

    syvaLiaViewModelProvider = new ProviderFactory(appScope, featureScope, this, 18, 2);

    stateResetViewModelProvider = new ProviderFactory(appScope, featureScope, this, 19, 2);

    // Indexes 21 to 25 run in the order 21, 23, 22, 25, 24, and the plain factory at 20 comes
    // after all of them.
    getJallelorTokenFromReadIdProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 21, 2));

    tokenWriterProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 23, 2));

    setJallelorTokenProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 22, 2));

    readerAdapterProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 25, 2));

    documentReadHandlerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 24, 2));

    garsavexViewModelProvider = new ProviderFactory(appScope, featureScope, this, 20, 2);

    finishLorlaTecProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 27, 2));

    progressStateReaderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 29, 2));

    getConfirmIdentityAttemptsProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 28, 2));

    identityRetryViewModelProvider = new ProviderFactory(appScope, featureScope, this, 26, 2);

    finishJalleLorActivityProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 31, 2));

    faceScanRunnerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 32, 2));

    registerListenerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 33, 2));

    resetJallelorTokenProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 34, 2));

    stepRepositoryWriterProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 36, 2));

    progressCallbackProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 35, 2));

    unregisterListenerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 37, 2));

    faceScanValidatorProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 38, 2));

    faceScannerViewModelProvider = new ProviderFactory(appScope, featureScope, this, 30, 2);

    screenViewModelProvider = new ProviderFactory(appScope, featureScope, this, 39, 2);

    handoverErrorViewModelProvider = new ProviderFactory(appScope, featureScope, this, 40, 2);

    // Assigned in the order 43, 42, 44, 45, with the plain factory at 41 after them.
    syvaLiaSessionWriterProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 43, 2));

    documentTypeWriterProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 42, 2));

    getSessionIdProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 44, 2));

    setSessionIdProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 45, 2));

    journeyTypeViewModelProvider = new ProviderFactory(appScope, featureScope, this, 41, 2);

    sdkViewModelProvider = new ProviderFactory(appScope, featureScope, this, 46, 2);

    navigationControllerProvider = new ProviderFactory(appScope, featureScope, this, 47, 2);

    // Indexes 49 to 52 run 50, 49, 52, 51 before the plain factory at 48. getFrontScanProvider
    // (54) then precedes 53 in the same way.
    drivingScansReaderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 50, 2));

    getBackScanProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 49, 2));

    drivingScannerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 52, 2));

    drivingScannerAdapterProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 51, 2));

    backScanConfirmViewModelProvider = new ProviderFactory(appScope, featureScope, this, 48, 2);

    getFrontScanProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 54, 2));

    licenceFrontConfirmationViewModelProvider = new ProviderFactory(appScope, featureScope, this, 53, 2);

    sharedStateViewModelProvider = new ProviderFactory(appScope, featureScope, this, 55, 2);

    // Indexes 57 to 61 run 58, 57, 59, 60, 61 before the plain factory at 56.
    drivingScansWriterProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 58, 2));

    setBackScanProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 57, 2));

    setFrontScanProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 59, 2));

    drivingScannerWrapperProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 60, 2));

    drivingScannerResultsProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 61, 2));

    licenceScannerViewModelProvider = new ProviderFactory(appScope, featureScope, this, 56, 2);

    // Indexes 63 to 68 run 63, 64, 65, 66, 68, 67 before the plain factory at 62.
    getChippedDocNfcSessionProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 63, 2));

    nfcScannerProviderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 64, 2));

    getDocumentInfoProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 65, 2));

    setAccessKeyProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 66, 2));

    readIdSessionWriterProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 68, 2));

    resetReadIdSessionProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 67, 2));

    errorReporterProvider = new ProviderFactory(appScope, featureScope, this, 62, 2);

    scanInstructionsNavigatorProvider = new ProviderFactory(appScope, featureScope, this, 69, 2);

    readIdLaunchActionProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 71, 2));

    setDocNfcScanProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 72, 2));

    nfcScannerHolderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 73, 2));

    alroLioScannerViewModelProvider = new ProviderFactory(appScope, featureScope, this, 70, 2);

    errorViewModelProvider = new ProviderFactory(appScope, featureScope, this, 74, 2);

    photoInstructionsViewModelProvider = new ProviderFactory(appScope, featureScope, this, 75, 2);

    // Indexes 77 to 82 run 80, 79, 78, 77, 81, 82, and the plain factory at 76 follows them.
    gsonBuilderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 80, 2));

    scanListenerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 79, 2));

    passportImageScannerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 78, 2));

    passportScanLoggerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 77, 2));

    passportScanHolderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 81, 2));

    setScanResultProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 82, 2));

    passportScanViewModelProvider = new ProviderFactory(appScope, featureScope, this, 76, 2);

    permissionViewModelProvider = new ProviderFactory(appScope, featureScope, this, 83, 2);

    scanRepositoryReaderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 86, 2));

    getScanResultProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 85, 2));

    documentPreviewViewModelProvider = new ProviderFactory(appScope, featureScope, this, 84, 2);

    drivingScanViewModelProvider = new ProviderFactory(appScope, featureScope, this, 87, 2);

    abortJourneyViewModelProvider = new ProviderFactory(appScope, featureScope, this, 88, 2);

    restartViewModelProvider = new ProviderFactory(appScope, featureScope, this, 89, 2);

    managerHolderProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 91, 2));

    reviewViewModelProvider = new ProviderFactory(appScope, featureScope, this, 90, 2);

    handbackViewModelProvider = new ProviderFactory(appScope, featureScope, this, 92, 2);

    scanStateViewModelProvider = new ProviderFactory(appScope, featureScope, this, 93, 2);

    versionCheckerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 95, 2));

    splashViewModelProvider = new ProviderFactory(appScope, featureScope, this, 94, 2);

    startAgainViewModelProvider = new ProviderFactory(appScope, featureScope, this, 96, 2);

    // Index 98 precedes the plain factory at 97, just as 95 precedes 94 and 91 precedes 90 above.
    idCheckSessionManagerProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 98, 2));

    sessionHandlerProvider = new ProviderFactory(appScope, featureScope, this, 97, 2);

    // Indexes 100 to 102 go through DoubleCheck.provider, while 99 just below stays a
    // plain ProviderFactory. Moving a binding between the two kinds changes its field's declared
    // type.
    providerX0 = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 100, 2));

    biometricApiProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 102, 2));

    handoverStepProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 101, 2));

    startupViewModelProvider = new ProviderFactory(appScope, featureScope, this, 99, 2);

    analyticsLoggingProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 104, 2));

    analyticsEventSinkProvider = new ProviderFactory(appScope, featureScope, this, 103, 2);

    // Indexes 106 to 109 run 107, 106, 108, 109 before the plain factory at 105.
    progressStateWriterProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 107, 2));

    setConfirmIdentityAttemptsProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 106, 2));

    getGarsavexStatusProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 108, 2));

    setGarsavexStatusProvider = dagger.internal.DoubleCheck.provider(new ProviderFactory(appScope, featureScope, this, 109, 2));

    verifyIdentityViewModelProvider = new ProviderFactory(appScope, featureScope, this, 105, 2);

    readerViewModelProvider = new ProviderFactory(appScope, featureScope, this, 110, 2);

    // The last two indexes, 111 and 112. Both fields keep the plain ProviderFactory type.
    syncSdkSessionViewModelProvider = new ProviderFactory(appScope, featureScope, this, 111, 2);

    updateRequiredViewModelProvider = new ProviderFactory(appScope, featureScope, this, 112, 2);
  }
}
