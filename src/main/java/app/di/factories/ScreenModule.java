package app.di.factories;

import app.link.LinkCallback;
import app.ui.UiCallback;

/**
 * Holds the three scopes it is built with. All three fields are final, and nothing else is stored.
 */
public final class ScreenModule implements l7.a_2, UiCallback, LinkCallback {
  public final AppScope appScope;

  public final FeatureScope featureScope;

  public final ActivityScope activityScope;

  public ScreenModule(AppScope appScope, FeatureScope featureScope,
      ActivityScope activityScope) {
    this.appScope = appScope;
    this.featureScope = featureScope;
    this.activityScope = activityScope;
  }
}
