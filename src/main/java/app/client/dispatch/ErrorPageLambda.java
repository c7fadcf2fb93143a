/*
 * Captures the arguments of one ErrorPageSectionsKt.InformationSection call so it can be replayed
 * as a Kotlin two-argument function of a composer and an int.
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

public final class ErrorPageLambda implements Function2 {
   public final ErrorState $state;
   public final ErrorPageParameters $parameters;
   public final ConstraintRefs $onClick;
   public final ImageType2 $modifier;
   public final int $$changed;

   public ErrorPageLambda(ErrorState state, ErrorPageParameters parameters, ConstraintRefs onClick, ImageType2 modifier, int changed) {
      this.$state = state;
      this.$parameters = parameters;
      this.$onClick = onClick;
      this.$modifier = modifier;
      this.$$changed = changed;
   }

   public final void invoke(n_2 composer, int changed) {
      // The stored flags get their lowest bit set by OR with 1 before going through k0.b_2.m; a
      // stored 0 becomes 1.
      ErrorPageSectionsKt.InformationSection(this.$state, this.$parameters, this.$onClick, this.$modifier, composer, k0.b_2.m(this.$$changed | 1));
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // A composer that is not an n_2, or a changed value that is not a non-null Integer, makes
      // the cast or unboxing throw.
      this.invoke((n_2)composer, ((Integer)changed).intValue());
      return Unit.INSTANCE;
   }
}
