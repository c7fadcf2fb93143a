/*
 * Captures every argument of one ErrorPageSectionsKt.PrimaryButton call, including three
 * ConstraintRefs actions, so the call can be replayed later as a Kotlin two-argument function of a
 * composer and an int. Stored values are passed unchanged and in order, except the change flags.
 */
package app.client.dispatch;

import app.helpers.ErrorPageSectionsKt;

import snapshot.state.n_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.image.ImageType2;

import ui.state.ErrorState;

import ui.state.ConstraintRefs;

import uk.gov.renriria.pages.errors.ErrorPageParameters;

public final class DualButtonLambda implements Function2 {
   public final ErrorState $state;
   public final ConstraintRefs $primaryAction;
   public final ConstraintRefs $secondaryAction;
   public final ErrorPageParameters $parameters;
   public final ConstraintRefs $tertiaryAction;
   public final ImageType2 $modifier;
   public final int $$changed;

   public DualButtonLambda(ErrorState state, ConstraintRefs primaryAction, ConstraintRefs secondaryAction, ErrorPageParameters parameters, ConstraintRefs tertiaryAction, ImageType2 modifier, int changed) {
      this.$state = state;
      this.$primaryAction = primaryAction;
      this.$secondaryAction = secondaryAction;
      this.$parameters = parameters;
      this.$tertiaryAction = tertiaryAction;
      this.$modifier = modifier;
      this.$$changed = changed;
   }

   public final void invoke(n_2 composer, int changed) {
      // The stored flags get their lowest bit set by OR with 1 before going through k0.b_2.m; a
      // stored 4 becomes 5.
      ErrorPageSectionsKt.PrimaryButton(this.$state, this.$primaryAction, this.$secondaryAction, this.$parameters, this.$tertiaryAction, this.$modifier, composer, k0.b_2.m(this.$$changed | 1));
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // The composer must be an n_2 and changed a non-null Integer, or the cast or unboxing
      // throws; the result is always Unit.INSTANCE.
      this.invoke((n_2)composer, ((Integer)changed).intValue());
      return Unit.INSTANCE;
   }
}
