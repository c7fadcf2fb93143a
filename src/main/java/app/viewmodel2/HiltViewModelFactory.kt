package app.viewmodel2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.m0_2
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import app.context.ActivityContext
import app.context.ComponentViewModel
import app.context.ViewModelEntryPoint
import app.di.ApiProvider
import app.di.factories.AppScope
import app.di.factories.FeatureScope
import app.di.factories.ScreenBindings
import app.di.factories.TaggedAdapter
import app.dispatch2.ComponentFetcher
import app.dispatch2.EntryPointLookup
import app.helpers.ImmutableMapBuilder
import app.helpers.Preconditions
import app.support.ClassNameFormatter
import app.support.ViewModelClassMap
import app.vision.scan.ImagePair
import java.io.Closeable

/**
 * Factory with three behaviours selected by [kind]:
 * 0 - view models bound in the screen component,
 * 1 - a [ComponentViewModel] for an activity context,
 * otherwise - view models built by a list of initializers.
 */
class HiltViewModelFactory(val source: Any, val kind: Int) : ViewModelProvider.Factory {

  /**
   * Initializer arrays always get kind 2, which takes the initializer branch of create.
   */
  constructor(initializers: Array<ViewModelInitializer<*>>) : this(initializers, 2)

  @Suppress("UNCHECKED_CAST", "DEPRECATION")
  override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
    when (kind) {
      0 -> {
        val lifecycle = ViewModelLifecycle()
        m0_2.a(extras)
        // For kind 0, source must be an ImagePair whose first and second are an AppScope and a
        // FeatureScope, or these casts throw ClassCastException.
        val holder = source as ImagePair
        val component = ScreenBindings(holder.first as AppScope, holder.second as FeatureScope)
        val bindings = EntryPointLookup.get(ViewModelMapEntryPoint::class.java, component) as ScreenBindings
        // The expected size matches the 43 entries put below, so adding a binding means raising
        // both numbers.
        Preconditions.checkNonnegative(43, "expectedSize")
        val builder = ImmutableMapBuilder(43)
        builder.put("Bc.j", bindings.bcjViewModelProvider)
        builder.put("Hc.j", bindings.hcjViewModelProvider)
        builder.put("Cc.j", bindings.ccjViewModelProvider)
        builder.put("Dc.j", bindings.dcjViewModelProvider)
        builder.put("Ec.i", bindings.eciViewModelProvider)
        builder.put("Bc.s", bindings.bcsViewModelProvider)
        builder.put("Ic.g", bindings.icgViewModelProvider)
        builder.put("Od.l", bindings.odlViewModelProvider)
        builder.put("Wc.l", bindings.wclViewModelProvider)
        builder.put("yd.l", bindings.ydlViewModelProvider)
        builder.put("ad.f", bindings.adfViewModelProvider)
        builder.put("Da.g", bindings.dagViewModelProvider)
        builder.put("bd.p", bindings.bdpViewModelProvider)
        builder.put("Zc.b", bindings.zcbViewModelProvider)
        builder.put("yd.s", bindings.ydsViewModelProvider)
        builder.put("ra.b", bindings.rabViewModelProvider)
        builder.put("zc.d", bindings.zcdViewModelProvider)
        builder.put("Sd.a", bindings.sdaViewModelProvider)
        builder.put("Lc.g", bindings.lcgViewModelProvider)
        builder.put("Qc.f", bindings.qcfViewModelProvider)
        builder.put("Tc.a", bindings.tcaViewModelProvider)
        builder.put("Vc.d", bindings.vcdViewModelProvider)
        builder.put("rd.f", bindings.rdfViewModelProvider)
        builder.put("sd.f", bindings.sdfViewModelProvider)
        builder.put("td.j", bindings.tdjViewModelProvider)
        builder.put("pd.k", bindings.pdkViewModelProvider)
        builder.put("wd.i", bindings.wdiViewModelProvider)
        builder.put("xd.h", bindings.xdhViewModelProvider)
        builder.put("uk.gov.renriria.sdk.utils.dialogs.permission.d", bindings.permissionDialogViewModelProvider)
        builder.put("vd.b", bindings.vdbViewModelProvider)
        builder.put("Pc.s", bindings.pcsViewModelProvider)
        builder.put("yd.y", bindings.ydyViewModelProvider)
        builder.put("ld.b", bindings.ldbViewModelProvider)
        builder.put("Ga.e", bindings.gaeViewModelProvider)
        builder.put("Fa.e", bindings.faeViewModelProvider)
        builder.put("Ra.c", bindings.racViewModelProvider)
        builder.put("Va.k", bindings.vakViewModelProvider)
        builder.put("Pd.g", bindings.pdgViewModelProvider)
        builder.put("md.d", bindings.mddViewModelProvider)
        builder.put("Ua.w", bindings.uawViewModelProvider)
        builder.put("Ya.e", bindings.yaeViewModelProvider)
        builder.put("id.q", bindings.idqViewModelProvider)
        builder.put("nd.a", bindings.ndaViewModelProvider)
        // Keys are class names, so lookup uses modelClass.name, and a class with no entry gives a
        // null provider.
        val provider = builder.build()[modelClass.name] as ApiProvider?
        val creationCallback = extras[ViewModelExtras.CREATION_CALLBACK_KEY] as ((Any?) -> Any?)?
        EntryPointLookup.get(ViewModelMapEntryPoint::class.java, component)
        val assistedFactory = ViewModelClassMap.assistedFactories[modelClass]
        val viewModel: ViewModel
        // Exactly one source must be present: a map provider with no creation callback, or an
        // assisted factory with one. Any other mix throws.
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
          viewModel = provider.get() as ViewModel
        } else {
          // A class in both maps is treated as a broken binding setup, so this throws an
          // AssertionError rather than an IllegalStateException.
          if (provider != null) {
            throw AssertionError(
              "Found the @HiltViewModel-annotated class " + modelClass.name +
                " in both the multi-bindings of @HiltViewModelMap and @HiltViewModelAssistedMap.",
            )
          }
          if (creationCallback == null) {
            throw IllegalStateException(
              "Found @HiltViewModel-annotated class " + modelClass.name +
                " using @AssistedInject but no creation callback was provided in CreationExtras.",
            )
          }
          // The callback receives the assisted factory and must return the view model, or the cast
          // fails.
          viewModel = creationCallback(assistedFactory) as ViewModel
        }
        // Clearing the view model closes this closeable, which forwards onCleared to the lifecycle
        // made at the start of this call.
        viewModel.addCloseable(Closeable { lifecycle.dispatchOnCleared() })
        return viewModel as T
      }
      1 -> {
        val adapter = TaggedAdapter(3, 0.toByte())
        adapter.value = extras
        // For kind 1, source must be an ActivityContext, or the cast throws ClassCastException.
        val context = source as ActivityContext
        val singleton = (EntryPointLookup.get(
          ViewModelEntryPoint::class.java,
          ComponentFetcher.getComponent(context.applicationContext),
        ) as AppScope).singleton
        // Each call builds a new FeatureScope around the singleton from the application's
        // component, so every ComponentViewModel gets its own scope.
        val scope = FeatureScope(singleton)
        return ComponentViewModel(scope, adapter) as T
      }
      else -> {
        val kClass = modelClass.kotlin
        val initializers = source as Array<ViewModelInitializer<*>>
        // The first initializer registered for the class decides; a null result is an error.
        var viewModel: ViewModel? = null
        // Classes are matched by KClass equality, so a subclass does not use its parent's
        // initializer.
        val factory = initializers.firstOrNull { it.clazz == kClass }
        if (factory != null) {
          viewModel = factory.initializer(extras) as ViewModel?
        }
        if (viewModel == null) {
          throw IllegalArgumentException(
            "No initializer set for given class " +
              ClassNameFormatter.format(kClass),
          )
        }
        return viewModel as T
      }
    }
  }
}
