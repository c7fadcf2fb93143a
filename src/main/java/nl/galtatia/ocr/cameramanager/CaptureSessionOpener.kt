/*
 * Opens a Camera2 capture session in two steps. apply passes the holder's b, the camera device,
 * the session options and the surface list to c0_2.t. z prepares the session's state and then
 * calls createCaptureSession. Each method casts owner, context, handler and extra to the types it
 * needs, so the same fields hold different objects depending on the step. A mismatched argument
 * fails the cast with ClassCastException. All of z's work runs under the lock on session.a, and z
 * returns a string that names the session.
 */
package nl.galtatia.ocr.cameramanager

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.SessionConfiguration
import app.capture.mrz.DeferrableSurface
import app.capture.mrz.SurfaceClosedException
import app.helpers.Preconditions2
import s.b0_2
import s.c0_2

/**
 * The camera library's steps that open a Camera2 capture session, which the minifier had merged
 * into app.dispatch3.SessionCallback: apply opens the session on the camera device with the
 * session options, z sets the surfaces' use counts and the completer, then creates the capture
 * session. owner, context, handler and extra mean what each step casts them to.
 */
internal class CaptureSessionOpener(
  private val owner: Any?,
  private val context: Any?,
  private val handler: Any?,
  private val extra: Any?
) : t1.j_2, E.a_2 {

  /**
   * The argument must be a List or the cast throws. The session is opened from the holder's b, the
   * device held in context, and the options and surfaces given to the constructor.
   */
  override fun apply(o: Any?): E4.b_2 {
    val list = o as List<*>
    val sessionHolder = owner as j5.b_2
    val sessionOptions = handler as u.m_2
    val surfaceList = extra as List<*>
    return c0_2.t(sessionHolder.b as c0_2, context as CameraDevice, sessionOptions, surfaceList)
  }

  /**
   * Raises the use count of every surface, then records the surfaces in j and the completer in h.
   * It then asks the device to create the session with the SessionConfiguration held in the
   * options. The returned string only describes the session.
   */
  override fun z(completer: t1.i_2): Any? {
    val session = owner as b0_2
    val surfaces = context as List<*>
    val cameraWrapper = handler as l3.w_2
    val sessionOptions = extra as u.m_2
    // All session state changes below happen while holding session.a.
    return synchronized(session.a) {
      run {
        session.n()
        // With an empty list no use count is taken, and j still receives the empty list.
        if (surfaces.isNotEmpty()) {
          // i counts the surfaces whose use count has been raised, so the roll-back starts at i -
          // 1. Example: with three surfaces and a failure at index 2, surfaces 1 and 0 are
          // decremented.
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
            // The exception still reaches the caller after the roll-back, and neither j nor h is
            // set.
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

      // When this call throws, j and h have already been set.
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
