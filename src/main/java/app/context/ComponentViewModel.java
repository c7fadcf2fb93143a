/*
 * ViewModel holding a FeatureScope and CreationExtras; its only behaviour is in onCleared.
 */
package app.context;

import dagger.hilt.EntryPoints;

import androidx.lifecycle.ViewModel;

import app.di.factories.FeatureScope;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.viewmodel2.PendingSet;

public final class ComponentViewModel extends ViewModel
{
    public final FeatureScope componentManager;
    public final CreationExtras holder;

    public ComponentViewModel(FeatureScope componentManager, CreationExtras holder) {
        this.componentManager = componentManager;
        this.holder    = holder;
    }

    /**
     * After the base cleanup, looks up the ImageType2 entry point on the held FeatureScope, takes
     * the PendingSet from its providerC and calls checkEmpty() on it.
     */
    @Override public final void onCleared() {
        super.onCleared();
        ((PendingSet) ((FeatureScope) (ImageType2) EntryPoints.
                get(componentManager, ImageType2.class)).
                providerC.get()).checkEmpty();
    }
}
