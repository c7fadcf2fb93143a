/*
 * Holds the app, feature and activity scopes it is given, one reference each, for the view-level
 * component; it makes no providers of its own.
 */
package app.di.factories;

import dagger.hilt.android.components.ViewComponent;
import link.GenericLinkComponentHost;

public final class ScreenModule implements dagger.hilt.internal.GeneratedComponent, ViewComponent, GenericLinkComponentHost {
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
