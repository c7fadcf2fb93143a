/*
 * Runs one of many unrelated deferred actions on a single target, chosen by the integer kind given
 * at construction, so one Runnable class can be posted to a handler or executor for many purposes.
 * The run method casts target to the type that kind expects, so a mismatched pair fails with a
 * ClassCastException only when run, not when built. Most branches forward to one method on the
 * target. The longer ones snapshot scan data under two locks before storing it, replay a
 * hover-exit event, and fetch emoji font metadata and report it to a listener.
 */
package app.dispatch

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Trace
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.os.TraceCompat
import androidx.core.provider.FontsContractCompat.FontInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import capture.AaChecker
import capture.CaptureSession
import checks.Preconditions
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.timepicker.e_2
import com.jallelor.sdk.core.defaults.if_
import com.jallelor.sdk.core.animation2.new_
import com.jallelor.sdk.core.publicshape.else_
import com.jallelor.sdk.core.flowscreen.try_
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.nfc.components.InstructionCarousel
import emoji.FontMetadataLoader
import executor.TaskExecutor
import files.FileLocator
import flow.ExitState
import fonts.TypefaceFactory
import future.PendingFuture
import reporting.ContentHost
import reporting.DeferredTask
import app.scan.PatternScanner
import session.CancelAction
import session.ClientConfiguration
import session.SessionRequest
import session.SessionResource
import session.SurfaceEntry
import app.dispatch2.Holder
import shared.MetadataParser
import storage.ScanInfo
import storage.ScanInfoStore
import support.CallbackList
import support.EmojiMetadata
import support.Refresher
import support.StatusUpdater
import app.di.factories.TaggedAdapter
import ui.FocusableHost
import ui.NfcFlowLauncher
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/**
 * target is held untyped and kind alone picks the branch; any kind not matched below falls to the
 * font-loading branch and so needs a FontMetadataLoader as target.
 */
class DispatchRunnable(
    val target: Any,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val state = target as ErrorState
                state.report()
            }
            1 -> {
                val checker = target as AaChecker
                // Release is requested only while the session's state is 2; any other state leaves
                // the session untouched.
                if (checker.session.state == 2) {
                    checker.session.release(false)
                }
            }
            2 -> {
                val tagged = target as TaggedAdapter
                // The delegate is resumed only when its state is 4, so running this again in
                // another state does nothing.
                if ((tagged.delegate as CaptureSession).state == 4) {
                    (tagged.delegate as CaptureSession).resume()
                }
            }
            3 -> {
                val future = target as PendingFuture
                future.cancel(true)
            }
            4 -> {
                val animatorSet = target as AnimatorSet
                new_.a(animatorSet)
            }
            5 -> {
                val animator = target as ValueAnimator
                else_.a(animator)
            }
            6 -> {
                val activity = target as BaseActivity
                BaseActivity.l(activity)
            }
            7 -> {
                val resource = target as SessionResource
                resource.close()
            }
            8 -> {
                val request = target as SessionRequest
                // finished is set before dispatchResult, so it already reads true while the result
                // goes out.
                request.finished = true
                request.dispatchResult()
            }
            9 -> {
                val updater = target as StatusUpdater
                updater.update()
            }
            10 -> {
                val configuration = target as ClientConfiguration
                configuration.apply()
            }
            11 -> {
                val callbacks = target as CallbackList
                callbacks.invokeAll()
            }
            12 -> {
                val holder = target as Holder
                // A null owner means nothing is detached.
                val entries = holder.owner as CancelAction?
                if (entries != null) {
                    for (entry in entries.values as Collection<SurfaceEntry>) {
                        // Each entry passes Preconditions.verify before detach, and is flagged
                        // detached only after detach returns, so a throw leaves that entry and all
                        // later ones unflagged.
                        Preconditions.verify()
                        entry.detach()
                        entry.detached = true
                    }
                }
            }
            13 -> {
                val refresher = target as Refresher
                refresher.refresh()
            }
            14 -> {
                val scanner = target as PatternScanner
                val queue = scanner.queue as AtomicReference<Any?>
                // The queue reference is cleared before the scanner lock is taken.
                queue.set(null)
                var map: Map<String, *>? = null
                synchronized(scanner) {
                    // Only a marked lock yields data. The copy of info.values is taken while
                    // holding info's monitor and wrapped read-only. The mark is then cleared with
                    // the same reference, so a later run stores nothing until something marks it
                    // again.
                    if ((scanner.lock as AtomicMarkableReference<*>).isMarked) {
                        val info = (scanner.lock as AtomicMarkableReference<*>).reference as ScanInfo
                        synchronized(info) {
                            map = Collections.unmodifiableMap(HashMap(info.values))
                        }
                        val ref = scanner.lock as AtomicMarkableReference<ScanInfo>
                        ref.set(ref.reference, false)
                    }
                }
                val keys = map
                // Storing happens outside the scanner lock; when the lock was unmarked, map stays
                // null and nothing is written.
                if (keys != null) {
                    val locator = scanner.cache as FileLocator
                    (locator.store as ScanInfoStore).storeScanInfo(locator.key as String, keys, scanner.running)
                }
            }
            15 -> {
                val host = target as FocusableHost
                host.hoverExitReceived = false
                // The !! throws if no previous event was kept. Action 10 is
                // MotionEvent.ACTION_HOVER_EXIT, so any other saved action is rejected before it
                // is resent.
                val lastEvent = host.previousMotionEvent!!
                if (lastEvent.actionMasked != 10) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                host.sendMotionEvent(lastEvent)
            }
            16 -> {
                val launcher = target as NfcFlowLauncher
                // Each step gets its own trace section, closed in finally so a throw still ends
                // it; checkingForSemanticsChanges is reset only if both steps return normally.
                Trace.beginSection("measureAndLayout")
                try {
                    launcher.view.measureAndLayout(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    launcher.checkForSemanticsChanges()
                } finally {
                    Trace.endSection()
                }
                launcher.checkingForSemanticsChanges = false
            }
            17 -> {
                val carousel = target as InstructionCarousel
                val adapter = carousel.b
                // With no adapter nothing changes; otherwise carousel.c is written as the
                // adapter's selectedIndex and then passed as the pager's current item.
                if (adapter != null) {
                    adapter.selectedIndex = carousel.c
                    adapter.notifyDataSetChanged()
                    (carousel.a.b as ViewPager2)
                        .setCurrentItem(carousel.c)
                }
            }
            19 -> {
                val owner = target as ProcessLifecycleOwner
                val resumed = owner.b
                val registry = owner.f
                // When b is 0, c is set and ON_PAUSE is dispatched. ON_STOP follows only if a is
                // also 0 and c is set, from this run or an earlier one, and then d is set.
                if (resumed == 0) {
                    owner.c = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.d = true
                }
            }
            20 -> {
                val exitState = target as ExitState
                // The work is not done on the current thread; an ErrorCallback of kind 28 is
                // handed to the exit state's executor.
                val callback = ErrorCallback(exitState, 28)
                (exitState.executor as TaskExecutor).execute(callback)
            }
            21 -> {
                val task = target as DeferredTask
                // pending runs at most once, because it is nulled afterwards; if run throws, it
                // stays set and a later call runs it again.
                if (task.pending != null) {
                    task.pending!!.run()
                    task.pending = null
                }
            }
            22 -> {
                val contentHost = target as ContentHost
                ContentHost.refresh(contentHost)
            }
            23 -> {
                val layoutManager = target as CarouselLayoutManager
                layoutManager.p0()
            }
            24 -> {
                val picker = target as e_2
                picker.m()
            }
            25 -> {
                val preview = target as com.jallelor.sdk.core.case_.new_
                com.jallelor.sdk.core.case_.new_.d(preview)
            }
            26 -> {
                val presenter = target as if_
                if_.a(presenter)
            }
            27 -> {
                val screen = target as try_
                try_.n(screen)
            }
            28 -> {
                val fragment = target as ScreenFragment
                ScreenFragment.p(fragment)
            }
            else -> {
                val loader = target as FontMetadataLoader
                // With no callback registered there is no one to receive the result, so the font
                // is not fetched at all.
                synchronized(loader.lock) {
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val fontInfo: FontInfo = loader.fetchFont()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Any nonzero resultCode becomes an exception and goes to the catch below,
                    // which reports it through onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadata = try {
                        // The metadata-parse trace section is nested inside the typeface-build
                        // section, and each is closed in its own finally.
                        TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceFactory.build(loader.context, null, arrayOf(fontInfo))
                        val buffer = TypefaceCompatUtil.mmap(loader.context, null, fontInfo.uri)
                        // A null typeface or a file that cannot be mapped is treated like a bad
                        // result code and reported as a failure.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            TraceCompat.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadata(typeface, MetadataParser.parse(buffer))
                        } finally {
                            TraceCompat.endSection()
                        }
                    } finally {
                        TraceCompat.endSection()
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // while loading; in that case the metadata is dropped.
                    synchronized(loader.lock) {
                        val listener = loader.callback
                        if (listener != null) {
                            listener.onLoaded(metadata)
                        }
                    }
                    // cleanUp runs exactly once on either path; if onLoaded itself throws, the
                    // same listener then also receives onFailed.
                    loader.cleanUp()
                } catch (error: Throwable) {
                    synchronized(loader.lock) {
                        val listener = loader.callback
                        if (listener != null) {
                            listener.onFailed(error)
                        }
                    }
                    loader.cleanUp()
                }
            }
        }
    }
}
