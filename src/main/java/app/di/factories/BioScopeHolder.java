/*
 * Has no behaviour: it exposes the provider it was built with through the public scope field.
 */
package app.di.factories;

/**
 * Holds one SwitchingProvider, through whose component FinishLorlaTecUseCase takes the finish call
 * of the session's backend mode. The field is final, so the reference never changes after
 * construction.
 */
public final class BioScopeHolder {
  public final SwitchingProvider scope;

  public BioScopeHolder(SwitchingProvider scope) {
    this.scope = scope;
  }
}
