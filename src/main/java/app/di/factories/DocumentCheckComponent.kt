/*
 * Builds the fragment-level dependency component that joins the app, session and activity scopes
 * and serves as the injector for every fragment interface it implements. It holds two cached
 * callback providers that it creates together with itself. Its two methods assemble a
 * DocumentCheckState from the session reader, the English resources and the toggle control. The
 * first pairs the document type with a journey type taken from the same reader. The second pairs
 * it with a fixed face-scan journey. Each call reads fresh values from the providers, so the
 * results follow the current session document type.
 */
package app.di.factories

import analytics.taxonomy.TaxonomyLevel2 as AnalyticsApp
import analytics.taxonomy.SavedDocType as AnalyticsDocumentType
import analytics.taxonomy.TaxonomyLevel3 as AnalyticsJourneyType
import documentcheck.DocumentCheckState
import app.repository2.JourneyStateRepository
import locale.EnglishResources
import app.analytics.ToggleControl
import analytics8.GarriVelParams
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import handover.WebHandoverSessionReader as SyvaLiaSessionReader

class DocumentCheckComponent(
    @JvmField val appComponent: AppScope,
    @JvmField val sessionComponent: FeatureScope,
    @JvmField val module: ActivityScope,
) : dagger.hilt.android.components.FragmentComponent,
    entrypoint.EntryPointMarker,
    dagger.hilt.internal.GeneratedComponent,
    // The injectors of the fragments built in this component: each fragment casts its component
    // to its own injector before it takes its fields.
    app.alrolio.AlroLioScanComponent,
    app.base.NfcViewState,
    app.confirmanotherway.ConfirmAnotherWayComponent,
    app.confirmation.ConfirmationComponent,
    app.errors.BaseHiltFragment_GeneratedInjector,
    app.errors.ErrorCallback,
    app.errors.offline.OfflineErrorComponent,
    app.facescan.FaceScanComponent,
    app.frontscan.FrontScanComponent,
    app.identity.IdentityComponent,
    app.lifecycle.LifecycleComponent,
    app.navigation2.NavigationComponent,
    app.passport.PassportInfoComponent,
    app.passport.instructions.PassportInstructionsComponent,
    app.passport.nfc.AlroLioComponent,
    app.qrscan.QrScanComponent,
    app.sdk.SdkSessionComponent,
    app.startup.StartupComponent,
    app.update.UpdateRequiredComponent,
    brp.BrpNoChipErrorFragmentInjector,
    brpinstructions.BrpNfcInstructionsInjector,
    errors.ErrorFragmentInjector,
    errors.ErrorsComponent,
    facescan.FaceScanSessionComponent,
    failureFlow.FailureFlowComponent,
    licence.back.confirmation.LicenceBackConfirmationComponent,
    navigation.handback.HandbackComponent,
    passport.error.fragments.PassportErrorComponent,
    permission.camera.CameraPermissionComponent,
    permissiondialog.PermissionDialogInjector,
    permissionrequest.PermissionRequestInjector,
    provider.ProviderComponent,
    results.viewmodel.ResultsComponent,
    web.WebComponent {
    // Ids 0 and 1 select bindings in ProviderFactory. Both are wrapped through DoubleCheck.provider
    // together with this component and module.
    @JvmField public val cameraPermissionCallbackProvider: dagger.internal.Provider<Any> = dagger.internal.DoubleCheck.provider<Any>(ProviderFactory<Any>(appComponent,
            module, this, 0))
    // Id 1 is built the same way as the provider above. DoubleCheck makes the first get() build
    // the value, and later get() calls return that same instance for the life of this component.
    @JvmField public val grantedCallbackProvider: dagger.internal.Provider<Any> = dagger.internal.DoubleCheck.provider<Any>(ProviderFactory<Any>(appComponent,
            module, this, 1))

    // Both analytics types come from the session reader's documentType, read once through the
    // JourneyStateRepository cast and once directly. With NFC_PASSPORT the result carries PASSPORT
    // as document type and PASSPORT as journey type.
    public fun createDocumentSessionParams(): DocumentCheckState {
        val synchronizableDocument = sessionComponent.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
        val localeRepository = appComponent.englishResourcesProvider.get() as EnglishResources
        val analyticsManager = appComponent.toggleControlProvider.get() as ToggleControl
        // The reader must also be a JourneyStateRepository. Any other SyvaLiaSessionReader
        // implementation throws ClassCastException here.
        val documentType: DocumentType = (synchronizableDocument as JourneyStateRepository).documentType
        // This `when` has no else branch, so it must list every DocumentType entry. Adding an
        // entry to that enum stops compilation here until it is mapped.
        val analyticsDocumentType: AnalyticsDocumentType = when (documentType) {
            DocumentType.DRIVING_LICENCE -> AnalyticsDocumentType.DRIVING_LICENCE
            DocumentType.NFC_PASSPORT -> AnalyticsDocumentType.PASSPORT
            DocumentType.BRP -> AnalyticsDocumentType.BRP
            DocumentType.UNDEFINED -> AnalyticsDocumentType.UNDEFINED
        }
        val appType: AnalyticsApp = AnalyticsApp.DOCUMENT_CHECKING_APP
        // This reads the same reader object through its own type, so it sees the same document
        // type as the cast above unless the value changes between the two reads.
        val documentType2: DocumentType = synchronizableDocument.documentType
        // The journey type mirrors the document type one-to-one. For example, DRIVING_LICENCE
        // gives DRIVING_LICENCE and UNDEFINED gives UNDEFINED.
        val toGoProJourneyType: AnalyticsJourneyType = when (documentType2) {
            DocumentType.DRIVING_LICENCE -> AnalyticsJourneyType.DRIVING_LICENCE
            DocumentType.NFC_PASSPORT -> AnalyticsJourneyType.PASSPORT
            DocumentType.BRP -> AnalyticsJourneyType.BRP
            DocumentType.UNDEFINED -> AnalyticsJourneyType.UNDEFINED
        }
        // GarriVelParams takes the document type first and the journey type second. Swapping them
        // would mislabel both values.
        return DocumentCheckState(localeRepository, analyticsManager,
                GarriVelParams(analyticsDocumentType, toGoProJourneyType))
    }

    // This uses the same document-type mapping as createDocumentSessionParams, but the journey is
    // always FACE_SCAN. For example, a BRP session gives (BRP, FACE_SCAN).
    public fun createFaceScanSessionParams(): DocumentCheckState {
        val synchronizableDocument = sessionComponent.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
        val localeRepository = appComponent.englishResourcesProvider.get() as EnglishResources
        val analyticsManager = appComponent.toggleControlProvider.get() as ToggleControl
        // The same rule holds as in the method above: the session reader must also be a
        // JourneyStateRepository, or this cast throws.
        val documentType: DocumentType = (synchronizableDocument as JourneyStateRepository).documentType
        val analyticsDocumentType: AnalyticsDocumentType = when (documentType) {
            DocumentType.DRIVING_LICENCE -> AnalyticsDocumentType.DRIVING_LICENCE
            DocumentType.NFC_PASSPORT -> AnalyticsDocumentType.PASSPORT
            DocumentType.BRP -> AnalyticsDocumentType.BRP
            DocumentType.UNDEFINED -> AnalyticsDocumentType.UNDEFINED
        }
        val appType: AnalyticsApp = AnalyticsApp.DOCUMENT_CHECKING_APP
        val toGoProJourneyType: AnalyticsJourneyType = AnalyticsJourneyType.FACE_SCAN
        return DocumentCheckState(localeRepository, analyticsManager,
                GarriVelParams(analyticsDocumentType, toGoProJourneyType))
    }
}
