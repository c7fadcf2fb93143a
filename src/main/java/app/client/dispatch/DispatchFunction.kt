/*
 * Acts as a single-argument function whose behaviour is chosen by kind: arg1 and arg2 hold values
 * captured when it was built, and p1 is the value passed at call time. The branches cover layout
 * anchoring and one-shot event delivery. They also turn chip clone and driving-licence scan
 * outcomes into steps and scan states, update face-scan state after a failure, configure a Ktor
 * client, and build navigation options or back stack entries. Several branches only forward their
 * values to a static helper and return its result. Any shared state lives in the objects passed
 * in, such as session stores, scan stores and view models, which the branches update before
 * publishing a result.
 */
package app.client.dispatch

import androidx.lifecycle.Observer
import chipcheck.ChipCloneCheck
import chipclone.ChipCloneResult
import chipresult.ChipCloneStatusConverter
import chipresult.ChipCloneStep
import com.pelmelin.core.ReadIDUI
import com.pelmelin.mrz.results.Feature
import com.pelmelin.mrz.results.QualityCriterion
import com.pelmelin.mrz.results.VIZResult
import driving.DrivingScannerImpl
import drivingresult.DrivingScanResult
import drivingscan.DrivingScan
import events.EventLiveData
import facescan.AttemptsLimitReached
import facescan.FaceScanError
import facescan.FaceScannerViewModel
import facestate.FaceScanState
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.websocket.BuildersKt
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HeaderValueParam
import io.ktor.http.auth.HeaderValueEncoding
import io.ktor.http.auth.HttpAuthHeader
import io.ktor.network.sockets.CIOReaderKt
import java.nio.ByteBuffer
import java.nio.channels.ReadableByteChannel
import java.util.concurrent.CompletableFuture
import app.repository2.JourneyStateRepository
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.future.FutureKt
import licence.LicenceScanState
import onboarding.licence.LicenceScannerViewModel
import licence.ScanAccepted
import licence.ScanRejected
import logging.AppLogger
import logtag.LogTag
import navoptions.NavOptionsLambda
import network.HttpLoggerBlock
import nl.galtatia.mrtd.model.ReadIDSession
import app.dispatch3.ClientServerSession
import scanner.adapter.ScannerAdapter
import scanprogress.ScanProgress
import scan.ScanStore as DrivingScanStore
import app.init.EmojiCompatInitializer
import uk.gov.renriria.readid.common.api.model.scan.ScanType
import uk.gov.renriria.repositories.api.scan.ScanCapture
import uk.gov.renriria.repositories.api.scan.ScanQualityResult

class DispatchFunction(
  val kind: Int,
  val arg1: Any?,
  val arg2: Any?,
) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    when (kind) {
      // Anchors the edges the same way as ClosureDispatcher's kind 0, except that the bottom edge
      // is always linked to the parent's bottom instead of depending on a secondary button.
      0 -> {
        val scope = p1 as u1.c_2
        val startAnchorable = scope.f
        val parentRef = scope.c
        u1.e_2.c(startAnchorable, parentRef.e)
        val parentEnd = parentRef.c
        u1.e_2.c(scope.d, parentEnd)
        val aboveRef = arg1 as u1.d_2
        u1.e_2.b(scope.e, aboveRef.f, 0.0f, 6)
        val belowRef = arg2 as u1.d_2
        val parentBottom = parentRef.f
        u1.c_2.a(scope, belowRef.f, parentBottom)
        return Unit
      }
      // compareAndSet tests and clears pending in one step, so when several calls race only one
      // delivers; later calls drop their value until pending is set to true again.
      1 -> {
        // Delivers the value only once per pending event
        if ((arg1 as EventLiveData<*>).pending.compareAndSet(true, false)) {
          @Suppress("UNCHECKED_CAST")
          (arg2 as Observer<Any?>).onChanged(p1)
        }
        return Unit
      }
      2 -> {
        val session = p1 as ReadIDSession?
        val crossRefs = arg1 as ChipCloneCheck
        // The clone status name is read through a chain of nullable calls, so a missing session,
        // identity data or detection value passes null to fromName.
        var cloneTag: ChipCloneResult =
          ChipCloneResult.fromName(
            (
              session?.let {
                it.getConsolidatedIdentityData()?.let {
                    cloneAnswer ->
                  cloneAnswer.getChipCloneDetection()?.getValue()?.name
                }
              }
            ),
          )
        // Only a FAILED result with more than one attempt left becomes a retry. With remaining 3
        // it drops to 2, the stored session is cleared and the status becomes
        // FAILED_ATTEMPTS_REMAINING. With remaining 1 nothing changes and FAILED stands.
        if (cloneTag == ChipCloneResult.FAILED) {
          var trackerObj = crossRefs.attempts
          val attemptsLeft = trackerObj.remaining
          if (attemptsLeft > 1) {
            trackerObj.remaining = attemptsLeft - 1
            var holderTag: String = LogTag.of(trackerObj)
            var msgText: String = "Updated Chip clone attempts remaining: ${trackerObj.remaining}"
            (trackerObj.logger as AppLogger).debug(holderTag, msgText)

            crossRefs.sessionStore.setSession(null)
            cloneTag = ChipCloneResult.FAILED_ATTEMPTS_REMAINING
            var tagOnly: String = LogTag.of(crossRefs)
            var noteText: String = "Cleared session and decremented remaining attempts"
            (crossRefs.logger as AppLogger).debug(tagOnly, noteText)
          }
        }

        val converter = arg2 as ChipCloneStatusConverter
        // Only FAILED_ATTEMPTS_REMAINING maps to RETRY; every other status, FAILED included, maps
        // to CONTINUE before being pushed to the converter's status stream.
        var resultValue: ChipCloneStep =
          when (cloneTag) {
            ChipCloneResult.FAILED_ATTEMPTS_REMAINING -> ChipCloneStep.RETRY
            else -> ChipCloneStep.CONTINUE
          }
        var debugHolder = LogTag.of(converter)
        var debugNote = "Converted ChipClone status '${cloneTag}' to '${resultValue}'"
        (converter.logger as AppLogger).debug(debugHolder, debugNote)

        var streamObj = converter.status
        streamObj.k(resultValue)
        return Unit
      }
      3 -> {
        // capTracker starts out holding Uncaptured and is only given a capture when result code -1
        // comes with a front or back capture, so every other path ends in Uncaptured.
        val activityResult = p1 as f.a_2
        val viewModel = arg1 as LicenceScannerViewModel
        var adapterImpl = viewModel.useCases.scanner as ScannerAdapter
        var factory = adapterImpl.impl as DrivingScannerImpl
        var loggerRef = factory.logger as AppLogger
        loggerRef.info("DrivingScannerImpl", "Result returned in callback")

        var captureObj: ScanCapture = ScanCapture.Uncaptured
        var capTracker: DrivingScanResult? = DrivingScanResult()
        capTracker.capture = captureObj
        var resultCode: Int = activityResult.a
        if (resultCode == -1) {
          var pkg = ReadIDUI.getResult(VIZResult::class.java, activityResult.b)
          var sessionObj = pkg?.getReadIDSession()
          // The session is stored only when it is a ClientServerSession; any other session type is
          // ignored.
          var middleRef = sessionObj as? ClientServerSession
          if (middleRef != null) {
            factory.sessionStore.setSession(middleRef)
          }

          // A front capture wins when both are present; the back capture is only checked when
          // there is no front one.
          var frontCap = pkg?.getFrontCaptureResult()
          if (frontCap != null) {
            var frontScan = DrivingScannerImpl.toScan(frontCap, ScanType.DrivingLicence.Front)
            capTracker.capture = ScanCapture.Capture(frontScan)
          } else {
            var backCap = pkg?.getBackCaptureResult()
            if (backCap != null) {
              var backScan = DrivingScannerImpl.toScan(backCap, ScanType.DrivingLicence.Back)
              capTracker.capture = ScanCapture.Capture(backScan)
            } else {
              loggerRef.error(LogTag.of(factory), "Error finding DL capture form result")
            }
          }
        } else if (resultCode == 0) {
          // On result code 0 the failure reason comes from ReadIDUI.getFailure rather than from
          // the returned data, and a missing reason is logged as null.
          var failure = ReadIDUI.getFailure()
          var prefTag: String = LogTag.of(factory)
          var msg: String? = failure?.getFailureReason()?.name
          var failMsg: String = "Error while scanning: ${msg}"
          loggerRef.error(prefTag, failMsg)

          // Clearing capTracker skips the copy below, so captureObj stays Uncaptured and the scan
          // is reported as not captured.
          capTracker = null
        }

        if (capTracker != null) {
          var drivingReturned: ScanCapture? = capTracker.capture
          if (drivingReturned != null) {
            captureObj = drivingReturned
          }
        }

        when (captureObj) {
          is ScanCapture.Capture -> {
            // The store that receives the scan is chosen by the requested side in arg2, not by the
            // scan's own type, while the quality check below uses the scan's own type.
            var desiredLicence = arg2 as ScanType.DrivingLicence
            var useCases = viewModel.useCases
            when (desiredLicence) {
              ScanType.DrivingLicence.Back -> {
                var readyData = captureObj.scan
                val sinkEntry = useCases.updateBackScan.store as DrivingScanStore
                sinkEntry.backScan = ScanCapture.Capture(readyData)
                val holderTag: String = LogTag.of(sinkEntry)
                (sinkEntry.logger as AppLogger).debug(holderTag, "Updated Back Driving scan")
              }
              ScanType.DrivingLicence.Front -> {
                var readyData = captureObj.scan
                var scanState = useCases.updateFrontScan.store as DrivingScanStore
                scanState.frontScan = ScanCapture.Capture(readyData)
                var tagHolder: String = LogTag.of(scanState)
                (scanState.logger as AppLogger).debug(tagHolder, "Updated Front Driving scan")
              }
            }

            var resultLiveData = viewModel.scanState
            var implScan = captureObj.scan as DrivingScan
            var licenceType = implScan.scanType
            var qualityResult = implScan.feature
            var qualityValue: ScanQualityResult =
              when (licenceType) {
                ScanType.DrivingLicence.Back,
                ScanType.BiometricResidencePermit.Nfc,
                ScanType.BiometricResidencePermit.Photo,
                ScanType.Passport.Nfc,
                ScanType.Passport.Photo,
                -> if (qualityResult?.getResult() != Feature.Result.PASSED) {
                  ScanQualityResult.Passed
                } else {
                  ScanQualityResult.Failed
                }
                // For a front scan, a missing or FAILED feature result fails, UNKNOWN degrades and
                // any other result passes.
                ScanType.DrivingLicence.Front -> when (qualityResult?.getResult()) {
                  null, Feature.Result.FAILED -> ScanQualityResult.Failed
                  Feature.Result.UNKNOWN -> ScanQualityResult.Degraded
                  else -> ScanQualityResult.Passed
                }
              }

            val overallQuality = arrayOf<QualityCriterion.Result?>(
              implScan.firstCriterion,
              implScan.secondCriterion,
              implScan.thirdCriterion,
            )
            // Any failed quality criterion fails the whole scan
            if (DrivingScan.anyFailed(overallQuality)) {
              qualityValue = ScanQualityResult.Failed
            }

            // Degraded still accepts the scan with true passed to ScanAccepted, Passed accepts it
            // with false, and Failed rejects it for poor quality; the state is then published
            // through scanState.
            val resultValue: LicenceScanState =
              when (qualityValue) {
                ScanQualityResult.Degraded -> ScanAccepted(true)
                ScanQualityResult.Failed -> ScanRejected.POOR_QUALITY
                ScanQualityResult.Passed -> ScanAccepted(false)
              }

            resultLiveData.k(resultValue)
          }
          is ScanCapture.Uncaptured -> {
            var tagLabel: String = LogTag.of(viewModel)
            var uncapMsg: String = "DL Scan was not captured!"
            (viewModel.logger as AppLogger).error(tagLabel, uncapMsg)

            viewModel.scanState.k(
              ScanRejected.NOT_CAPTURED,
            )
          }
        }

        return Unit
      }
      4 -> {
        // The new attempt count is saved before the next state is chosen. Zero attempts left
        // produces AttemptsLimitReached with the journey id and document type; any other count
        // produces FaceScanError with the progress from arg2.
        val attemptsLeft = p1 as Int
        val viewModel = arg1 as FaceScannerViewModel
        viewModel.session.attempts.update(attemptsLeft)
        var tagName: String = LogTag.of(viewModel)
        (viewModel.logger as AppLogger).error(tagName, "Scan has failed")
        val nextState: FaceScanState
        if (attemptsLeft == 0) {
          val journeyId = (viewModel.journey as JourneyStateRepository).journeyId
          val documentType = viewModel.document.type
          nextState = AttemptsLimitReached(journeyId, documentType)
        } else {
          nextState = FaceScanError(arg2 as ScanProgress)
        }

        viewModel.setState(nextState)
        return Unit
      }
      5 -> {
        // Kinds 5, 6, 8, 9 and 10 only cast their captured values and the argument, then return
        // whatever the named helper returns.
        val builder = p1 as HttpRequestBuilder
        @Suppress("UNCHECKED_CAST")
        return BuildersKt.m(arg1 as Int?, arg2 as Function1<Any?, Any?>, builder)
      }
      6 -> {
        val buffer = p1 as ByteBuffer
        return CIOReaderKt.a(arg1 as kotlin.jvm.internal.D_2, arg2 as ReadableByteChannel, buffer)
      }
      7 -> {
        var client = p1 as HttpClientConfig<*>
        // With expectSuccess set, Ktor's default validation throws for responses outside the 2xx
        // range.
        client.expectSuccess = true
        var lifecycleOwner: EmojiCompatInitializer = arg1 as EmojiCompatInitializer
        client.install(UserAgent, io.ktor.websocket.a_2(lifecycleOwner, 1))
        client.install(ContentNegotiation, io.ktor.util.a_2(7))
        var loggerObj: Logger = arg2 as Logger
        // The Logging plugin and the response validator below share the logger taken from arg2.
        client.install(Logging, HttpLoggerBlock(loggerObj, 0))
        client.HttpResponseValidator(HttpLoggerBlock(loggerObj, 1))
        return Unit
      }
      8 -> {
        val event = arg2 as androidx.core.content.res.i_2
        val errorRef = p1 as Throwable
        return HandlerContext.C(arg1 as HandlerContext, event, errorRef)
      }
      9 -> {
        val errorRef = p1 as Throwable
        return FutureKt.b(arg1 as CompletableFuture<*>, arg2 as Deferred<*>, errorRef)
      }
      10 -> {
        val param = p1 as HeaderValueParam
        return HttpAuthHeader.Parameterized.a(
          arg1 as HttpAuthHeader.Parameterized,
          arg2 as HeaderValueEncoding,
          param,
        )
      }
      11 -> {
        val routeScope = p1 as t2.I_2
        // anim.a and anim.b start at -1, so whatever NavOptionsLambda(12) leaves in them is copied
        // into f and g, while h and i are always set to -1.
        var animOptions = NavOptionsLambda(12)
        var anim = t2.d_2()
        anim.a = -1
        anim.b = -1
        animOptions.invoke(anim)
        val optionsBuilder = routeScope.a
        optionsBuilder.f = anim.a
        optionsBuilder.g = anim.b
        optionsBuilder.h = -1
        optionsBuilder.i = -1
        var route = arg1 as t2.A_2
        // Only routes of type t2.C_2 can get popUpTo settings; for any other route only the
        // animation fields are set.
        if (route is t2.C_2) {
          // Pops up to the graph's start destination unless the route's hierarchy
          // contains the parent of the current destination
          val iterator = f8.o_2.e(route, NavOptionsLambda(17)).iterator()
          // navHolder is cast again on each pass. The loop stops at the first hierarchy entry
          // equal to the current destination's c, leaving d and e untouched. If the iterator runs
          // out first, d is set to the start id and e is taken from a builder run through
          // NavOptionsLambda(13).
          while (true) {
            val navHolder = arg2 as t2.E_2
            if (!iterator.hasNext()) {
              val graph = navHolder.b.g()
              val startId = (f8.r_2.j(f8.o_2.e(graph, NavOptionsLambda(18))) as t2.A_2).b.b
              var popUpToOptions = NavOptionsLambda(13)
              routeScope.d = startId
              var builder = t2.U_2()
              popUpToOptions.invoke(builder)
              routeScope.e = builder.a
              break
            }
            val entry = iterator.next() as t2.A_2
            val current = navHolder.b.f()
            if (entry == current?.c) {
              break
            }
          }
        }

        return Unit
      }
      else -> {
        // Maps a back stack entry through the navigator. A null destination, or a null result from
        // navigator.c, gives null. A target equal to the destination returns the entry itself. A
        // different target gets a new entry from navigator.b().b, built with target.b applied to
        // the saved arguments.
        val backStackEntry = p1 as t2.m_2
        var result: Any? = null
        val destination = backStackEntry.b
        if (destination != null) {
          val savedState = backStackEntry.h
          // savedState.a() is called again when a new entry is built, rather than reusing these
          // arguments.
          val arguments = savedState.a()
          val navOptions = arg2 as t2.H_2
          val navigator = arg1 as t2.S_2
          val target = navigator.c(destination, arguments, navOptions)
          if (target != null) {
            result = if (target == destination) {
              backStackEntry
            } else {
              navigator.b().b(target, target.b(savedState.a()))
            }
          }
        }

        return result
      }
    }
  }
}
