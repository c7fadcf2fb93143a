package app.di.factories;

import androidx.appcompat.app.AppCompatActivity;
import app.activity.ActivityCallback;
import app.handover.ErrorCallback;
import app.idcheck.ImageType2;

/**
 * Activity-level scope built over AppScope and FeatureScope. Each of its providers is given this
 * instance, so one object serves every interface listed here.
 */
public final class ActivityScope implements i7.a_2,
    i7.h_2, j7.g_2, j7.i_2, l7.a_2,
    ErrorCallback, ActivityCallback, ImageType2 {
  public final AppScope appScope;

  public final FeatureScope featureScope;

  /**
   * This is the same object as this. It never refers to another instance.
   */
  public final ActivityScope self = this;

  public final AppCompatActivity activity;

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

  /**
   * Providers are created while this is only partly assigned. A field read through this before its
   * own line has run is still null.
   */
  public ActivityScope(AppScope appScope, FeatureScope featureScope, AppCompatActivity activity) {
    this.appScope = appScope;
    this.featureScope = featureScope;
    this.activity = activity;

    providerE = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 0, 0));

    providerF = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 1, 0));

    providerG = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 2, 0));

    providerH = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 4, 0));

    providerI = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 3, 0));

    providerJ = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 5, 0));

    providerK = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 7, 0));

    providerL = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 6, 0));

    providerM = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 9, 0));

    providerN = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 8, 0));

    // Only this provider goes through m7.d_2.a; every other one in this class uses m7.a_2.a. Keep
    // that difference when editing.
    providerO = m7.d_2.a(new ProviderFactory(appScope, featureScope, this, 11, 0));

    providerP = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 10, 0));

    providerQ = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 12, 0));

    providerR = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 13, 0));

    providerS = m7.a_2.a(new ProviderFactory(appScope, featureScope, this, 14, 0));
  }

  /**
   * Builds a fixed map from 43 class-name keys, every value true.
   */
  public final m7.b_2 a() {
    // 43 is the number of e() calls below. Adding or removing a key means changing this and the
    // builder's size too.
    B3.P0_2.b(43, "expectedSize");
    A3.g_2 builder = new A3.g_2(43);
    builder.e("Bc.j", true);
    builder.e("Hc.j", true);
    builder.e("Cc.j", true);
    builder.e("Dc.j", true);
    builder.e("Ec.i", true);
    builder.e("Bc.s", true);
    builder.e("Ic.g", true);
    builder.e("Od.l", true);
    builder.e("Wc.l", true);
    builder.e("yd.l", true);
    builder.e("ad.f", true);
    builder.e("Da.g", true);
    builder.e("bd.p", true);
    builder.e("Zc.b", true);
    builder.e("yd.s", true);
    builder.e("ra.b", true);
    builder.e("zc.d", true);
    builder.e("Sd.a", true);
    builder.e("Lc.g", true);
    builder.e("Qc.f", true);
    builder.e("Tc.a", true);
    builder.e("Vc.d", true);
    builder.e("rd.f", true);
    builder.e("sd.f", true);
    builder.e("td.j", true);
    builder.e("pd.k", true);
    builder.e("wd.i", true);
    builder.e("xd.h", true);
    builder.e("uk.gov.renriria.sdk.utils.dialogs.permission.d", true);
    builder.e("vd.b", true);
    builder.e("Pc.s", true);
    builder.e("yd.y", true);
    builder.e("ld.b", true);
    builder.e("Ga.e", true);
    builder.e("Fa.e", true);
    builder.e("Ra.c", true);
    builder.e("Va.k", true);
    builder.e("Pd.g", true);
    builder.e("md.d", true);
    builder.e("Ua.w", true);
    builder.e("Ya.e", true);
    builder.e("id.q", true);
    builder.e("nd.a", true);
    D4.m_2 map = builder.b();
    return new m7.b_2(map);
  }
}
