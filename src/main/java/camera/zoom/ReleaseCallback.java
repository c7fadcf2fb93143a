/*
 * When its a method is called, releases resources held in two stored objects, and caseId decides
 * which types those objects are cast to.
 */
package camera.zoom;

import J.f_2;
import J.h_2;
import J.n_2;

import N1.a_2;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class ReleaseCallback implements a_2 {
   public final int caseId;
   public final Object first;
   public final Object second;

   public ReleaseCallback(int caseId, Object first, Object second) {
      this.caseId = caseId;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void a(Object value) {
      // 0 releases a surface and its texture; any other id closes an output and releases its surface
      switch(this.caseId) {
      case 0:
         z.h_2 state = (z.h_2)value;
         ((Surface)this.first).release();
         ((SurfaceTexture)this.second).release();
         return;
      default:
         z.g_2 event = (z.g_2)value;
         f_2 imagePair = (f_2)this.first;
         n_2 cameraCaptureSessionImpl = (n_2)this.second;
         // The session is closed before its surface is removed from imagePair.h, which is keyed by
         // that session. A repeat for the same session then finds null unless the surface was
         // added back.
         cameraCaptureSessionImpl.close();
         Surface remove = (Surface)imagePair.h.remove(cameraCaptureSessionImpl);
         // With no surface mapped for the session, nothing happens beyond the close.
         if (remove != null) {
            h_2 nfcState = imagePair.a;
            nfcState.d(true);
            nfcState.c();
            nfcState.q(remove, true);
         }
         return;
      }
   }
}
