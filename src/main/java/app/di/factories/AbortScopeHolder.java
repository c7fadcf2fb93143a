/*
 * Has no behaviour: it is built with its provider and gives callers that same provider through a
 * public field.
 */
package app.di.factories;

/**
 * Holds one SwitchingProvider, through whose component AbortSessionUseCase takes the abort call of
 * the session's backend mode. The field is final, so the reference never changes after
 * construction.
 */
public final class AbortScopeHolder {
  public final SwitchingProvider componentHolder;

  public AbortScopeHolder(SwitchingProvider componentHolder) {
    this.componentHolder = componentHolder;
  }
}
