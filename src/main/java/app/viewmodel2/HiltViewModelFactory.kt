/*
 * Creates view models for a ViewModelProvider in one of three ways, picked by kind, with source
 * holding what that way needs. Kind 0 builds a screen component from an AppScope and FeatureScope
 * pair and maps fully qualified class names to providers. It then uses either the matching
 * provider or, for assisted classes, a creation callback taken from the extras, and throws when
 * the two sources conflict or are missing. Kind 1 reads the application scope through a Hilt entry
 * point and wraps it in a ComponentViewModel. Any other kind delegates to the standard
 * initializer-based factory.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import android.content.Context
import app.context.ComponentViewModel
import app.context.ViewModelEntryPoint
import javax.inject.Provider
import app.di.factories.AppScope
import app.di.factories.FeatureScope
import app.di.factories.ScreenBindings
import com.google.common.collect.ImmutableMap
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.Contexts
import app.support.ClassNameFormatter
import java.io.Closeable

/**
 * Factory with three behaviours selected by [kind]:
 * 0 - view models bound in the screen component,
 * 1 - a [ComponentViewModel] for an activity context,
 * otherwise - view models built by a list of initializers.
 */
class HiltViewModelFactory(val source: Any, val kind: Int) : ViewModelProvider.Factory {

  /**
   * The secondary constructor fixes kind to 2, so a factory built from initializers always takes
   * the initializer branch in create.
   */
  constructor(initializers: Array<ViewModelInitializer<*>>) : this(initializers, 2)

  /**
   * The unchecked casts to T are not checked here, so a mismatch between the created object and
   * modelClass surfaces as a ClassCastException where the caller uses the result.
   */
  @Suppress("UNCHECKED_CAST", "DEPRECATION")
  override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
    // A primary-constructor kind other than 0 or 1 also reaches the initializer branch, which then
    // requires source to be an array of initializers.
    when (kind) {
      0 -> {
        // This set is checked when the view model is closed, through the closeable registered at
        // the end of this branch.
        val lifecycle = PendingSet()
        extras.createSavedStateHandle()
        // For kind 0, source must be a Pair whose first and second are an AppScope and a
        // FeatureScope, or these casts throw ClassCastException.
        val holder = source as Pair<*, *>
        // A new ScreenBindings is constructed on every create call, so each view model is resolved
        // against its own component instance.
        val component = ScreenBindings(holder.first as AppScope, holder.second as FeatureScope)
        // The entry point result is cast to ScreenBindings, whose provider fields fill the map
        // below.
        val bindings = EntryPoints.get(component, ViewModelMapEntryPoint::class.java) as ScreenBindings
        // The expected size matches the 45 entries put below, so adding a binding means raising
        // both numbers.
        val builder = ImmutableMap.builderWithExpectedSize<String, Provider<*>>(45)
        builder.put("app.base.StateViewModel", bindings.stateViewModelProvider)
        builder.put("brp.NfcViewModel", bindings.nfcViewModelProvider)
        builder.put("app.nfc.callbacks.CommitViewModel", bindings.commitViewModelProvider)
        builder.put("app.navigation.InstructionsViewModel", bindings.instructionsViewModelProvider)
        builder.put("nfcscanner.NfcScanner", bindings.nfcScannerProvider)
        builder.put("app.base.StateHolderViewModel", bindings.stateHolderViewModelProvider)
        builder.put("scanner.ui.ScannerViewModel", bindings.scannerViewModelProvider)
        builder.put("app.confirmanotherway.ConfirmIdentityAnotherWayViewModel", bindings.confirmIdentityAnotherWayViewModelProvider)
        builder.put("app.errors.SyvaLiaViewModel", bindings.syvaLiaViewModelProvider)
        builder.put("app.errors.StateResetViewModel", bindings.stateResetViewModelProvider)
        builder.put("verification.GarsavexViewModel", bindings.garsavexViewModelProvider)
        builder.put("app.facescan.FaceScanLimitReachedViewModel", bindings.identityRetryViewModelProvider)
        builder.put("facescan.FaceScannerViewModel", bindings.faceScannerViewModelProvider)
        builder.put("viewmodel.ScreenViewModel", bindings.screenViewModelProvider)
        builder.put("errors.HandoverErrorViewModel", bindings.handoverErrorViewModelProvider)
        builder.put("app.handover.JourneyTypeViewModel", bindings.journeyTypeViewModelProvider)
        builder.put("app.idcheck.SdkViewModel", bindings.sdkViewModelProvider)
        builder.put("session.SyncSdkSessionViewModel", bindings.syncSdkSessionViewModelProvider)
        builder.put("updaterequired.UpdateRequiredViewModel", bindings.updateRequiredViewModelProvider)
        builder.put("app.navigation.NavigationController", bindings.navigationControllerProvider)
        builder.put("licence.back.confirmation.BackScanConfirmViewModel", bindings.backScanConfirmViewModelProvider)
        builder.put("app.licence.front.LicenceFrontConfirmationViewModel", bindings.licenceFrontConfirmationViewModelProvider)
        builder.put("app.viewmodel.SharedStateViewModel", bindings.sharedStateViewModelProvider)
        builder.put("onboarding.licence.LicenceScannerViewModel", bindings.licenceScannerViewModelProvider)
        builder.put("nfcerrors.ErrorReporter", bindings.errorReporterProvider)
        builder.put("scaninstructions.ScanInstructionsNavigator", bindings.scanInstructionsNavigatorProvider)
        builder.put("app.alrolio.AlroLioScannerViewModel", bindings.alroLioScannerViewModelProvider)
        builder.put("passport.error.fragments.ErrorViewModel", bindings.errorViewModelProvider)
        builder.put("app.passport.instructions.PhotoInstructionsViewModel", bindings.photoInstructionsViewModelProvider)
        builder.put("passportscan.PassportScanViewModel", bindings.passportScanViewModelProvider)
        builder.put("uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel", bindings.permissionViewModelProvider)
        builder.put("documentpreview.DocumentPreviewViewModel", bindings.documentPreviewViewModelProvider)
        builder.put("app.driving.flow.ScanViewModel", bindings.drivingScanViewModelProvider)
        builder.put("app.errors.AbortJourneyViewModel", bindings.abortJourneyViewModelProvider)
        builder.put("restart.RestartViewModel", bindings.restartViewModelProvider)
        builder.put("provider.ReviewViewModel", bindings.reviewViewModelProvider)
        builder.put("navigation.handback.HandbackViewModel", bindings.handbackViewModelProvider)
        builder.put("scanstate.ScanViewModel", bindings.scanStateViewModelProvider)
        builder.put("onboarding.splash.SplashViewModel", bindings.splashViewModelProvider)
        builder.put("app.documenttype.StartAgainViewModel", bindings.startAgainViewModelProvider)
        builder.put("sessionhandler.SessionHandler", bindings.sessionHandlerProvider)
        builder.put("app.startup.StartupViewModel", bindings.startupViewModelProvider)
        builder.put("analyticsevents.AnalyticsEventSink", bindings.analyticsEventSinkProvider)
        builder.put("identity.VerifyIdentityViewModel", bindings.verifyIdentityViewModelProvider)
        builder.put("app.reader.ReaderViewModel", bindings.readerViewModelProvider)
        // Lookup uses the fully qualified name, so a class moved or renamed without updating its
        // key gets null. For example, restart.RestartViewModel yields restartViewModelProvider.
        // buildOrThrow throws IllegalArgumentException if two entries share a key.
        val provider = builder.buildOrThrow()[modelClass.name] as Provider<*>?
        val creationCallback = extras[DelegatingViewModelFactory.creationKey] as ((Any?) -> Any?)?
        EntryPoints.get(component, ViewModelMapEntryPoint::class.java)
        // The assisted map is built empty, so assistedFactory is always null and the provider path
        // below is the one taken.
        val assistedFactory = ImmutableMap.of<Class<*>, Any>()[modelClass]
        val viewModel: ViewModel
        // With no assisted factory, a creation callback in the extras is rejected before the
        // provider is checked. A class with a callback and no provider therefore reports the
        // callback error.
        if (assistedFactory == null) {
          if (creationCallback != null) {
            throw IllegalStateException(
              "Found creation callback but class " + modelClass.name +
                " does not have an assisted factory specified in @HiltViewModel.",
            )
          }
          if (provider == null) {
            throw IllegalStateException(
              "Expected the @HiltViewModel-annotated class " + modelClass.name +
                " to be available in the multi-binding of @HiltViewModelMap but none was found.",
            )
          }
          // The provider result is cast to ViewModel, so a bound object that is not a ViewModel
          // throws ClassCastException here.
          viewModel = provider.get() as ViewModel
        } else {
          // A class found in both maps is reported with AssertionError rather than
          // IllegalStateException.
          if (provider != null) {
            throw AssertionError(
              "Found the @HiltViewModel-annotated class " + modelClass.name +
                " in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap.",
            )
          }
          // An assisted class cannot be built without the callback, since only the callback turns
          // the assisted factory into an instance.
          if (creationCallback == null) {
            throw IllegalStateException(
              "Found @HiltViewModel-annotated class " + modelClass.name +
                " using @AssistedInject but no creation callback was provided in CreationExtras.",
            )
          }
          // The callback receives the assisted factory and must return the view model.
          viewModel = creationCallback(assistedFactory) as ViewModel
        }
        // The closeable ties lifecycle.checkEmpty to the view model being cleared, so it runs when
        // the owning store clears its view models.
        viewModel.addCloseable(Closeable { lifecycle.checkEmpty() })
        return viewModel as T
      }
      // Only this branch reads a Context from source, and it ignores modelClass, always returning
      // a ComponentViewModel.
      1 -> {
        // For kind 1, source must be a Context, or the cast throws ClassCastException.
        val context = source as Context
        // The Application is resolved from the application context, the entry point is cast to
        // AppScope, and its self property serves as the singleton scope.
        val singleton = (EntryPoints.get(
          Contexts.getApplication(context.applicationContext),
          ViewModelEntryPoint::class.java,
        ) as AppScope).self
        // A new FeatureScope is created on every call, so each ComponentViewModel gets its own
        // scope over the shared singleton.
        val scope = FeatureScope(singleton)
        return ComponentViewModel(scope, extras) as T
      }
      else -> {
        // The first initializer registered for the class decides; a class without one, or a null
        // result, is an error.
        return ViewModelProvider.Factory.from(*(source as Array<ViewModelInitializer<*>>)).create(modelClass, extras)
      }
    }
  }
}
