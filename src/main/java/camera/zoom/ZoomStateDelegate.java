/*
 * Forwards b() and d() to the wrapped n_2, and a() always answers 0 whatever the delegate holds.
 */
package camera.zoom;

import B.m0_2;
import B.n_2;

import z.K_2;

public final class ZoomStateDelegate implements K_2 {
   public final n_2 delegate;

   public ZoomStateDelegate(n_2 delegate) {
      this.delegate = delegate;
   }

   @Override
   public final m0_2 b() {
      return this.delegate.b();
   }

   @Override
   public final long d() {
      return this.delegate.d();
   }

   @Override
   public final int a() {
      return 0;
   }
}
