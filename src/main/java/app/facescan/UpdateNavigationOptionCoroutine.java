/*
 * Coroutine body that records a chosen navigation option on a FaceScanLimitReachedViewModel:
 * invoke builds a fresh copy through create, then runs invokeSuspend, which logs the option under
 * the owner's tag and hands it to the owner's latestResult, returning Unit without suspending.
 */
package app.facescan;

import C3.I3_2;

import R7.i_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import log.LogSink;

public final class UpdateNavigationOptionCoroutine extends i_2 implements Function2 {
   public final FaceScanLimitReachedViewModel owner;
   public final JourneyTypeBase option;

   public UpdateNavigationOptionCoroutine(FaceScanLimitReachedViewModel owner, JourneyTypeBase option, P7.a_2 completion) {
      super(2, completion);
      this.owner = owner;
      this.option = option;
   }

   @Override
   public final P7.a_2 create(Object value, P7.a_2 completion) {
      // The value argument is ignored; only owner and option carry over to the copy.
      return new UpdateNavigationOptionCoroutine(this.owner, this.option, completion);
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      return ((UpdateNavigationOptionCoroutine)this.create((CoroutineScope) p1, (P7.a_2)p2)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object $result) {
      Q7.a_2 suspended = Q7.a_2.COROUTINE_SUSPENDED;
      I3_2.b($result);
      ((LogSink) this.owner.logger).log(this.owner.tag, "Updating navigation option to: " + this.option + '.');
      // Runs after logging, so the message is written even if this update throws.
      this.owner.latestResult.update(this.option);
      return Unit.INSTANCE;
   }
}
