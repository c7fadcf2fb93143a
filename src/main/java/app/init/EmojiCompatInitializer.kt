/*
 * Holds a context and uses it for three jobs: loading metadata in the background, wiring a
 * provider graph, and building typefaces from font resources. `load` hands this object, the
 * callback and a fresh single-thread executor to a `RunnableTask`, so the loading work runs off
 * the calling thread. `buildComponentGraph` creates factories and providers from the context and
 * stores them in a `ComponentGraph`, reading some of them back from the graph as it goes.
 * `createTypeface` loads a font by resource id and, when variation settings exist, applies them
 * through a per-thread `Paint`. The no-argument constructor leaves the context null, and
 * `buildComponentGraph` then throws.
 */
package app.init

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import androidx.core.content.res.l_2
import app.caching.CachedProvider
import app.emoji.MetadataLoader
import app.emoji.NamedThreadFactory
import app.factories.DependencyFactory
import app.factories.PairFactory
import app.fonts.FontResource
import app.fonts.FontSettingFormatter
import app.fonts.PaintCache
import app.scheduling.SchedulerProvider
import app.shared.DensityProvider
import app.shared.MetadataLoaderCallback
import app.tasks.RunnableTask
import app.text.Joiner
import app.transport.ComponentGraph
import app.transport.CompositeProvider
import app.transport.ExecutorProviderFactory
import app.transport.IndexedProvider
import app.uploading.InitializerProvider
import app.uploading.UploaderProvider
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class EmojiCompatInitializer : MetadataLoader {
    @JvmField
    var context: Context? = null

    /**
     * The marker character is ignored, and the context is stored as given, null included.
     */
    constructor(context: Context?, marker: Char) {
        this.context = context
    }

    /**
     * Variant 5 keeps the given context. Variant 3 and every other value store its application
     * context, so 3 behaves like the default.
     */
    constructor(context: Context, variant: Int) {
        when (variant) {
            3 -> this.context = context.applicationContext
            5 -> this.context = context
            else -> this.context = context.applicationContext
        }
    }

    constructor()

    override fun load(callback: MetadataLoaderCallback) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer")
        // With zero core threads, a maximum of one and an unbounded deque, queued tasks run one at
        // a time in submission order, and an idle thread lives 15 seconds.
        val executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque(), threadFactory)
        // `allowCoreThreadTimeOut` requires a positive keep-alive, which the 15 seconds meets.
        executor.allowCoreThreadTimeOut(true)
        // The executor travels with the task along with this object and the callback, and code 13
        // picks the task's behaviour.
        executor.execute(RunnableTask(this, callback, executor, 13))
    }

    fun buildComponentGraph(): ComponentGraph {
        // Fails here when the object was built with the no-argument constructor or a null context.
        val appContext = context ?: throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        val graph = ComponentGraph()
        graph.baseProvider = CachedProvider.of(ExecutorProviderFactory.INSTANCE)
        val contextFactory = DependencyFactory(appContext, 3)
        graph.contextFactory = contextFactory
        val contextDependency = DependencyFactory(contextFactory, 0)
        graph.pairedProvider = CachedProvider.of(PairFactory(contextFactory, contextDependency, 0))
        // Graph fields are assigned before they are read back below, so these steps must keep
        // their order.
        val storedContextFactory = graph.contextFactory
        graph.derivedFactory = DependencyFactory(storedContextFactory, 2)
        val singleProvider = CachedProvider.of(DependencyFactory(storedContextFactory, 1))
        val derivedFactory = graph.derivedFactory
        // This one shared provider is later passed to the scheduler, uploader, initializer and
        // composite providers, several times to some of them.
        val sharedProvider = CachedProvider.of(PairFactory(derivedFactory, singleProvider, 1))
        graph.sharedProvider = sharedProvider
        val indexedProvider = IndexedProvider(1)
        val currentContextFactory = graph.contextFactory
        // This inner composite uses code 1; the root composite below uses code 0.
        val compositeProvider = CompositeProvider(currentContextFactory, sharedProvider, indexedProvider, 1)
        val baseProvider = graph.baseProvider
        val pairedProvider = graph.pairedProvider
        val schedulerProvider = SchedulerProvider(baseProvider, pairedProvider, compositeProvider, sharedProvider, sharedProvider)
        val uploaderProvider = UploaderProvider(
            currentContextFactory,
            pairedProvider,
            sharedProvider,
            compositeProvider,
            baseProvider,
            sharedProvider,
            sharedProvider,
        )
        val initializerProvider = InitializerProvider(baseProvider, sharedProvider, compositeProvider, sharedProvider)
        // The root provider combines the scheduler, uploader and initializer providers into one
        // cached composite.
        graph.rootProvider = CachedProvider.of(CompositeProvider(schedulerProvider, uploaderProvider, initializerProvider, 0))
        return graph
    }

    fun createTypeface(font: FontResource?): Typeface? {
        var typeface: Typeface? = null
        // A null font fails the is-check, so null in gives null out.
        if (font is FontResource) {
            val fontContext = context
            // `!!` throws if nothing is loaded for the resource id.
            val loaded = l_2.e(fontContext, font.resId)!!
            val variationSettings = font.variationSettings
            val paintCache = PaintCache.PAINT
            val settings = variationSettings.entries
            // With no variation settings, the loaded typeface is returned unchanged and the paint
            // is never touched.
            if (settings.isEmpty()) {
                typeface = loaded
            } else {
                // Applies the variation settings through a shared per-thread paint
                var paint = paintCache.get() as Paint?
                if (paint == null) {
                    paint = Paint()
                    paintCache.set(paint)
                }
                // Clears settings left on the shared paint by an earlier call, so each call starts
                // from the plain loaded typeface.
                paint.fontVariationSettings = null
                paint.typeface = loaded
                DensityProvider.fromContext(fontContext)
                // All settings entries are joined into one string, with `FontSettingFormatter`
                // formatting each entry. The platform paint derives a varied typeface when the
                // settings are set, and that typeface is read back as the result.
                paint.fontVariationSettings = Joiner.join(settings, null, FontSettingFormatter(1), 31)
                typeface = paint.typeface
            }
        }
        return typeface
    }
}
