package app.dispatch3

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.SessionConfiguration
import android.util.Log
import app.capture.mrz.DeferrableSurface
import app.capture.mrz.SurfaceClosedException
import app.helpers.parseConfig
import app.helpers.Preconditions2
import app.mime.JsonResponsePart
import app.mime.MimePart
import nfc.callback.DocumentInfo2
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler
import nl.galtatia.nfcjmrtd.MRTDReadRequestBuilder
import org.jmrtd.AccessKeySpec
import s.b0_2
import s.c0_2

/**
 * The meaning of owner, context, handler and extra depends on kind and on which interface method
 * is called. A wrong combination fails with ClassCastException.
 */
internal class SessionCallback(
  private val owner: Any?,
  private val context: Any?,
  private val handler: Any?,
  private val extra: Any?,
  private val kind: Int
) : SuccessHandler, t1.j_2, E.a_2 {

  override fun onSuccess(o: Any?) {
    // Kind 0 handles the config response. Every other kind treats o as DocumentInfo2 and passes it
    // to MRTDReadRequestBuilder.a.
    when (kind) {
      0 -> {
        val mimeResponsePart = o as MimePart
        val owner = owner as MrtdSessionManager
        val context = context as Context
        val completionHandler = handler as CompletionHandler
        val errorHandler = extra as ErrorHandler
        Log.d("MRTDSessionManager", "Got config response")
        if (mimeResponsePart is JsonResponsePart) {
          try {
            // Only IllegalArgumentException from parsing is caught. It is posted to errorHandler,
            // and no challenge is requested.
            val clientConfig = parseConfig(mimeResponsePart.json)
            Log.d("MRTDSessionManager", "Parsed config")
            owner.requestChallenge(context, completionHandler, errorHandler, clientConfig)
          } catch (e: IllegalArgumentException) {
            owner.postError(errorHandler, e)
          }
        } else {
          owner.postError(
            errorHandler,
            IllegalArgumentException("Config response is not a valid JSON response!")
          )
        }
      }

      else -> {
        val documentInfo = o as DocumentInfo2
        MRTDReadRequestBuilder.a(
          owner as MRTDReadRequestBuilder,
          context as ReadIDSession,
          handler as MRTDReadRequestBuilder.ResultCallback,
          extra as AccessKeySpec,
          documentInfo
        )
      }
    }
  }

  override fun apply(o: Any?): E4.b_2 {
    val list = o as List<*>
    val sessionHolder = owner as j5.b_2
    val sessionOptions = handler as u.m_2
    val surfaceList = extra as List<*>
    return c0_2.t(sessionHolder.b as c0_2, context as CameraDevice, sessionOptions, surfaceList)
  }

  override fun z(completer: t1.i_2): Any? {
    val session = owner as b0_2
    val surfaces = context as List<*>
    val cameraWrapper = handler as l3.w_2
    val sessionOptions = extra as u.m_2
    // All session state changes below happen while holding session.a.
    return synchronized(session.a) {
      run {
        session.n()
        if (surfaces.isNotEmpty()) {
          var i = 0
          try {
            do {
              (surfaces[i] as DeferrableSurface).incrementUseCount()
              i++
            } while (i < surfaces.size)
          } catch (e: SurfaceClosedException) {
            // Undo the use counts taken before the failing surface.
            var j = i - 1
            while (j >= 0) {
              (surfaces[j] as DeferrableSurface).decrementUseCount()
              --j
            }
            throw e
          }
        }
        // The surfaces are stored only after every use count has succeeded.
        session.j = surfaces
      }

      // The completer may be set once; a second call fails this check.
      Preconditions2.checkState(
        "The openCaptureSessionCompleter can only set once!",
        session.h == null
      )

      session.h = completer

      val device = cameraWrapper.b as t.g_2
      val sessionConfig: SessionConfiguration = sessionOptions.a.a

      try {
        (device.a as CameraDevice).createCaptureSession(sessionConfig)
      } catch (e: CameraAccessException) {
        // A CameraAccessException is rethrown wrapped in t.e_2.
        throw t.e_2(e)
      }
      "openCaptureSession[session=$session]"
    }
  }
}
