package app.di.factories;

/**
 * Screen-level bindings over AppScope and FeatureScope. Every ProviderFactory here gets 2 as its
 * last argument, where ActivityScope passes 0. Keep that number per owner when copying lines
 * between the two classes.
 */
public final class ScreenBindings implements i7.f_2, l7.a_2 {
  public final AppScope appScope;

  public final FeatureScope featureScope;

  /**
   * Fields below come in two declared types: plain ProviderFactory and m7.c_2. An m7.c_2 field
   * comes either from androidx.appcompat.widget.a_2.t or from m7.a_2.a. Changing how a binding is
   * built can mean changing its declared type as well.
   */
  public final ProviderFactory factoryC;

  public final ProviderFactory factoryD;

  public final m7.c_2 providerE;

  public final ProviderFactory factoryF;

  public final ProviderFactory factoryG;

  public final ProviderFactory factoryH;

  public final ProviderFactory factoryI;

  public final m7.c_2 providerJ;

  public final m7.c_2 providerK;

  public final m7.c_2 providerL;

  public final ProviderFactory factoryM;

  public final m7.c_2 providerN;

  public final m7.c_2 providerO;

  public final m7.c_2 providerP;

  public final m7.c_2 providerQ;

  public final m7.c_2 providerR;

  public final m7.c_2 providerS;

  public final ProviderFactory factoryT;

  public final ProviderFactory factoryU;

  public final ProviderFactory factoryV;

  public final m7.c_2 providerW;

  public final m7.c_2 providerX;

  public final m7.c_2 providerY;

  public final m7.c_2 providerZ;

  /**
   * The letter series restarts here. Where a name would clash with one above, Upper is appended
   * (providerE above, providerEUpper below). Later series add 0 and then 1 to the letter, and
   * Upper again on clashes.
   */
  public final m7.c_2 providerA;

  public final ProviderFactory factoryB;

  public final m7.c_2 providerC;

  public final m7.c_2 providerD;

  public final m7.c_2 providerEUpper;

  public final ProviderFactory factoryFUpper;

  public final m7.c_2 providerG;

  public final m7.c_2 providerH;

  public final m7.c_2 providerI;

  public final m7.c_2 providerJUpper;

  public final m7.c_2 providerKUpper;

  public final m7.c_2 providerLUpper;

  public final m7.c_2 providerM;

  public final m7.c_2 providerNUpper;

  public final ProviderFactory factoryO;

  public final ProviderFactory factoryP;

  public final ProviderFactory factoryQ;

  public final m7.c_2 providerRUpper;

  public final m7.c_2 providerSUpper;

  public final m7.c_2 providerT;

  public final m7.c_2 providerU;

  public final ProviderFactory factoryVUpper;

  public final ProviderFactory factoryW;

  public final ProviderFactory factoryX;

  public final m7.c_2 providerYUpper;

  public final m7.c_2 providerZUpper;

  public final m7.c_2 providerA0;

  public final m7.c_2 providerB0;

  public final ProviderFactory factoryC0;

  public final m7.c_2 providerD0;

  public final ProviderFactory factoryE0;

  public final ProviderFactory factoryF0;

  public final m7.c_2 providerG0;

  public final m7.c_2 providerH0;

  public final m7.c_2 providerI0;

  public final m7.c_2 providerJ0;

  public final m7.c_2 providerK0;

  public final ProviderFactory factoryL0;

  public final m7.c_2 providerM0;

  public final m7.c_2 providerN0;

  public final m7.c_2 providerO0;

  public final m7.c_2 providerP0;

  public final m7.c_2 providerQ0;

  public final m7.c_2 providerR0;

  public final ProviderFactory factoryS0;

  public final ProviderFactory factoryT0;

  public final m7.c_2 providerU0;

  public final m7.c_2 providerV0;

  public final m7.c_2 providerW0;

  public final ProviderFactory factoryX0;

  public final ProviderFactory factoryY0;

  public final ProviderFactory factoryZ0;

  public final m7.c_2 providerA0Upper;

  public final m7.c_2 providerB0Upper;

  public final m7.c_2 providerC0;

  public final m7.c_2 providerD0Upper;

  public final m7.c_2 providerE0;

  public final m7.c_2 providerF0;

  public final ProviderFactory factoryG0;

  public final ProviderFactory factoryH0;

  public final m7.c_2 providerI0Upper;

  public final m7.c_2 providerJ0Upper;

  public final ProviderFactory factoryK0;

  public final ProviderFactory factoryL0Upper;

  public final ProviderFactory factoryM0;

  public final ProviderFactory factoryN0;

  public final m7.c_2 providerO0Upper;

  public final ProviderFactory factoryP0;

  public final ProviderFactory factoryQ0;

  public final ProviderFactory factoryR0;

  public final m7.c_2 providerS0;

  public final ProviderFactory factoryT0Upper;

  public final ProviderFactory factoryU0;

  public final m7.c_2 providerV0Upper;

  public final ProviderFactory factoryW0;

  public final m7.c_2 providerX0;

  public final m7.c_2 providerY0;

  public final m7.c_2 providerZ0;

  public final ProviderFactory factoryA1;

  public final m7.c_2 providerB1;

  public final ProviderFactory factoryC1;

  public final m7.c_2 providerD1;

  public final m7.c_2 providerE1;

  public final m7.c_2 providerF1;

  public final m7.c_2 providerG1;

  public final ProviderFactory factoryH1;

  public final ProviderFactory factoryI1;

  /**
   * Indexes 0 through 110 are each used once, and never in field order. Each field must keep the
   * index it is given here, whatever its name or position.
   */
  public ScreenBindings(AppScope appScope, FeatureScope featureScope) {
    this.appScope = appScope;
    this.featureScope = featureScope;

    // Several plain factories come after fields with higher indexes (factoryM, 7, follows
    // providerJ, K and L at 9, 10 and 8). Keep the statement order: a field read through this
    // before its line has run is still null.
    factoryC = new ProviderFactory(appScope, featureScope, this, 0, 2);

    factoryD = new ProviderFactory(appScope, featureScope, this, 1, 2);

    providerE = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 3);

    factoryF = new ProviderFactory(appScope, featureScope, this, 2, 2);

    factoryG = new ProviderFactory(appScope, featureScope, this, 4, 2);

    factoryH = new ProviderFactory(appScope, featureScope, this, 5, 2);

    factoryI = new ProviderFactory(appScope, featureScope, this, 6, 2);

    providerJ = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 9);

    providerK = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 10);

    providerL = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 8);

    factoryM = new ProviderFactory(appScope, featureScope, this, 7, 2);

    providerN = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 12);

    providerO = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 13);

    providerP = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 16);

    providerQ = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 15);

    providerR = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 14);

    providerS = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 17);

    factoryT = new ProviderFactory(appScope, featureScope, this, 11, 2);

    factoryU = new ProviderFactory(appScope, featureScope, this, 18, 2);

    factoryV = new ProviderFactory(appScope, featureScope, this, 19, 2);

    providerW = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 21);

    providerX = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 23);

    providerY = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 22);

    providerZ = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 25);

    providerA = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 24);

    factoryB = new ProviderFactory(appScope, featureScope, this, 20, 2);

    // From here m7.a_2.a wraps sit beside androidx.appcompat.widget.a_2.t results. Both are
    // declared as m7.c_2, so only the right-hand side shows which kind a field holds.
    providerC = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 27, 2));

    providerD = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 29, 2));

    providerEUpper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 28, 2));

    factoryFUpper = new ProviderFactory(appScope, featureScope, this, 26, 2);

    providerG = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 31, 2));

    providerH = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 32, 2));

    providerI = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 33, 2));

    providerJUpper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 34, 2));

    providerKUpper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 36, 2));

    providerLUpper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 35, 2));

    providerM = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 37, 2));

    providerNUpper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 38, 2));

    factoryO = new ProviderFactory(appScope, featureScope, this, 30, 2);

    factoryP = new ProviderFactory(appScope, featureScope, this, 39, 2);

    factoryQ = new ProviderFactory(appScope, featureScope, this, 40, 2);

    providerRUpper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 43, 2));

    providerSUpper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 42, 2));

    providerT = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 44, 2));

    providerU = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 45, 2));

    factoryVUpper = new ProviderFactory(appScope, featureScope, this, 41, 2);

    factoryW = new ProviderFactory(appScope, featureScope, this, 46, 2);

    factoryX = new ProviderFactory(appScope, featureScope, this, 47, 2);

    providerYUpper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 50, 2));

    providerZUpper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 49, 2));

    providerA0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 52);

    providerB0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 51);

    factoryC0 = new ProviderFactory(appScope, featureScope, this, 48, 2);

    providerD0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 54);

    factoryE0 = new ProviderFactory(appScope, featureScope, this, 53, 2);

    factoryF0 = new ProviderFactory(appScope, featureScope, this, 55, 2);

    providerG0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 58);

    providerH0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 57);

    providerI0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 59);

    providerJ0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 60);

    providerK0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 61);

    factoryL0 = new ProviderFactory(appScope, featureScope, this, 56, 2);

    providerM0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 63);

    providerN0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 64);

    providerO0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 65);

    providerP0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 66);

    providerQ0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 68);

    providerR0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 67);

    factoryS0 = new ProviderFactory(appScope, featureScope, this, 62, 2);

    factoryT0 = new ProviderFactory(appScope, featureScope, this, 69, 2);

    providerU0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 71);

    providerV0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 72);

    providerW0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 73);

    factoryX0 = new ProviderFactory(appScope, featureScope, this, 70, 2);

    factoryY0 = new ProviderFactory(appScope, featureScope, this, 74, 2);

    factoryZ0 = new ProviderFactory(appScope, featureScope, this, 75, 2);

    // Indexes 80 down to 77 are assigned in descending order, then 81 and 82 ascend. Each index
    // stays bound to its field, whatever the statement order.
    providerA0Upper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 80, 2));

    providerB0Upper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 79, 2));

    providerC0 = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 78, 2));

    providerD0Upper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 77, 2));

    providerE0 = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 81, 2));

    providerF0 = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 82, 2));

    factoryG0 = new ProviderFactory(appScope, featureScope, this, 76, 2);

    factoryH0 = new ProviderFactory(appScope, featureScope, this, 83, 2);

    providerI0Upper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 86, 2));

    providerJ0Upper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 85, 2));

    factoryK0 = new ProviderFactory(appScope, featureScope, this, 84, 2);

    factoryL0Upper = new ProviderFactory(appScope, featureScope, this, 87, 2);

    factoryM0 = new ProviderFactory(appScope, featureScope, this, 88, 2);

    factoryN0 = new ProviderFactory(appScope, featureScope, this, 89, 2);

    providerO0Upper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 91, 2));

    factoryP0 = new ProviderFactory(appScope, featureScope, this, 90, 2);

    factoryQ0 = new ProviderFactory(appScope, featureScope, this, 92, 2);

    factoryR0 = new ProviderFactory(appScope, featureScope, this, 93, 2);

    providerS0 = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 95, 2));

    factoryT0Upper = new ProviderFactory(appScope, featureScope, this, 94, 2);

    factoryU0 = new ProviderFactory(appScope, featureScope, this, 96, 2);

    providerV0Upper = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 98, 2));

    factoryW0 = new ProviderFactory(appScope, featureScope, this, 97, 2);

    // Indexes 100 to 102 go through androidx.appcompat.widget.a_2.t, while 99 just below stays a
    // plain ProviderFactory. Moving a binding between the two kinds changes its field's declared
    // type.
    providerX0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 100);

    providerY0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 102);

    providerZ0 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 101);

    factoryA1 = new ProviderFactory(appScope, featureScope, this, 99, 2);

    providerB1 = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 104, 2));

    factoryC1 = new ProviderFactory(appScope, featureScope, this, 103, 2);

    providerD1 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 107);

    providerE1 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 106);

    providerF1 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 108);

    providerG1 = androidx.appcompat.widget.a_2.t(appScope, featureScope, this, 109);

    factoryH1 = new ProviderFactory(appScope, featureScope, this, 105, 2);

    factoryI1 = new ProviderFactory(appScope, featureScope, this, 110, 2);
  }
}
