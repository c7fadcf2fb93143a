/*
 * Keeps one ProviderFactory2, given at construction, in a final field.
 */
package app.di.factories;

public final class ScopeHolderC {
  public final ProviderFactory2 scope;

  public ScopeHolderC(ProviderFactory2 scope) {
    this.scope = scope;
  }
}
