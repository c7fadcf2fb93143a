package app.di.factories;

/**
 * Holds one SwitchingProvider. The field is final, so the reference never changes after
 * construction.
 */
public final class ScopeHolderG {
  public final SwitchingProvider factory;

  public ScopeHolderG(SwitchingProvider factory) {
    this.factory = factory;
  }
}
