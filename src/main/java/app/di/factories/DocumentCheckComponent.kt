package app.di.factories

import analytics.AnalyticsApp
import analytics.AnalyticsDocumentType
import analytics.AnalyticsJourneyType
import documentcheck.DocumentCheckState
import app.repository2.JourneyStateRepository
import locale.EnglishResources
import app.analytics.ToggleControl
import analytics8.GarriVelParams
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import syvalia.SyvaLiaSessionReader

/**
 * Activity-level component. It reads app-wide bindings from appComponent and session bindings from
 * sessionComponent.
 */
class DocumentCheckComponent(
    val appComponent: AppComponentImpl,
    val sessionComponent: SessionComponentImpl,
    val module: ActivityModule,
) : component.ComponentMarker,
    entrypoint.EntryPointMarker,
    agate.AgateInjector,
    amber.AmberInjector,
    amethyst.AmethystInjector,
    basalt.BasaltInjector,
    beryl.BerylInjector,
    calcite.CalciteInjector,
    chalk.ChalkInjector,
    cobalt.CobaltInjector,
    copper.CopperInjector,
    coral.CoralInjector,
    flint.FlintInjector,
    garnet.GarnetInjector,
    granite.GraniteInjector,
    gypsum.GypsumInjector,
    jade.JadeInjector,
    jasper.JasperInjector,
    jasper.JasperSecondInjector,
    jet.JetInjector,
    marble.MarbleInjector,
    mica.MicaInjector,
    nickel.NickelInjector,
    obsidian.ObsidianInjector,
    obsidian.ObsidianSecondInjector,
    obsidian.ObsidianThirdInjector,
    obsidian.ObsidianFourthInjector,
    onyx.OnyxInjector,
    opal.OpalInjector,
    pearl.PearlInjector,
    pumice.PumiceInjector,
    pyrite.PyriteInjector,
    quartz.QuartzInjector,
    ruby.RubyInjector,
    sapphire.SapphireInjector,
    shale.ShaleInjector,
    silver.SilverInjector,
    slate.SlateInjector,
    slate.SlateSecondInjector,
    talc.TalcInjector,
    tin.TinInjector,
    topaz.TopazInjector,
    zinc.ZincInjector,
    zircon.ZirconInjector,
    zircon.ZirconSecondInjector,
    zircon.ZirconThirdInjector,
    bronze.BronzeInjector,
    brass.BrassInjector,
    iron.IronInjector,
    pewter.PewterInjector,
    gold.GoldInjector,
    platinum.PlatinumInjector,
    emerald.EmeraldInjector,
    diamond.DiamondInjector,
    feldspar.FeldsparInjector,
    feldspar.FeldsparSecondInjector,
    feldspar.FeldsparThirdInjector,
    feldspar.FeldsparFourthInjector,
    graphite.GraphiteInjector,
    hematite.HematiteInjector,
    ivory.IvoryInjector,
    lapis.LapisInjector,
    malachite.MalachiteInjector,
    mercury.MercuryInjector,
    olivine.OlivineInjector,
    peridot.PeridotInjector,
    peridot.PeridotSecondInjector,
    peridot.PeridotThirdInjector,
    peridot.PeridotFourthInjector,
    peridot.PeridotFifthInjector,
    sandstone.SandstoneInjector,
    sandstone.SandstoneSecondInjector,
    spinel.SpinelInjector,
    tourmaline.TourmalineInjector,
    tourmaline.TourmalineSecondInjector,
    turquoise.TurquoiseInjector {
    // Ids 0 and 1 select bindings in ProviderFactory. Both are wrapped through m7.a_2.a together
    // with this component and module.
    public val lazyProviderZero: m7.c_2 = m7.a_2.a(ProviderFactory(appComponent,
            module, this, 0))
    public val lazyProviderOne: m7.c_2 = m7.a_2.a(ProviderFactory(appComponent,
            module, this, 1))

    // Builds state for the document-checking journey. Both the analytics document type and the
    // journey type follow the session's document type.
    public fun createDocumentSessionParams(): DocumentCheckState {
        val synchronizableDocument = sessionComponent.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
        val localeRepository = appComponent.resourcesProvider.get() as EnglishResources
        val analyticsManager = appComponent.analyticsLoggerProvider.get() as ToggleControl
        // The reader must also be a JourneyStateRepository. Any other SyvaLiaSessionReader
        // implementation throws ClassCastException here.
        val documentType: DocumentType = (synchronizableDocument as JourneyStateRepository).documentType
        // There is no else branch, so a new DocumentType constant breaks compilation here.
        // NFC_PASSPORT is reported as PASSPORT.
        val analyticsDocumentType: AnalyticsDocumentType = when (documentType) {
            DocumentType.DRIVING_LICENCE -> AnalyticsDocumentType.DRIVING_LICENCE
            DocumentType.NFC_PASSPORT -> AnalyticsDocumentType.PASSPORT
            DocumentType.BRP -> AnalyticsDocumentType.BRP
            DocumentType.UNDEFINED -> AnalyticsDocumentType.UNDEFINED
        }
        val appType: AnalyticsApp = AnalyticsApp.DOCUMENT_CHECKING_APP
        // Reads documentType straight from the reader, without the JourneyStateRepository cast
        // used above.
        val documentType2: DocumentType = synchronizableDocument.documentType
        val toGoProJourneyType: AnalyticsJourneyType = when (documentType2) {
            DocumentType.DRIVING_LICENCE -> AnalyticsJourneyType.DRIVING_LICENCE
            DocumentType.NFC_PASSPORT -> AnalyticsJourneyType.PASSPORT
            DocumentType.BRP -> AnalyticsJourneyType.BRP
            DocumentType.UNDEFINED -> AnalyticsJourneyType.UNDEFINED
        }
        return
                DocumentCheckState(localeRepository, analyticsManager,
                GarriVelParams(analyticsDocumentType, toGoProJourneyType))
    }

    // Uses the same document-type mapping as createDocumentSessionParams. Only the journey type
    // differs.
    public fun createFaceScanSessionParams(): DocumentCheckState {
        val synchronizableDocument = sessionComponent.syvaLiaSessionReaderProvider.get() as SyvaLiaSessionReader
        val localeRepository = appComponent.resourcesProvider.get() as EnglishResources
        val analyticsManager = appComponent.analyticsLoggerProvider.get() as ToggleControl
        val documentType: DocumentType = (synchronizableDocument as JourneyStateRepository).documentType
        val analyticsDocumentType: AnalyticsDocumentType = when (documentType) {
            DocumentType.DRIVING_LICENCE -> AnalyticsDocumentType.DRIVING_LICENCE
            DocumentType.NFC_PASSPORT -> AnalyticsDocumentType.PASSPORT
            DocumentType.BRP -> AnalyticsDocumentType.BRP
            DocumentType.UNDEFINED -> AnalyticsDocumentType.UNDEFINED
        }
        val appType: AnalyticsApp = AnalyticsApp.DOCUMENT_CHECKING_APP
        // Always FACE_SCAN, whatever the document type.
        val toGoProJourneyType: AnalyticsJourneyType = AnalyticsJourneyType.FACE_SCAN
        return
                DocumentCheckState(localeRepository, analyticsManager,
                GarriVelParams(analyticsDocumentType, toGoProJourneyType))
    }
}
