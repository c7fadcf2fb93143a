package app.di.factories;

/**
 * Feature-level scope over AppScope. It passes this instance to every provider it creates.
 */
public final class FeatureScope implements j7.a_2,
    j7.e_2, l7.a_2 {
  public final AppScope appScope;

  public final FeatureScope self = this;

  public final m7.c_2 providerC;

  public final ProviderFactory2 nestedScope;

  public final m7.c_2 providerD;

  public final m7.c_2 providerE;

  public final m7.c_2 providerF;

  public final m7.c_2 providerG;

  public final m7.c_2 providerH;

  public final m7.c_2 providerJ;

  public final m7.c_2 providerK;

  public final m7.c_2 providerL;

  public final m7.c_2 providerM;

  public final m7.c_2 providerN;

  public final m7.c_2 providerO;

  public final m7.c_2 providerP;

  public final m7.c_2 providerQ;

  public final m7.c_2 providerR;

  public final m7.c_2 providerS;

  public final m7.c_2 providerT;

  public final m7.c_2 providerU;

  public final m7.c_2 providerV;

  public final m7.c_2 providerW;

  public final m7.c_2 providerX;

  public final m7.c_2 providerY;

  public final m7.c_2 providerZ;

  /**
   * Indexes 0 through 23 are each used once, but not in field order (D takes 2, E takes 1). Keep
   * each field's index when renaming or moving lines.
   */
  public FeatureScope(AppScope appScope) {
    this.appScope = appScope;

    providerC = androidx.appcompat.widget.a_2.s(appScope, this, 0);

    providerD = androidx.appcompat.widget.a_2.s(appScope, this, 2);

    providerE = androidx.appcompat.widget.a_2.s(appScope, this, 1);

    // Index 3 goes through m7.a_2.a and index 5 through m7.d_2.a. All other indexes except 8 go
    // through androidx.appcompat.widget.a_2.s.
    providerF = m7.a_2.a(new ProviderFactory2(appScope, this, 3));

    providerG = androidx.appcompat.widget.a_2.s(appScope, this, 6);

    providerH = androidx.appcompat.widget.a_2.s(appScope, this, 7);

    // Index 8 is stored as a plain ProviderFactory2, unlike its neighbours.
    nestedScope = new ProviderFactory2(appScope, this, 8);

    providerJ = m7.d_2.a(new ProviderFactory2(appScope, this, 5));

    providerK = androidx.appcompat.widget.a_2.s(appScope, this, 4);

    providerL = androidx.appcompat.widget.a_2.s(appScope, this, 9);

    providerM = androidx.appcompat.widget.a_2.s(appScope, this, 10);

    providerN = androidx.appcompat.widget.a_2.s(appScope, this, 11);

    providerO = androidx.appcompat.widget.a_2.s(appScope, this, 12);

    providerP = androidx.appcompat.widget.a_2.s(appScope, this, 13);

    providerQ = androidx.appcompat.widget.a_2.s(appScope, this, 14);

    providerR = androidx.appcompat.widget.a_2.s(appScope, this, 15);

    providerS = androidx.appcompat.widget.a_2.s(appScope, this, 16);

    providerT = androidx.appcompat.widget.a_2.s(appScope, this, 17);

    providerU = androidx.appcompat.widget.a_2.s(appScope, this, 19);

    providerV = androidx.appcompat.widget.a_2.s(appScope, this, 20);

    providerW = androidx.appcompat.widget.a_2.s(appScope, this, 21);

    providerX = androidx.appcompat.widget.a_2.s(appScope, this, 18);

    providerY = androidx.appcompat.widget.a_2.s(appScope, this, 22);

    providerZ = androidx.appcompat.widget.a_2.s(appScope, this, 23);
  }
}
