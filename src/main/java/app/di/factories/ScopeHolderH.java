package app.di.factories;

/**
 * Holds one SwitchingProvider. The field is final, so the reference never changes after
 * construction.
 */
public final class ScopeHolderH {
  public final SwitchingProvider factory;

  public ScopeHolderH(SwitchingProvider factory) {
    this.factory = factory;
  }
}
