package app.di.factories;

/**
 * Root scope holding database and networkClient. Every SwitchingProvider it creates is given this
 * instance.
 */
public final class AppScope implements g7.a_2,
    j7.c_2, l7.a_2, AaChecker {
  public final K3.N1_2 database;

  public final r4.e_2 networkClient;

  public final AppScope self = this;

  public final m7.c_2 providerD;

  public final m7.c_2 providerE;

  public final m7.c_2 providerF;

  public final m7.c_2 providerG;

  public final m7.c_2 providerH;

  public final m7.c_2 providerI;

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

  public final SwitchingProvider factoryA;

  public final SwitchingProvider factoryB;

  public final SwitchingProvider factoryC;

  public final m7.c_2 providerAa;

  public final SwitchingProvider factoryE;

  public final SwitchingProvider factoryF;

  public final SwitchingProvider factoryG;

  public final m7.c_2 providerAb;

  public final m7.c_2 providerAc;

  /**
   * Indexes 0 through 31 are each used once, and field letters don't follow them (D takes 1, E
   * takes 0). Keep each field's index when editing. A field read through this before its line has
   * run is still null.
   */
  public AppScope(K3.N1_2 database, r4.e_2 networkClient,
      R.b_2 helper) {
    this.database = database;
    this.networkClient = networkClient;

    providerD = m7.a_2.a(new SwitchingProvider(this, 1));

    providerE = m7.a_2.a(new SwitchingProvider(this, 0));

    providerF = m7.a_2.a(new SwitchingProvider(this, 2));

    providerG = m7.a_2.a(new SwitchingProvider(this, 4));

    providerH = m7.a_2.a(new SwitchingProvider(this, 3));

    providerI = m7.a_2.a(new SwitchingProvider(this, 5));

    providerJ = m7.a_2.a(new SwitchingProvider(this, 7));

    providerK = m7.a_2.a(new SwitchingProvider(this, 6));

    providerL = m7.a_2.a(new SwitchingProvider(this, 8));

    providerM = m7.a_2.a(new SwitchingProvider(this, 10));

    providerN = m7.a_2.a(new SwitchingProvider(this, 9));

    providerO = m7.a_2.a(new SwitchingProvider(this, 11));

    providerP = m7.a_2.a(new SwitchingProvider(this, 12));

    providerQ = m7.a_2.a(new SwitchingProvider(this, 14));

    providerR = m7.a_2.a(new SwitchingProvider(this, 13));

    providerS = m7.a_2.a(new SwitchingProvider(this, 15));

    providerT = m7.a_2.a(new SwitchingProvider(this, 16));

    providerU = m7.a_2.a(new SwitchingProvider(this, 18));

    providerV = m7.a_2.a(new SwitchingProvider(this, 17));

    providerW = m7.a_2.a(new SwitchingProvider(this, 19));

    providerX = m7.a_2.a(new SwitchingProvider(this, 20));

    providerY = m7.a_2.a(new SwitchingProvider(this, 21));

    providerZ = m7.a_2.a(new SwitchingProvider(this, 22));

    // Indexes 24 to 26 stay plain SwitchingProviders and are assigned before providerAa (23).
    // Indexes 28 to 30 repeat the pattern before providerAb (27).
    factoryA = new SwitchingProvider(this, 24);

    factoryB = new SwitchingProvider(this, 25);

    factoryC = new SwitchingProvider(this, 26);

    // Wrapped twice, first by m7.d_2.a and then by m7.a_2.a. providerAb below uses the same
    // nesting.
    providerAa = m7.a_2.a(m7.d_2.a(new SwitchingProvider(this, 23)));

    factoryE = new SwitchingProvider(this, 28);

    factoryF = new SwitchingProvider(this, 29);

    factoryG = new SwitchingProvider(this, 30);

    providerAb = m7.a_2.a(m7.d_2.a(new SwitchingProvider(this, 27)));

    providerAc = m7.a_2.a(new SwitchingProvider(this, 31));
  }
}
